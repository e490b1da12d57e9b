/*
 * Paged list adapter for guest house cards. Each row shows a map's image, name, address and
 * minimum price, with a highlighted style when "ghFavorFlag" is "Y". Images load through the
 * shared ImageLoader, so MainActivity must have initialised it first. As in the blog adapter, the
 * caller grows the list with addItems and toggles the trailing loading row with hasListItem, which
 * drives the base class's startAddItem.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenravo.guesthouse.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestHouseLocationAdapter extends CommonAutoListAdapter {
	private ArrayList<HashMap<String, Object>> DATAS;
	private int mAddItemCount;
	/**
	 * Built once in the constructor and reused for every image request.
	 */
	private DisplayImageOptions opt;
	
	public GuestHouseLocationAdapter(Context con, onAddItemListener addListener, ArrayList<HashMap<String, Object>> data) {
		super(con,addListener, R.layout.loading_list_item,R.layout.gh_list_type_normal,data);
		DATAS = data;
		mAddItemCount = 0;
		 DisplayImageOptions.Builder optbuilder= new DisplayImageOptions.Builder();
         optbuilder.displayer( new FadeInBitmapDisplayer(200));
         // RGB_565 stores 2 bytes per pixel instead of 4, so a 400 by 300 image takes 240,000
         // bytes rather than 480,000. IN_SAMPLE_INT subsamples by a whole-number factor when
         // decoding.
         optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
         .cacheOnDisc( true )
         .cacheInMemory( true )
         .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
         .showImageOnLoading(R.drawable.image_loading);  
         opt = optbuilder.build() ;
	}
	@Override
	public View setListItemView(int position, ArrayList<?> data, View v) {
		MainguesthouseViewHolder mMainguesthouseViewHolder = null;
		boolean isPremier;
		// Each element needs non-null "ghFavorFlag", "ghImage", "ghAddress", "ghName" and
		// "ghMinPrice" values, since toString is called on each.
		final HashMap<String, Object>  detailData = (HashMap<String, Object>) DATAS.get(position);
		LayoutInflater inflater = MainActivity._instance.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.gh_list_type_normal, null);
		if(rowView.getTag(R.string.list_holder) == null) {
			mMainguesthouseViewHolder = new MainguesthouseViewHolder();
			mMainguesthouseViewHolder.list_name_text = (TextView) rowView.findViewById(R.id.list_name_text);
			mMainguesthouseViewHolder.listImage = (ImageView) rowView.findViewById(R.id.gh_list_image);
			mMainguesthouseViewHolder.list_location_text =(TextView) rowView.findViewById(R.id.list_location_text);
			mMainguesthouseViewHolder.list_price_text = (TextView) rowView.findViewById(R.id.list_price_text);
			mMainguesthouseViewHolder.cardBottom = (RelativeLayout) rowView.findViewById(R.id.card_bottom);
			mMainguesthouseViewHolder.benefit_tag = (ImageView) rowView.findViewById(R.id.benefit_tag);
		} else {
			mMainguesthouseViewHolder = (MainguesthouseViewHolder) rowView.getTag(R.string.list_holder);
		}
		rowView.setTag(R.string.list_data, detailData);
		
		// An exact, case-sensitive match; any other value, such as "y" or "N", gives the normal
		// style.
		if(detailData.get("ghFavorFlag").toString().equals("Y")) {
			isPremier = true;
		} else {
			isPremier = false;
		}
		
		ImageView image = mMainguesthouseViewHolder.listImage;
		
		String fileName = detailData.get("ghImage").toString();
		// The load runs in the background. image_loading is shown until the bitmap arrives, and it
		// is cached on disc and in memory for later rows.
		ImageLoader.getInstance().displayImage(fileName, image, opt, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		});
		
		mMainguesthouseViewHolder.list_location_text.setText(detailData.get("ghAddress").toString());		
		mMainguesthouseViewHolder.list_name_text.setText(detailData.get("ghName").toString());				
		// The price text is shown exactly as received, with no formatting.
		mMainguesthouseViewHolder.list_price_text.setText(detailData.get("ghMinPrice").toString());
		
		// Both branches set the tag visibility, bottom background and price colour, so a row's
		// style depends only on its own flag. Highlighted rows get orange rgb(255,150,0) and
		// normal rows get green rgb(167,202,56).
		if (isPremier){
			mMainguesthouseViewHolder.benefit_tag.setVisibility(View.VISIBLE);
			mMainguesthouseViewHolder.cardBottom.setBackgroundResource(R.drawable.card_bottom_org_bg);
			mMainguesthouseViewHolder.list_price_text.setTextColor(Color.rgb(255,150,0));
		}else {
			mMainguesthouseViewHolder.benefit_tag.setVisibility(View.GONE);
			mMainguesthouseViewHolder.cardBottom.setBackgroundResource(R.drawable.card_bottom_grn_bg);
			mMainguesthouseViewHolder.list_price_text.setTextColor(Color.rgb(167,202,56));
		}
		return rowView;
	}
	
	/**
	 * Sets CENTER_CROP, then works out the height that keeps the aspect ratio at full screen
	 * width. For example, an 800 by 600 bitmap on a 1080-pixel-wide display gives 600 * 1080 / 800
	 * = 810.
	 */
	private void scaleImage(ImageView view)
	{
	    // Get the ImageView and its bitmap
	    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    Drawable drawing = view.getDrawable();
	    // The view's drawable must be a BitmapDrawable; a null or different drawable makes this
	    // line throw.
	    Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();

	    // Get current dimensions
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();


	    DisplayMetrics display = new DisplayMetrics();
	    MainActivity._instance.getWindowManager().getDefaultDisplay().getMetrics(display);
	    float displayWidth = display.widthPixels;

	    // Height that keeps the aspect ratio at screen width; the result is not applied
	    float newHeight = ((float) height * displayWidth)/width;

	    int scaledWidth = (int) displayWidth;
	    int scaledHeight = (int) newHeight;
	}
	
	/**
	 * Appends to the shared list and notifies, so the base class's count and rows update together.
	 */
	public void addItems(ArrayList<HashMap<String, Object>> data) {
		DATAS.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * true adds one trailing loading row and false removes it; the list sees the change on the
	 * next notifyDataSetChanged.
	 */
	public void hasListItem(boolean pageEnd) {
		mAddItemCount = pageEnd ? 1 : 0;
	}
	
	@Override
	public int getListItemAddCount() {
		return mAddItemCount;
	}
	
	/**
	 * Holds the card's views: name, image, address, price, bottom bar and benefit tag.
	 */
	public class MainguesthouseViewHolder	{
		public TextView list_name_text;
		public ImageView listImage;
		public TextView	list_location_text;
		public TextView list_price_text;
		public RelativeLayout cardBottom;
		public ImageView benefit_tag;
       }
}
