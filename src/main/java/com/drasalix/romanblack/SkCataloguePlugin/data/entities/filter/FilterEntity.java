package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.BarItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One entry of a filter menu. A toggle entry (bool) filters its tag column on "YES"; any other
 * entry opens its submenu, given as childMenu or, per language, as childMenuHash.
 */
public class FilterEntity implements Serializable {

    /**
     * FilterAdapter shows the checked look from this only when bool is also set.
     */
    public boolean selected = false;
    public boolean navBarThumbnail = false;
    /** A toggle row without a submenu. */
    public boolean bool = false;
    /** Key of the filter: the name of the rows' column. */
    public String itemTag;
    /** Names, thumbnails (asset) and thumbnails (URL), keyed by language. */
    public HashMap<String, String> itemName = new HashMap<String, String>();
    /**
     * FilterAdapter opens this as an asset path; a language without a key shows no image.
     */
    public HashMap<String, String> itemThumbnail = new HashMap<String, String>();
    public HashMap<String, String> itemThumbnailHttp = new HashMap<String, String>();
    public ArrayList<BarItem> bar = new ArrayList<BarItem>();
    /**
     * Both start null, and a toggle entry needs neither.
     */
    public FilterMenu childMenu;
    public FilterMenuHash childMenuHash;
}
