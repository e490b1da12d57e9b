/*
 * Builds one list row per key in the HttpData sequence, each row showing a swipeable pager of that
 * entry's images with its name and photo count. The sequence gives the order, and each key looks
 * up both the entry's field map and its image list. A single touch listener, set by the caller, is
 * shared by every row's pager. The caller can also store and read back a touched view through
 * setTouchedView and getTouchedView.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.net.HttpData;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestHousePhotoListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Both maps are keyed by the strings in mapedSequence, so the sequence's size and order define
	 * the rows.
	 */
	private HashMap<String, HashMap<String, Object>> mapedMap;
	private HashMap<String, ArrayList<HashMap<String, Object>>> mapedListMap;
	private ArrayList<String> mapedSequence;
	private View.OnTouchListener listener;
	private View touchedView;
	
	public GuestHousePhotoListAdapter(Context c, HttpData httpData){
		context = c;
		inflater = LayoutInflater.from(c);
		mapedSequence = httpData.getMapedSequence();
		mapedMap = httpData.getMapedMap();
		mapedListMap = httpData.getMapedListData();
		this.touchedView = null;
	}
	/**
	 * The listener is attached only when a row is first inflated, so it must be set before the
	 * list draws; rows inflated earlier keep whatever listener was set at that time.
	 */
	public void setOnTouchListerner(View.OnTouchListener listener){
		this.listener = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position indexes mapedSequence, and that key selects the row's field map and image list;
		// a key missing from mapedMap gives null data, and the name lookup below then throws.
		HashMap<String, Object> data = mapedMap.get(mapedSequence.get(position));
		ArrayList<HashMap<String, Object>> imageData = mapedListMap.get(mapedSequence.get(position));
		RoomViewHolder viewHolder;
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.gh_photo_list_item, null);
			viewHolder = new RoomViewHolder();
			viewHolder.imagePager = (ViewPager)convertView.findViewById(R.id.vp_pension_photo_list_item);
			viewHolder.name = (TextView)convertView.findViewById(R.id.tv_pension_photo_list_item_name);
			viewHolder.count = (TextView)convertView.findViewById(R.id.tv_pension_photo_list_item_count);
			
			viewHolder.imagePager.setOnTouchListener(listener);
			
			convertView.setTag(R.string.list_holder,viewHolder);
		} else {
			viewHolder = (RoomViewHolder)convertView.getTag(R.string.list_holder);
		}
		// The pager carries its row's data and image list as tags, so the shared touch listener
		// can tell which entry was touched.
		viewHolder.imagePager.setTag(R.string.list_data, data);
		viewHolder.imagePager.setTag(R.string.list_images, imageData);
		viewHolder.name.setText(data.get("photoName")+"");
		viewHolder.count.setText("("+data.get("photoCount")+")");
		
		// A recycled row still holds the previous entry's pages, so they are cleared before a
		// fresh adapter is built for this entry's images.
		viewHolder.imagePager.removeAllViews();
		viewHolder.imagePager.setAdapter(new PhotoPagerAdapter(context,imageData,viewHolder.imagePager,null,"imageUrl",0,0));
		
		return convertView;
	}
	@Override
	public int getCount() {
		// A null sequence counts as an empty list rather than failing.
		return (mapedSequence == null ? 0 : mapedSequence.size());
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public class RoomViewHolder{
		public ViewPager imagePager;
		public TextView name;
		public TextView count;
	}
	
	public void setTouchedView(View v){
		this.touchedView = v;
	}
	
	public View getTouchedView(){
		return touchedView;
	}
}
