/*
 * A LinearLayout widget whose children split its length by percentage. Each child added has its
 * percent along the layout's orientation divided by the share that the earlier children have left
 * free. Attributes and sizing go through a WidgetAttrs that the constructor creates and prepares
 * with setLayout. Measuring runs a default pass, then passes that result to
 * WidgetRendering.onMeasureWidget and measures again with the specs it returns.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.Hashtable;

public class BoxLayout extends LinearLayout implements WidgetInterface {
	// widget attrs
	WidgetAttrs widgetAttrs;

	final String LOG_TAG = "BoxLayout"; 
	
	public BoxLayout(Context context, int orientation) {
		super(context);
		widgetAttrs = new WidgetAttrs(this);
		setOrientation(orientation);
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
	
	/**
	 * This layout has no action: getAction gives null and setAction discards its argument.
	 */
	@Override
	public WidgetAction getAction() {
		return null;
	}
	
	@Override
	public void setAction(WidgetAction act) {
	}
    
	/**
	 * The first pass gives the default size. onMeasureWidget turns it into a width spec and a
	 * height spec, and the second pass applies them as the final size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int xMeasured = getMeasuredWidth();
		int yMeasured = getMeasuredHeight();
		
		int newXY[] = WidgetRendering.onMeasureWidget(widgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

		super.onMeasure(newXY[0], newXY[1]);
	}    
	
	/**
	 * The child must implement WidgetInterface or the cast throws. The percent is rescaled before
	 * super.addView, so calcPercentMul sees only the earlier children, and the order of adding
	 * changes the result.
	 */
	@Override
	public void addView(View child) {
		int orientation = getOrientation();
		WidgetInterface ch = (WidgetInterface)child; 
		WidgetAttrs wa = ch.getWidgetAttrs(); 
		
		float modifier = calcPercentMul();
		if (orientation == LinearLayout.VERTICAL) {
			// recounting size y percent
			wa.relative_y /= modifier;
		} else {
			//recounting size x percent
			wa.relative_x /= modifier; 
		}
		
		super.addView(child);
	}
	
	/**
	 * Each earlier child takes its stored percent of what is still free. Children at 50 and 50 go
	 * 100 → 50 → 25, giving 0.25. With one child at 50 the result is 0.5, and a new child's 20
	 * becomes 40.
	 */
	private float calcPercentMul() {
		int orientation = getOrientation();
		float free = 100;
		for (int i = 0; i < getChildCount(); i++) {
			WidgetInterface ch = (WidgetInterface)getChildAt(i); 
			WidgetAttrs wa = ch.getWidgetAttrs();
			
			if (orientation == LinearLayout.VERTICAL) {
				free = free - (free * wa.relative_y / 100);
			} else {
				free = free - (free * wa.relative_x / 100);
			}
		}
		
		return (free / 100); 
	}

}
