/*
 * An image widget that is sized through WidgetAttrs and WidgetRendering. Unlike the layout
 * widgets, it stores the WidgetAction set on it and returns it from getAction.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.Hashtable;

public class WidgetImage extends ImageView implements WidgetInterface {

	/**
	 * Starts null, so getAction returns null until setAction is called.
	 */
	private WidgetAction mAction = null;
	
	WidgetAttrs widgetAttrs;
	
	public WidgetImage(Context context) {
		super(context);

		widgetAttrs = new WidgetAttrs(this);
		widgetAttrs.setLayout();
	}
		
	@Override
	public void applyXmlAttrs(Hashtable<String, String> attrTable) {
		widgetAttrs.applyXmlAttrs(attrTable);
	}

	@Override
	public void attrSetSize(Hashtable<String, String> attrTable) {
		widgetAttrs.attrSetSize(attrTable);
	}

	@Override
	public void attrSetMargin(Hashtable<String, String> attrTable) {
		widgetAttrs.attrSetMargin(attrTable);
	}
	
	@Override
	public WidgetAttrs getWidgetAttrs() {
		return widgetAttrs;
	}

	@Override
	public void setWidgetAttrs(WidgetAttrs attrs) {
		widgetAttrs = attrs;
	}
	
	@Override
	public WidgetAction getAction() {
		return mAction;
	}
	@Override
	public void setAction(WidgetAction act) {
		mAction = act;
	}

	/**
	 * The default ImageView measure gives the size that onMeasureWidget turns into the final width
	 * and height specs for the second pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int xMeasured = getMeasuredWidth();
		int yMeasured = getMeasuredHeight();
		int newXY[] = WidgetRendering.onMeasureWidget(widgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

		super.onMeasure(newXY[0], newXY[1]);  
	}  	
}
