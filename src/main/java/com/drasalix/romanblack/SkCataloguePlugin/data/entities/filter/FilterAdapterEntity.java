package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

/**
 * One shown submenu row: its name in the current language and whether it is chosen.
 */
public class FilterAdapterEntity {

    public boolean selected = false;
    /**
     * Holds the name for one language only, so a language change needs new entries.
     */
    public String name;
}
