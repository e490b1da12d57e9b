/*
 * Base adapter for paged lists. It shows one row per data item followed by getListItemAddCount
 * loading rows. Drawing a loading row calls the listener's startAddItem so the caller can fetch
 * the next page. Subclasses fill item rows in setListItemView and set the extra count. For
 * example, 20 items with an add count of 1 give getCount 21, and position 20 is view type 1, the
 * loading row.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class CommonAutoListAdapter extends BaseAdapter {

	public interface onAddItemListener {
		public void startAddItem();
	}

	/**
	 * Holds the caller's list object itself, so items appended to it appear after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<?> DATAS;

	private final onAddItemListener LISTENER;
	private final LayoutInflater INFLATER;

	private final int RES_LAYOUT_LOAD_ID;
	private final int RES_LAYOUT_ITEM_ID;

	public CommonAutoListAdapter(Context con, onAddItemListener listener,
			int res_layout_load_id, int res_layout_item_id, ArrayList<?> data) {
		INFLATER = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RES_LAYOUT_LOAD_ID = res_layout_load_id;
		RES_LAYOUT_ITEM_ID = res_layout_item_id;
		DATAS = data;
		LISTENER = listener;
	}

	@Override
	public int getCount() {
		return DATAS.size() + getListItemAddCount();
	}

	public abstract int getListItemAddCount();

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions past the data are loading rows (type 1); all others are item rows (type 0), so
		// recycled views never mix the two layouts.
		return position >= DATAS.size() ?  1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Always the two types getItemViewType returns, since a list reads this only when the
		// adapter is attached.
		return 2;
	}

	/**
	 * Returns v unchanged unless a subclass fills it.
	 */
	public View setListItemView(int position, ArrayList<?> data, View v) {
		return v;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Past the data: show the loading row and ask for more items
		if (position >= DATAS.size()) {
			if (view == null) {
				view = INFLATER.inflate(RES_LAYOUT_LOAD_ID, null);
			}
			
			// startAddItem fires on every bind of the loading row, including rebinding while
			// scrolling, so the listener must tolerate repeated calls while a fetch is already
			// running.
			synchronized (this) {
				if (LISTENER != null) 
					LISTENER.startAddItem();
			}

			return view;
		} 
	
		View targetView = view;
		if (targetView == null) {
			targetView = INFLATER.inflate(RES_LAYOUT_ITEM_ID, null);
		}
		
		return setListItemView(position, DATAS, targetView);
	}
}
