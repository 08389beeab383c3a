package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of filter entries, single- or multi-select.
 */
public class FilterMenu implements Serializable {

    public String lang = "";
    public boolean multiSelect = false;
    /**
     * Starts empty, not null.
     */
    public ArrayList<FilterEntity> menu = new ArrayList<FilterEntity>();
}
