/*
 * Describes a text label as a widget: text, color, alignment, line-break mode, line count, shadow
 * color and offsets, and a Font. Each value has a getter exposed through LabelInterface and a
 * plain setter.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import android.graphics.Color;

import java.io.Serializable;

import ru.jalletro.api.configuration.entities.LabelInterface;

public class TLabelWidget extends TWidget implements Serializable, LabelInterface{

    /**
     * Line-break modes are kept as these exact strings, and a label starts with
     * LINE_BREAK_MODE_WORDWRAP; setLineBreakMode stores any string as given, with no check against
     * these values.
     */
    public static final String LINE_BREAK_MODE_WORDWRAP = "WordWrap";
    public static final String LINE_BREAK_MODE_CHARACTERWRAP = "CenterWrap";
    public static final String LINE_BREAK_MODE_CLIP = "Clip";
    public static final String LINE_BREAK_MODE_HEADTRUNCATION = "HeadTruncation";
    public static final String LINE_BREAK_MODE_TAILTRUNCATION = "TailTruncation";
    public static final String LINE_BREAK_MODE_MIDDLETRUNCATION = "MiddleTruncation";

	private String text = "";
	/**
	 * Defaults: black text from android.graphics.Color, left alignment, zero lines and a shadow
	 * color of 0, which as an Android ARGB int is fully transparent.
	 */
	private int textColor = Color.BLACK;
	private String textAlignment = "left";
	private String lineBreakMode = LINE_BREAK_MODE_WORDWRAP;
	private int numberOfLines = 0;
	private int shadowColor = 0;
	private int shadowOffsetX = 0;
	private int shadowOffsetY = 0;
    /**
     * Each label starts with its own new Font instance, so one label's font is separate from
     * another's unless setFont passes the same object to both.
     */
    private Font font = new Font();

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public String getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(String textAlignment) {
		this.textAlignment = textAlignment;
	}

	@Override
	public String getLineBreakMode() {
		return lineBreakMode;
	}

	public void setLineBreakMode(String lineBreakMode) {
		this.lineBreakMode = lineBreakMode;
	}

	@Override
	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}

	@Override
	public int getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	@Override
	public int getShadowOffsetX() {
		return shadowOffsetX;
	}

	public void setShadowOffsetX(int shadowOffset) {
		this.shadowOffsetX = shadowOffset;
	}

	@Override
	public int getShadowOffsetY() {
		return shadowOffsetY;
	}
	public void setShadowOffsetY(int shadowOffset) {
		this.shadowOffsetY = shadowOffset;
	}

    @Override
    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
