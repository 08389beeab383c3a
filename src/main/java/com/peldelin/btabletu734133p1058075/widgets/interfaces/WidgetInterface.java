package com.peldelin.btabletu734133p1058075.widgets.interfaces;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;

import java.util.Hashtable;

/**
 * A view built from the configuration: it takes its attribute tables, size and margin, and may
 * carry an action.
 */
public interface WidgetInterface extends WidgetBgDrawableInterface {
	/**
	 * Each attr method takes the attribute table of one configuration tag.
	 */
	public void applyXmlAttrs(Hashtable<String, String> attrTable);
	public void attrSetSize(Hashtable<String, String> attrTable);
	public void attrSetMargin(Hashtable<String, String> attrTable);
	public void setWidgetAttrs(WidgetAttrs attrs);
	public WidgetAction getAction();
	public void setAction(WidgetAction action);
}
