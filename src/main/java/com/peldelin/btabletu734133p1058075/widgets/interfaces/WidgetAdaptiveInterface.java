package com.peldelin.btabletu734133p1058075.widgets.interfaces;

import com.peldelin.btabletu734133p1058075.adapter.WidgetAdapter;

/**
 * A widget whose items come from a WidgetAdapter: the grid and the tab bar.
 */
public interface WidgetAdaptiveInterface {
	/**
	 * Receives the adapter that supplies the widget's items.
	 */
	public void setAdapter(WidgetAdapter adapter);
}
