package com.peldelin.btabletu734133p1058075.widgets.interfaces;

import android.graphics.drawable.Drawable;

import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;

/**
 * Anything that can take a downloaded background: views inherit the drawable accessors, the
 * widget adapter keeps its own.
 */
public interface WidgetBgDrawableInterface {
	/**
	 * These match View's own methods, so a view implements them without extra code.
	 */
	public Drawable getBackground();
	public void setBackgroundDrawable(Drawable drawable);
	public WidgetAttrs getWidgetAttrs();
}
