/*
 * A text view configured from attribute tables like WidgetLabel, but without the label-only shadow
 * and line keys. The last size passed to setTextSize(float) is kept in altTextSize so other code
 * can read it back. numberOfLines is only stored here and is never applied to the view. onMeasure
 * does its WidgetRendering second pass only for views tagged as a title or a description.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetTextAttrs;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetTextInterface;

import java.util.Hashtable;

public class WidgetText extends TextView implements WidgetInterface,
		WidgetTextInterface {
	private WidgetAction mAction = null;

	/**
	 * Mirrors the last value given to setTextSize(float), and is 0 until then. setAltTextSize
	 * changes only this field, not the drawn size.
	 */
	private float altTextSize = 0;
	private int numberOfLines = 0;

	WidgetAttrs mWidgetAttrs = new WidgetAttrs(this);
	WidgetTextAttrs mWidgetTextAttrs = new WidgetTextAttrs(this);

	public WidgetText(Context context) {
		super(context);

		mWidgetAttrs.setLayout();
	}

	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int nol) {
		numberOfLines = nol;
	}

	public void applyXmlAttrs(Hashtable<String, String> attrTable) {
		mWidgetAttrs.applyXmlAttrs(attrTable);
		mWidgetTextAttrs.applyXmlTextAttrs(attrTable);
	}

	@Override
	public void attrSetSize(Hashtable<String, String> attrTable) {
		mWidgetAttrs.attrSetSize(attrTable);
	}

	@Override
	public void attrSetMargin(Hashtable<String, String> attrTable) {
		mWidgetAttrs.attrSetMargin(attrTable);
	}

	@Override
	public WidgetAttrs getWidgetAttrs() {
		return mWidgetAttrs;
	}

	@Override
	public void setWidgetAttrs(WidgetAttrs attrs) {
		mWidgetAttrs = attrs;
	}

	@Override
	public void attrSetFont(Hashtable<String, String> attrTable) {
		mWidgetTextAttrs.attrSetFont(attrTable);

	}

	@Override
	public WidgetAction getAction() {
		return mAction;
	}

	@Override
	public void setAction(WidgetAction action) {
		mAction = action;
	}

	public void setText(final String text) {
		super.setText(text);
	}

	@Override
	public void setTextSize(float size) {
		// Only this one-argument overload is recorded. A call to setTextSize(int, float) bypasses
		// it, and altTextSize then stays stale.
		altTextSize = size;
		super.setTextSize(size);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A reference comparison against the two enum constants. Any other tag keeps the default
		// measurement.
		if (getTag() == WidgetMaster.enItemViewTypes.title
				|| getTag() == WidgetMaster.enItemViewTypes.description)
		{
			final int xMeasured = this.getMeasuredWidth();
			final int yMeasured = this.getMeasuredHeight();

			final int[] newXY = WidgetRendering.onMeasureWidget(mWidgetAttrs,
					widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

			if (mWidgetAttrs.relative_y==8 || mWidgetAttrs.relative_y==42){
				Log.d("","");
			}
			super.onMeasure(newXY[0], newXY[1]);

		}
		
		this.getLineHeight();
	}

	@Override
	public void setWidgetTextAttrs(WidgetTextAttrs widgetTextAttrs) {
		mWidgetTextAttrs = widgetTextAttrs;
	}

	@Override
	public WidgetTextAttrs getWidgetTextAttrs() {
		return mWidgetTextAttrs;
	}

	public float getAltTextSize() {
		return altTextSize;
	}

	public void setAltTextSize(float altTextSize) {
		this.altTextSize = altTextSize;
	}

}
