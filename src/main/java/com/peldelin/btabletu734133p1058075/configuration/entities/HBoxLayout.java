/*
 * Container widget that keeps its children in insertion order and also carries a scroll width and
 * height, both zero by default.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class HBoxLayout extends TWidget implements Serializable, ContainerInterface{

	private int scrollWidth = 0;
	private int scrollHeight = 0;
	private ArrayList<TWidget> widgets = new ArrayList<TWidget>();

	public int getScrollWidth() {
		return scrollWidth;
	}

	public void setScrollWidth(int scrollWidth) {
		this.scrollWidth = scrollWidth;
	}

	public int getScrollHeight() {
		return scrollHeight;
	}

	public void setScrollHeight(int scrollHeight) {
		this.scrollHeight = scrollHeight;
	}

	@Override
	public void addWidget(TWidget tWidget) {
		if (widgets == null) {
			widgets = new ArrayList<TWidget>();
		}
		widgets.add(tWidget);
	}

	/**
	 * An out-of-range position, such as -1 or a value equal to the count, returns null instead of
	 * throwing, and so does a null list.
	 */
	@Override
	public TWidget getWidget(int position) {
		TWidget widget = null;
		try {
			widget = widgets.get(position);
		} catch (IndexOutOfBoundsException e) {;

		} catch (NullPointerException e) {;

		}
		
		return widget;
	}
	
	/**
	 * A null list counts as zero children, matching the null-tolerant reads in getWidget.
	 */
	@Override
	public int getWidgetsCount() {
		int count = 0;
		try {
			count = widgets.size();
		} catch (NullPointerException e) {;

		}
		return count;
	}
}
