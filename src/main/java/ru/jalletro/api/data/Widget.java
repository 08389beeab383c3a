/*
 * Serializable data holder for one widget's settings: id, type, entry and XML data, icon and
 * background URLs and paths, background mode and colour, a cache path, and title and description
 * labels. Every String field starts empty and both labels start null. getTitle reads the title
 * label's text and falls back to an empty string, and getOrder reuses the id as the sort position.
 */
package ru.jalletro.api.data;

import java.io.Serializable;

import ru.jalletro.api.configuration.entities.LabelInterface;

public class Widget implements Serializable {
	private int id = 0;
	private String type = "";
	private String entryData = "";
	private String favIconUrl = "";
	private String favIconPath = "";
	private String disclosureIconUrl = "";
	private String disclosureIconPath = "";
	/**
	 * Serializing a Widget also serializes these label objects. If a label's class is not
	 * Serializable, serialization throws NotSerializableException; a null label serializes without
	 * error.
	 */
	private LabelInterface titleLabel = null;
	private LabelInterface descriptionLabel = null;
	private String backgroundMode = "";
	private int backgroundColor = 0;
	private String backgroundUrl = "";
	private String backgroundPath = "";
	private String xmlData = "";
	private String cachePath = "";
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getFavIconUrl() {
		return favIconUrl;
	}

	public void setFavIconUrl(String favIcon) {
		this.favIconUrl = favIcon;
	}

	public String getFavIconPath() {
		return favIconPath;
	}

	public void setFavIconPath(String favIconPath) {
		this.favIconPath = favIconPath;
	}

	public String getDisclosureIconUrl() {
		return disclosureIconUrl;
	}

	public void setDisclosureIconUrl(String disclosureIcon) {
		this.disclosureIconUrl = disclosureIcon;
	}

	public String getDisclosureIconPath() {
		return disclosureIconPath;
	}

	public void setDisclosureIconPath(String disclosureIconPath) {
		this.disclosureIconPath = disclosureIconPath;
	}

	public LabelInterface getTitleLabel() {
		return titleLabel;
	}

	public void setTitleLabel(LabelInterface titleLabel) {
		this.titleLabel = titleLabel;
	}

	public LabelInterface getDescriptionLabel() {
		return descriptionLabel;
	}

	public void setDescriptionLabel(LabelInterface descriptionLabel) {
		this.descriptionLabel = descriptionLabel;
	}

	public String getBackgroundMode() {
		return backgroundMode;
	}

	public void setBackgroundMode(String backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}

	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	/**
	 * Returns "" when titleLabel is null, since the NullPointerException is caught, or when
	 * getText throws. Otherwise it returns whatever getText gives, including null.
	 */
	public String getTitle() {
		String title = "";
		try{
			title = titleLabel.getText();
		}
		catch (Exception e) {
			
		}
		return title;
	}
	
	/**
	 * There is no separate order field. The order equals the id, so setId also changes the order;
	 * for example, id 3 gives order 3.
	 */
	public int getOrder() {
		return id;
	}
	
	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
