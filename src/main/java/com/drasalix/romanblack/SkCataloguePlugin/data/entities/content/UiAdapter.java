package com.drasalix.romanblack.SkCataloguePlugin.data.entities.content;

import java.io.Serializable;

/**
 * Which row columns a grid cell and the details page show.
 */
public class UiAdapter implements Serializable {

    /**
     * Each field holds the name of a row column, not the shown text.
     */
    public String titleTag = "title";
    /**
     * Renaming any field changes the computed serialized form, so copies stored earlier no longer
     * read back.
     */
    public String descriptoinTag = "description";
    /** Asset name or local file path of the thumbnail. */
    public String thumbnailTagRes = "thumbnail_res";
    /** URL of the thumbnail; replaced by the local path once downloaded. */
    public String thumbnailTagUrl = "thumbnail";
    /** HTML shown on the details page under the title and description. */
    public String contentTag = "content";
}
