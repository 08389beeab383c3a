/*
 * Holds one configured action as a serializable bean: an identifier, a type string, entry data,
 * icon names and paths, title and description labels, an alternative title and raw XML data. Each
 * field has a plain getter and setter with no validation. The getter marked @Override,
 * getAlterTitle, is part of what ActionInterface reads from the bean.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;

import ru.jalletro.api.ActionInterface;

public class AppAction implements Serializable, ActionInterface {
    /**
     * The id is kept as text, but AppConfigure.getAppAction parses it with Integer.parseInt, so an
     * id such as "12" matches 12 there while a non-numeric id is never matched by that lookup.
     */
    private String id = "";
    private String type = "";
    private String entryData = "";

    private String favIcon = "";

    private String disclosureIcon = "";
    private String favIconPath = "";
    private String disclosureIconPath = "";
    /**
     * Unlike the string fields, which start as empty strings, the two label fields and alterTitle
     * start as null, so readers must check them before use.
     */
    private TLabelWidget title = null;
    private String alterTitle = null;
    private TLabelWidget description = null;
    private String xmlData = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntryData() {
        return entryData;
    }

    public void setEntryData(String entryData) {
        this.entryData = entryData;
    }

    public String getFavIcon() {
        return favIcon;
    }

    public void setFavIcon(String favIcon) {
        this.favIcon = favIcon;
    }

    public String getDisclosureIcon() {
        return disclosureIcon;
    }

    public void setDisclosureIcon(String disclosureIcon) {
        this.disclosureIcon = disclosureIcon;
    }

    public TLabelWidget getTitle() {
        return title;
    }

    public void setTitle(TLabelWidget title) {
        this.title = title;
    }

    public TLabelWidget getDescription() {
        return description;
    }

    public void setDescription(TLabelWidget description) {
        this.description = description;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public String getFavIconPath() {
        return favIconPath;
    }

    public void setFavIconPath(String favIconPath) {
        this.favIconPath = favIconPath;
    }

    public String getDisclosureIconPath() {
        return disclosureIconPath;
    }

    public void setDisclosureIconPath(String disclosureIconPath) {
        this.disclosureIconPath = disclosureIconPath;
    }

    @Override
    public String getAlterTitle() {
        return alterTitle;
    }

    public void setAlterTitle(String alterTitle) {
        this.alterTitle = alterTitle;
    }
}
