/*
 * A vertical scroll container sized through WidgetAttrs and WidgetRendering, like the other
 * widgets. After its own two-pass measure it measures its inner view at exactly the resulting
 * width. The inner view's height is scaled by the content size given to setContentSize, so the
 * content keeps its aspect ratio and scrolls vertically.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetContentSize;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetScrollInterface;

import java.util.Hashtable;

public class VScrollLayout extends ScrollView
		implements WidgetInterface,
		WidgetScrollInterface {
	
	WidgetAttrs widgetAttrs;
	/**
	 * Content width and height that fix the inner view's aspect ratio; set through setContentSize.
	 */
	WidgetContentSize widgetContentSize = new WidgetContentSize();
		
	public VScrollLayout(Context context) {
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
		return null;
	}

	@Override
	public void setAction(WidgetAction act) {
	}

	// measures the inner view to the given width, keeping the content aspect ratio
	private void measureChild(int widthMeasureSpec) { 		
		// Only the size bits of the spec are used. A content size must be set and a child must
		// exist at index 0 before this runs.
		int childWidth = MeasureSpec.getSize(widthMeasureSpec);

		// Example: content 100 wide and 300 tall with a width of 400 gives round(400 * 3.0) = 1200
		// as the height.
		int childHeight = Math.round(childWidth * ((float)widgetContentSize.height/widgetContentSize.width));
		
		View scrollInnerView = getChildAt(0);
		scrollInnerView.measure(
				MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
			); 		
	}  	
	
	/**
	 * After onMeasureWidget adjusts the container, its returned width spec fixes the inner view's
	 * width.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int xMeasured = getMeasuredWidth();
		int yMeasured = getMeasuredHeight();
		int newXY[] = WidgetRendering.onMeasureWidget(widgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

		super.onMeasure(newXY[0], newXY[1]);
		
		measureChild(newXY[0]);
	}  	

	@Override
	public void setContentSize(Hashtable<String, String> attrsTable) {		
		widgetContentSize.setContentSize(attrsTable);
	}

}
