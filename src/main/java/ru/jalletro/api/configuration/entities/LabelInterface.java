/*
 * Text label settings layered on the common widget settings: text, line count, alignment, line
 * breaking, text and shadow colours, shadow offset and font.
 */
package ru.jalletro.api.configuration.entities;

public interface LabelInterface extends WidgetInterface {
	String getText();
	
	int getNumberOfLines();
	
	String getTextAlignment();
	
	String getLineBreakMode();
	
	int getTextColor();
	
	int getShadowColor();
	
	int getShadowOffsetX();
	
	int getShadowOffsetY();
	
	FontInterface getFont();	
}
