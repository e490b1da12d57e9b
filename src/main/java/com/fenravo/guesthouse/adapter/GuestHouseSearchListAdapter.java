/*
 * Shows guest-house search results as rows with a thumbnail, name, address and minimum price,
 * extending CommonAutoListAdapter, which receives the loading-row layout, the item layout and the
 * result list. Each row is rebuilt from its HashMap, and a favor flag of "Y" marks a premier entry
 * with a benefit badge and an orange price. addItems appends a page of results to the same list
 * the adapter was built with, and hasListItem sets the count reported by getListItemAddCount.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenravo.guesthouse.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestHouseSearchListAdapter extends CommonAutoListAdapter {
	private int mAddItemCount;
	/**
	 * The same list object handed to the superclass constructor, so items appended here are in the
	 * list passed to it.
	 */
	private ArrayList<HashMap<String, Object>> DATAS;
	private DisplayImageOptions opt;
	
	public GuestHouseSearchListAdapter(Context con,
			CommonAutoListAdapter.onAddItemListener addListener,
			ArrayList<HashMap<String, Object>> list) {
		// Builds image options matching the room list: 200 ms fade-in, integer downsampling,
		// memory and disk caching and RGB_565 bitmaps.
		super(con, addListener, R.layout.loading_list_item, R.layout.gh_list_type_search, list);
		DATAS = list;
		mAddItemCount =0;
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.displayer(new FadeInBitmapDisplayer(200));
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565);
		opt = builder.build();
	}

	@Override
	public View setListItemView(int position, ArrayList<?> list, View v) {
		// Requires every row map to hold ghFavorFlag, ghImage, ghAddress, ghName and ghMinPrice,
		// because each value is read with toString.
		HashMap<String, Object> data = DATAS.get(position);
		
		// The passed view is replaced by a newly inflated layout through MainActivity._instance,
		// which must be set; a fresh view has no holder tag, so the first branch builds the
		// holder.
		v = MainActivity._instance.getLayoutInflater().inflate(
				R.layout.gh_list_type_search, null);
		
		MainguesthouseViewHolder viewHolder;
		
		boolean isPremier = false;
		String favorFlag;
		if (v.getTag(R.string.list_holder)== null) {

			viewHolder = new MainguesthouseViewHolder();
			viewHolder.list_name_text = (TextView)v.findViewById(R.id.gh_search_name);
			viewHolder.listImage = (ImageView)v.findViewById(R.id.gh_search_image);
			viewHolder.list_location_text = (TextView)v.findViewById(R.id.gh_search_location);
			viewHolder.list_price_text = (TextView) v.findViewById(R.id.gh_search_price); 
			viewHolder.benefit_tag = (ImageView) v.findViewById(R.id.gh_search_benefit); 
		} else {

			viewHolder = (MainguesthouseViewHolder) v.getTag(R.string.list_holder);
		}
		
		// The row view carries its data map so a click handler can read the chosen guest house.
		v.setTag(R.string.list_data, data);
		
		favorFlag = data.get("ghFavorFlag").toString();

		// Only the exact value "Y" makes a premier row; any other flag is treated as a normal one.
		if(favorFlag.equals("Y")){
			isPremier = true;
		}else{
			isPremier = false;
		}
		ImageView image = viewHolder.listImage;
		
		String fileName = data.get("ghImage").toString();
		ImageLoader.getInstance().displayImage(fileName, image,opt,null);
		
		viewHolder.list_location_text.setText(data.get("ghAddress")
				.toString());
		viewHolder.list_name_text.setText(data.get("ghName").toString());
		viewHolder.list_price_text.setText(data.get("ghMinPrice").toString());
		
		// Premier rows show the badge and an orange price (255,150,0), and other rows hide it and
		// use green (167,202,56); both branches set both values so nothing carries over between
		// rows.
		if(isPremier){
			viewHolder.benefit_tag.setVisibility(View.VISIBLE);
			viewHolder.list_price_text.setTextColor(Color.rgb(255,150,0));
		}else{
			viewHolder.benefit_tag.setVisibility(View.GONE);
			viewHolder.list_price_text.setTextColor(Color.rgb(167,202,56));
		}

		return v;
	}

	public class MainguesthouseViewHolder {
		public TextView list_name_text;
		public TextView list_price_text;
		public ImageView listImage;
		public TextView list_location_text;
		public ImageView benefit_tag;
	}
	
	public void addItems(ArrayList<HashMap<String, Object>> list){
		DATAS.addAll(list);
		// Appending and then notifying lets the list redraw with the added rows without replacing
		// the adapter.
		notifyDataSetChanged();
	}
	
	public void hasListItem(boolean hasListItem) {
		// True is reported as 1 and false as 0 through getListItemAddCount.
		mAddItemCount = hasListItem ? 1 : 0;
	}

	@Override
	public int getListItemAddCount() {
		return mAddItemCount;
	}

}
