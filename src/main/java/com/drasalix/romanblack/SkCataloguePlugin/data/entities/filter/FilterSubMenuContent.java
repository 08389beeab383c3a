package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.util.ArrayList;

/**
 * The rows of one submenu as shown, with their choice state.
 */
public class FilterSubMenuContent {

    public boolean isMultiselected = false;
    /** Position of the main-menu entry this submenu belongs to. */
    public int order;
    public ArrayList<FilterAdapterEntity> content = new ArrayList<FilterAdapterEntity>();
}
