/*
 * Describes a navigation bar: background image URL, path and mode, a height that defaults to 44,
 * title and description labels, and an ordered list of buttons. Each Button is a label whose image
 * URL, image path and text are stored separately under a state string, such as STATE_PRESSED or
 * STATE_RELEASED.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import ru.jalletro.api.configuration.entities.NavBarButtonInterface;
import ru.jalletro.api.configuration.entities.NavBarInterface;

public class NavBar implements Serializable, NavBarInterface {

	public static class Button extends TLabelWidget implements Serializable, NavBarButtonInterface {

		public static final String STATE_PRESSED = "pressed";
		public static final String STATE_RELEASED  = "released";
		/**
		 * Each map keeps one value per state string. Adding again for the same state replaces the
		 * earlier value, and a state that was never added reads back as null.
		 */
		private HashMap<String, String> imageUrls = new HashMap<String, String>();
		private HashMap<String, String> imagePaths = new HashMap<String, String>();
		private HashMap<String, String> texts = new HashMap<String, String>();

		public void addImageUrl(String state, String url) {
			imageUrls.put(state, url);
		}

		@Override
		public String getImageUrl(String state) {
			return imageUrls.get(state);
		}

		public void addImagePath(String state, String path) {
			imagePaths.put(state, path);
		}

		@Override
		public String getImagePath(String state) {
			return imagePaths.get(state);

		}

		public void addText(String state, String text) {
			texts.put(state, text);

		}

		@Override
		public String getText(String state) {
			return texts.get(state);

		}

	}

	private String backgroundUrl = "";
	private String backgroundPath = "";
	private String bgImgMode = TWidget.BG_IMG_MODE_CENTER;

	@Override
	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	@Override
	public String getBackgroundPath() {
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}

	@Override
	public String getBgImgMode() {
		return bgImgMode;
	}

	public void setBgImgMode(String bgImgMode) {
		this.bgImgMode = bgImgMode;
	}

	/**
	 * Starts at 44 until setHeigth is called; no range is enforced, so zero or negative values are
	 * kept as given.
	 */
	private int heigth = 44;
	private TLabelWidget title = null;
	private TLabelWidget description = null;

	@Override
	public int getHeigth() {
		return heigth;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	private ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	public ArrayList<Button> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<Button> buttons) {
		this.buttons = buttons;
	}

	/**
	 * Appends buttons in order and recreates the list if setButtons had set it to null. getButtons
	 * returns the live list, so changes made through it show up here too.
	 */
	public void addButton(Button button) {
		if (buttons == null) {
			buttons = new ArrayList<Button>();
		}
		buttons.add(button);
	}

	@Override
	public TLabelWidget getTitle() {
		return title;
	}

	public void setTitle(TLabelWidget title) {
		this.title = title;
	}

	@Override
	public TLabelWidget getDescription() {
		return description;
	}

	public void setDescription(TLabelWidget description) {
		this.description = description;
	}

}
