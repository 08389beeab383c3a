/*
 * Runs the WidgetAction carried by a clicked WidgetInterface view; other views and views without
 * an action are ignored.
 */
package com.peldelin.btabletu734133p1058075.action;

import android.view.View;

import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

public class OnWidgetClickListener  implements View.OnClickListener{

	@Override
	public void onClick(View v) {
    		if (v instanceof WidgetInterface){
    		    WidgetInterface iv = (WidgetInterface) v;
    		    WidgetAction wa = iv.getAction();
    		    if (wa != null) wa.onAction();
    		}
	}

}
