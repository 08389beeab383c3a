package com.drasalix.romanblack.VideoPlugin.entities;

import java.io.Serializable;

/**
 * One video of the plug-in's list: the address the player opens and the texts its row shows.
 */
public class VideoItem implements Serializable {

    /**
     * Fields start empty rather than null, so rows still get text when the XML lacks a child.
     */
    private String url = "";
    private String title = "";
    private String description = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
