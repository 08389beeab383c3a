/*
 * Runs the WidgetAction stored under the action key of the clicked adapter item, treating each
 * item as a map keyed by item view type.
 */
package com.peldelin.btabletu734133p1058075.action;

import android.view.View;
import android.widget.AdapterView;

import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;

import java.util.Map;

public class OnAWItemClickListener implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Map<WidgetMaster.enItemViewTypes,Object> item = (Map) parent.getItemAtPosition(pos);	
		WidgetAction wa = (WidgetAction)(item.get(WidgetMaster.enItemViewTypes.action));
		if (wa!=null) wa.onAction();
		
	}


}
