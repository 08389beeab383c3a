package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A submenu given as one entry list per language.
 */
public class FilterMenuHash implements Serializable {

    public boolean multiSelect = false;
    /**
     * A language without a key gives null from get, not an empty list.
     */
    public HashMap<String, ArrayList<FilterEntity>> childMenuHashMap = new HashMap<String, ArrayList<FilterEntity>>();
}
