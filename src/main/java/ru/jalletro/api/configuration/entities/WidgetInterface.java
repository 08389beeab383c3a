/*
 * Common settings of a configured widget: which view it opens in, alpha, tap animation and its
 * duration, background colour, image and mode, an action, width and height with flags for percent
 * units, alignment, and four margins.
 */
package ru.jalletro.api.configuration.entities;

public interface WidgetInterface {
	int getOpenInView();
	float getAlpha();
	int getTapAnimation();
	long getTapAnimationDuration();
	int getBgColor();
	String getBgImageUrl();
	String getBgImgMode();
	String getAction();

	int getWidth();
	int getHeight();
	boolean isWidthInPercents();
	boolean isHeightInPercents();

	String getAlign();
	int getMarginLeft();
	int getMarginTop();
	int getMarginRight();
	int getMarginBottom();	
}
