/*
 * Navigation bar settings: title and description labels, background image mode, URL and path, a
 * height, and the list of its buttons.
 */
package ru.jalletro.api.configuration.entities;

import java.util.ArrayList;

public interface NavBarInterface {
	public LabelInterface getTitle();
	public LabelInterface getDescription();
	
	public String getBgImgMode();
	public String getBackgroundUrl();
	public String getBackgroundPath();
	public int getHeigth();
	public ArrayList<? extends NavBarButtonInterface> getButtons();
}
