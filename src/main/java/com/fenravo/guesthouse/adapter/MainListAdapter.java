/*
 * Builds the rows of the main guesthouse list on top of CommonAutoListAdapter, which receives a
 * loading row layout, the row layout and the data list. Each row is inflated fresh and filled from
 * one map entry. Its image loads with a fade-in and disk and memory caching, then is resized to
 * full screen width with a height that keeps the bitmap's aspect ratio. Entries whose "grade" is
 * "1" show the premium bar and hide name and location; others show the standard bar and both
 * texts. addItems appends to the shared list, and hasListItem sets the count reported by
 * getListItemAddCount.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MainListAdapter extends CommonAutoListAdapter {
	
	/**
	 * Same list reference passed to the superclass, so items appended here are seen there as well.
	 */
	private ArrayList<HashMap<String, Object>> DATAS; //어댑터 DATAS
	private DisplayImageOptions opt;
	/**
	 * Only 0 or 1, set through hasListItem.
	 */
	private int mAddItemCount;
	

	public MainListAdapter(Context con, CommonAutoListAdapter.onAddItemListener addListener, ArrayList<HashMap<String, Object>> a_datas) { 
		super(con, addListener, R.layout.loading_list_item, R.layout.guesthouse_list_row, a_datas);
		DATAS = a_datas;
		mAddItemCount = 0;
		
	    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // 200 ms fade-in, power-of-two subsampling and RGB_565, which stores 2 bytes per pixel
        // instead of 4.
        builder.displayer(new FadeInBitmapDisplayer(200));
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565);
        
        opt = builder.build();
	}

	@Override
	public View setListItemView(int position, ArrayList<?> datas, View convertView) { //메인 리스트 뷰
		// Reads the row from DATAS by position; the datas argument is not used.
		HashMap<String, Object> data = DATAS.get(position);
		MainguesthouseViewHolder viewHolder;
		
		// A new row is inflated on every call, and convertView is not reused.
		View baseView = MainActivity._instance.getLayoutInflater().inflate(R.layout.guesthouse_list_row, null); 
		
		if ( baseView.getTag(R.string.list_holder) == null ) {
			viewHolder = new MainguesthouseViewHolder();
			
			viewHolder.barType = (TextView) baseView.findViewById(R.id.bar_name);
			viewHolder.sBar = (LinearLayout) baseView.findViewById(R.id.s_bar);
			viewHolder.pBar = (LinearLayout) baseView.findViewById(R.id.p_bar);
			viewHolder.image = (ImageView)baseView.findViewById(R.id.guesthouse_img);
			viewHolder.pensionName = (TextView)baseView.findViewById(R.id.guesthouse_name);
			viewHolder.location = (TextView)baseView.findViewById(R.id.guesthouse_location);
		} else {
			viewHolder = (MainguesthouseViewHolder) baseView.getTag(R.string.list_holder);
		}
		
		// Attaches this row's map to the view under the list_data key.
		baseView.setTag(R.string.list_data, data);
		
		boolean isPremier = false;

		// Compared as a string, so any grade value whose toString is "1" marks a premium row.
		if ( data.get("grade").toString().equals("1") ) {
			isPremier = true;
		}
		
		////////////////////////////////////////////////////////////////////////////////
		// urlImage Loading
		ImageView image = viewHolder.image;
		final ImageLoader imageLoader = ImageLoader.getInstance(); //UIL 사용
		final String fileName = data.get("imageUrl").toString();
		imageLoader.displayImage(fileName, image, opt, new SimpleImageLoadingListener() {
			 
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
		
				// Resizing waits for the load to finish, because scaleImage needs the bitmap's
				// real size.
				scaleImage((ImageView) view); //guesthouse_img 크기 조절.
			}
		});
		///////////////////////////////////////////////////////////////////////////////

		if ( isPremier ) { //프리미엄 게스트하우스 아이템
			
			viewHolder.pBar.setVisibility(View.VISIBLE);
			viewHolder.sBar.setVisibility(View.GONE);
			
			viewHolder.pensionName.setVisibility(View.GONE);
			viewHolder.location.setVisibility(View.GONE);
			
			// Premium rows clear both texts as well as hiding them.
			viewHolder.pensionName.setText("");
			viewHolder.location.setText("");
		}
		
		else { //일반 게스트하우스 아이템
			
			viewHolder.pBar.setVisibility(View.GONE);
			viewHolder.sBar.setVisibility(View.VISIBLE);
			
			viewHolder.pensionName.setVisibility(View.VISIBLE);
			viewHolder.location.setVisibility(View.VISIBLE);
			
			viewHolder.pensionName.setText(data.get("pensionName").toString());
			viewHolder.location.setText(data.get("location").toString());
		}
		
		return baseView;
		
	}
	
	public class MainguesthouseViewHolder //리스트 뷰 홀더
	{ 
		public TextView barType;
		public LinearLayout pBar;
		public LinearLayout sBar;
		public ImageView image;
		public TextView pensionName;
		public TextView location;
		

	}
	
	/** 비율에 맞게 게스트하우스 이미지 크기 재조정 **/
	private void scaleImage (ImageView view)
	{
		// ImageView Setup
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Get bitmap from the the ImageView.
		Bitmap bitmap = null;
		Drawable drawing = view.getDrawable();	
		// The cast requires the drawable that the loader set to be a BitmapDrawable.
		bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions AND the desired bounding box
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		DisplayMetrics dm = new DisplayMetrics();
		MainActivity._instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//디스플레이 width 에대한 비율로 이미지 height변경~
		float displayWidth = dm.widthPixels;
		// The height keeps the bitmap's ratio at full screen width. A 600x400 bitmap on a 1080 px
		// wide screen gives 400*1080/600 = 720.
		float scaledHeight = height * displayWidth / width;
		
		int boundX = (int) displayWidth;
		int boundY = (int) scaledHeight;	

		// Set new height AND width
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The cast above requires the image's parent in guesthouse_list_row to be a
		// RelativeLayout.
		params.width = boundX;
		params.height = boundY;
		view.setLayoutParams(params);
	}

	public void addItems(ArrayList<HashMap<String, Object>> items) {
		
		// Appends into the list shared with the superclass rather than replacing it.
		DATAS.addAll(items);
		notifyDataSetChanged();
	}

	public void hasListItem(boolean hasListItem) {
		// true gives 1 and false gives 0.
		mAddItemCount = hasListItem ? 1 : 0;
	}

	@Override
	public int getListItemAddCount() {
		return mAddItemCount;
	}
	
}
