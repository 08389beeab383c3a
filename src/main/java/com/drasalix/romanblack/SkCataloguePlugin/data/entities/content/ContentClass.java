package com.drasalix.romanblack.SkCataloguePlugin.data.entities.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The catalogue's table: its name, its columns and how its rows are shown.
 */
public class ContentClass implements Serializable {

    public String tableName = "items";
    /**
     * Starts empty, not null. Every field keeps its default until it is assigned.
     */
    public ArrayList<String> columns = new ArrayList<String>();
    public UiAdapter uiAdapter = new UiAdapter();
}
