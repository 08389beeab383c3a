package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One item of an entry's bar: title and content (inline, asset or URL), each keyed by language.
 * A child given without a lang is stored under the null key.
 */
public class BarItem implements Serializable {

    /**
     * The four maps are keyed by language independently. A missing language gives null from any of
     * them.
     */
    public HashMap<String, String> itemTitle = new HashMap<String, String>();
    public HashMap<String, String> itemContent = new HashMap<String, String>();
    public HashMap<String, String> itemContentRes = new HashMap<String, String>();
    public HashMap<String, String> itemContentUrl = new HashMap<String, String>();
}
