package com.drasalix.romanblack.SkCataloguePlugin.data;

/**
 * Constants shared by the catalogue views.
 */
public class Statics {

    /**
     * Looks of a main filter row: plain, highlighted while its submenu is open, or switched on
     * (toggle rows).
     */
    public enum menuItemsStates {
        /**
         * FilterAdapter sets only the normal and checked looks when it builds rows.
         */
        ITEM_NORMAL, ITEM_SELECTED, ITEM_CHECKED
    }
}
