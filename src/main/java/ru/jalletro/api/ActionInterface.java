/*
 * Read-only view of one configured app action: its id, type, title and description labels,
 * alternate title, entry and XML data, and icon names and paths.
 */
package ru.jalletro.api;

import ru.jalletro.api.configuration.entities.LabelInterface;

public interface ActionInterface {
	String getId();
	String getType();
	LabelInterface getTitle();
	String getAlterTitle();
	LabelInterface getDescription();
	String getEntryData();
	String getXmlData();
	String getFavIcon();
	String getDisclosureIcon();
	String getFavIconPath();
	String getDisclosureIconPath();
}
