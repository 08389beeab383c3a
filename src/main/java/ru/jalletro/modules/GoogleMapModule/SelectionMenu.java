/*
 * A dialog that lists items through an ArrayAdapter, so each row shows the item's toString.
 * Tapping a row reports its position to a listener and closes the dialog, while Cancel closes it
 * without calling the listener. setLocations and setOnDialogEndListener must be called before it
 * is shown, since onCreateView reads the list and onItemClick calls the listener directly.
 */
package ru.jalletro.modules.GoogleMapModule;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectionMenu<T> extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button mBtnCancel;
	private OnDialogEndListener mOnDialogEndListener;
	private ArrayList<T> mItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_module_point_menu, null);
		mBtnCancel = (Button) view.findViewById(R.id.module_point_menu_cancel);
		mBtnCancel.setOnClickListener(this);
		ListView lvPoints = (ListView) view.findViewById(R.id.list_points);
		lvPoints.setAdapter(new ArrayAdapter<T>(getActivity(),
				R.layout.map_module_point_menu_item, mItems));
		lvPoints.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up the next
	 * time the view is built.
	 */
	public void setLocations(ArrayList<T> items) {
		mItems = items;
	}

	public void setOnDialogEndListener(OnDialogEndListener listener) {
		mOnDialogEndListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mOnDialogEndListener.onDialog(position);
		dismiss();
	}

	public interface OnDialogEndListener {
		public void onDialog(int selection);
	}
}
