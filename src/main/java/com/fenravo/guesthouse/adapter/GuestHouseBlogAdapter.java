/*
 * Paged list adapter for blog posts. Each row shows a map's "title" and "text". Tapping a row adds
 * a GuestHouseBlogLinkFragment for that title and "link" to the main container. The caller appends
 * pages with addItems and turns the trailing loading row on or off with hasListItem, which the
 * base class uses to trigger startAddItem.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.fragment.GuestHouseBlogLinkFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestHouseBlogAdapter extends CommonAutoListAdapter {
	/**
	 * The same list object the base class counts, so addItems changes getCount as well.
	 */
	private ArrayList<HashMap<String, Object>> DATAS;
	private int mAddItemCount;
	private DisplayImageOptions opt;
	
	public GuestHouseBlogAdapter(Context con, onAddItemListener addListener, ArrayList<HashMap<String, Object>> data) {
		super(con,addListener, R.layout.loading_list_item,R.layout.gh_blog_row,data);
		DATAS = data;
		mAddItemCount = 0;
		 DisplayImageOptions.Builder optbuilder= new DisplayImageOptions.Builder();
         optbuilder.displayer( new FadeInBitmapDisplayer(200));
         optbuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
         .cacheOnDisc( true )
         .cacheInMemory( true )
         .bitmapConfig(Bitmap.Config.RGB_565);
         opt = optbuilder.build() ;
	}
	@Override
	public View setListItemView(int position, ArrayList<?> data, View v) {
		MainguesthouseViewHolder mMainguesthouseViewHolder = null;
		// Each element must be a map with non-null "title", "text" and "link" values, since
		// toString is called on each.
		final HashMap<String, Object>  detailData = (HashMap<String, Object>) DATAS.get(position);
		LayoutInflater inflater = MainActivity._instance.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.gh_blog_row, null);
		if(rowView.getTag(R.string.list_holder) == null) {
			mMainguesthouseViewHolder = new MainguesthouseViewHolder();
			mMainguesthouseViewHolder.list_title_text = (TextView) rowView.findViewById(R.id.blog_title);
			mMainguesthouseViewHolder.list_msg_text = (TextView) rowView.findViewById(R.id.blog_msg);
		} else {
			mMainguesthouseViewHolder = (MainguesthouseViewHolder) rowView.getTag(R.string.list_holder);
		}
		// Stores the post's map on the row under the list_data key.
		rowView.setTag(R.string.list_data, detailData);
		mMainguesthouseViewHolder.list_msg_text.setText(detailData.get("text").toString());
		mMainguesthouseViewHolder.list_title_text.setText(detailData.get("title").toString());
		
		// The listener captures this row's map, so each row opens its own post; ft.add stacks the
		// link fragment over the list instead of replacing it.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
		        GuestHouseBlogLinkFragment newtf = GuestHouseBlogLinkFragment.newInstance(detailData.get("title").toString(),detailData.get("link").toString());
		        ft.add(R.id.container, newtf);
		        ft.commit(); 
			}
		});
		return rowView;
	}
	
	/**
	 * Appends to the shared list and notifies, so the new rows and any change from hasListItem
	 * show together.
	 */
	public void addItems(ArrayList<HashMap<String, Object>> data) {
		DATAS.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * true adds one trailing loading row and false removes it. This does not notify the list, so
	 * the change shows on the next notifyDataSetChanged, such as the one addItems sends.
	 */
	public void hasListItem(boolean pageEnd) {
		mAddItemCount = pageEnd ? 1 : 0;
	}
	
	@Override
	public int getListItemAddCount() {
		return mAddItemCount;
	}
	
	 /**
	  * Holds the row's title and message text views.
	  */
	 public class MainguesthouseViewHolder	{
			public TextView list_title_text;
			public TextView	list_msg_text;
	       }
}
