/*
 * Font settings for a label: a family name, a weight string and an integer size. The constants
 * hold the default family and the four weight values.
 */
package ru.jalletro.api.configuration.entities;

public interface FontInterface {
	public static final String FONT_FAMILY_DEFAULT = "default";
	public static final String FONT_WEIGHT_NORMAL = "normal";
	public static final String FONT_WEIGHT_BOLD = "bold";
	public static final String FONT_WEIGHT_ITALIC = "italic";
	public static final String FONT_WEIGHT_BOLD_ITALIC = "bold-italic";
	
	String getFamily();
	String getWeight();
	int getSize();
}
