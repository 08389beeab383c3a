/*
 * A horizontal scroll container, with its scroll bar hidden, that is sized through WidgetAttrs and
 * WidgetRendering like the other widgets. After its own two-pass measure it measures its inner
 * view at exactly the resulting height. The inner view's width is scaled by the content size given
 * to setContentSize, so the content keeps its aspect ratio and scrolls sideways.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetContentSize;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetScrollInterface;

import java.util.Hashtable;

public class HScrollLayout extends HorizontalScrollView
		implements WidgetInterface,
		WidgetScrollInterface {

	protected static final String LOG_TAG = "HScrollLayout";
	
	WidgetAttrs widgetAttrs;
	/**
	 * Holds the content width and height that set the inner view's aspect ratio; filled by
	 * setContentSize.
	 */
	WidgetContentSize widgetContentSize = new WidgetContentSize();
	
	public HScrollLayout(Context context) {
		super(context);

		widgetAttrs = new WidgetAttrs(this);
		widgetAttrs.setLayout();
		
		this.setHorizontalScrollBarEnabled(false);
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

	// measures the inner view to the given height, keeping the content aspect ratio
	private void measureChild(int heightMeasureSpec) { 		
		// MeasureSpec.getSize drops the mode bits of the spec it is given. A content size must be
		// set and a child must exist at index 0 before this runs.
		int childHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Example: content 300 by 100 and a height of 200 give round(200 * 3.0) = 600 as the
		// width.
		int childWidth = Math.round(childHeight * ((float)widgetContentSize.width/widgetContentSize.height));
		
		View scrollInnerView = getChildAt(0);
		scrollInnerView.measure(
				MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY) 
			); 		
	}  	
	
	/**
	 * The container is sized first so onMeasureWidget can adjust it. The height spec it returns
	 * then drives the inner view's measure.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int xMeasured = getMeasuredWidth();
		int yMeasured = getMeasuredHeight();
		int newXY[] = WidgetRendering.onMeasureWidget(widgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

		super.onMeasure(newXY[0], newXY[1]);
		
		measureChild(newXY[1]);
	}  	

	
	@Override
	public void setContentSize(Hashtable<String, String> attrsTable) {
		widgetContentSize.setContentSize(attrsTable);
	}



}
