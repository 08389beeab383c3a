package com.peldelin.btabletu734133p1058075.widgets.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View.MeasureSpec;

import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.sdk.android.drawable.RecyclingBitmapDrawable;

/**
 * Measuring and drawable bookkeeping shared by the widget views.
 */
public class WidgetRendering {

	/**
	 * Returns the exact specs for the second measure pass: a percent size is taken of the offered
	 * size, any other size keeps what the first pass measured.
	 */
	public static int[] onMeasureWidget(WidgetAttrs widgetAttrs, int widthMeasureSpec, int heightMeasureSpec,
			int xMeasured, int yMeasured) {
		int x = xMeasured;
		int y = yMeasured;
		// Only a value above 0 counts as relative; 0 or less keeps the size from the first pass.
		if (widgetAttrs.relative_x > 0)
			x = WidgetAttrs.mulRelative(MeasureSpec.getSize(widthMeasureSpec), widgetAttrs.relative_x);
		if (widgetAttrs.relative_y > 0)
			y = WidgetAttrs.mulRelative(MeasureSpec.getSize(heightMeasureSpec), widgetAttrs.relative_y);

		// EXACTLY makes the second pass take these sizes as given.
		return new int[] { MeasureSpec.makeMeasureSpec(x, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(y, MeasureSpec.EXACTLY) };
	}

	/**
	 * Tells a recycling drawable, or each layer of a layer drawable, whether it is on screen.
	 */
	public static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			// Recurses into nested layer drawables. Any drawable that is neither kind is left
			// untouched.
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
