package com.peldelin.btabletu734133p1058075.widgets.interfaces;

import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetTextAttrs;

import java.util.Hashtable;

/**
 * A widget that shows text with a configured font.
 */
public interface WidgetTextInterface {
	public void setText(String text);
	/**
	 * Takes the attribute table of the widget's font tag.
	 */
	public void attrSetFont(Hashtable<String, String> attrTable);
	public WidgetTextAttrs getWidgetTextAttrs();
	public void setWidgetTextAttrs(WidgetTextAttrs widgetTextAttrs);
}
