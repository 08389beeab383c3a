package com.peldelin.btabletu734133p1058075.widgets.interfaces;

import java.util.Hashtable;

/**
 * A widget whose content has its own size, given by a contentSize tag.
 */
public interface WidgetScrollInterface {
	/**
	 * attrTable holds the attributes of the contentSize tag.
	 */
	public void setContentSize(Hashtable<String, String> attrTable);
}
