/*
 * Holds a text widget's text, colour, alignment and scroll value on top of what TWidget holds, as
 * plain fields with getters and setters. Until they are set, the text is empty, the colour is
 * Color.BLACK, the alignment is the string "left" and the scroll value is 0.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A text widget: its text, colour, alignment and scroll setting.
 */
public class TTextWidget extends TWidget implements Serializable {
	private String text = "";
	private int textColor = Color.BLACK;
	private String textAlignment = "left";
	private int textScroll = 0;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(String textAlignment) {
		this.textAlignment = textAlignment;
	}

	public int getTextScroll() {
		return textScroll;
	}

	public void setTextScroll(int textScroll) {
		this.textScroll = textScroll;
	}
}
