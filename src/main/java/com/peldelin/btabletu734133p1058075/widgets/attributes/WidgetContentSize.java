/*
 * Reads width and height from an attribute table into pixel sizes. Each value's leading digits are
 * multiplied by AppSingleton.coef and truncated, so height "200px" with coef 1.5 gives 300. A
 * missing value, or one that does not start with a digit, leaves that field at its earlier value,
 * which is MATCH_PARENT on a new instance.
 */
package com.peldelin.btabletu734133p1058075.widgets.attributes;

import android.view.ViewGroup;

import com.peldelin.btabletu734133p1058075.AppSingleton;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Класс отвечает за распарсивание размера контента, прочитанного из XML
 *
 */
public class WidgetContentSize {
	
	public int width = ViewGroup.LayoutParams.MATCH_PARENT;
	public int height = ViewGroup.LayoutParams.MATCH_PARENT;
	
	
	public void setContentSize (Hashtable<String, String> attrTable)  {
		
		Pattern p = Pattern.compile("(\\d+).*");
	
		String strHeight = attrTable.get("height");
		if (strHeight != null) {
			Matcher m = p.matcher(strHeight);
			if (m.matches()) {
				height = (int) (Integer.parseInt(m.group(1)) * AppSingleton.coef);
				android.util.Log.d("", "");
			}
		}
		
		String strWidth = attrTable.get("width");
		if (strWidth != null) {
			Matcher m = p.matcher(strWidth);
			if (m.matches()) {
				width = (int) (Integer.parseInt(m.group(1)) * AppSingleton.coef);
			}
		}
		
	}
	
	

}
