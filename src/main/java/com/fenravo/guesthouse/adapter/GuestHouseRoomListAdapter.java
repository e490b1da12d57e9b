/*
 * Feeds an expandable list of guest-house rooms in which each room is a group with exactly one
 * child. The group row shows the room name, its base and maximum occupancy and a thumbnail loaded
 * through ImageLoader. The child row shows a pager of the room's photos with prev and next
 * buttons, plus info text, amenity text and icons for room type and toilet type. Room data comes
 * from HttpData: the sequence gives the order, and each key selects a field map and an image list.
 * One click listener is shared by the buttons and pagers, and tags on those views tell it which
 * pager and room data it is handling.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenravo.guesthouse.net.HttpData;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestHouseRoomListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private HashMap<String, HashMap<String, Object>> mMapedMap;
	private HashMap<String, ArrayList<HashMap<String, Object>>> mMapedListMap;
	private ArrayList<String> mapSeq;
	private String pensionIdx;
	private View.OnClickListener listener;
	/**
	 * Built once and reused for every group thumbnail.
	 */
	private DisplayImageOptions opt;
	
	public GuestHouseRoomListAdapter(Context c, String pensionIdx, HttpData httpData) {
		mContext = c;
		inflater = LayoutInflater.from(c);
		mapSeq = httpData.getMapedSequence();
		mMapedMap = httpData.getMapedMap();
		mMapedListMap = httpData.getMapedListData();
		this.pensionIdx = pensionIdx;
		
		// Thumbnails fade in over 200 ms, are downsampled by an integer factor and cached in
		// memory and on disk; RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.displayer(new FadeInBitmapDisplayer(200));
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565);
		opt = builder.build();
	}
	
	/**
	 * The listener is attached only when a child view is first inflated, so it must be set before
	 * the list creates child rows.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
	
	public class GroupViewHolder {
		public LinearLayout layout;
		public ImageView indicator;
		public ImageView image;
		public TextView name;
		public TextView people;
	}
	
	public class ChildViewHolder {
		public RelativeLayout layoutImage;
		public ViewPager images;
		public TextView count;
		public Button prev;
		public Button next;
		public TextView optionMsg;
		public TextView infoMsg;
		public ImageView optionDomitory;
		public ImageView optionSingle;
		public ImageView optionPersnal;
		public ImageView optionPublic;
		public RelativeLayout infoSection;
	}
	
	@Override
	public String getChild(int groupPosition, int childPosition) {
		return "";
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, this is always 0.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use the group position, because each group has only one child; imageData may
		// be null for a room without photos, which the check below handles.
		HashMap<String, Object> roomData = mMapedMap.get(mapSeq.get(groupPosition));
		ArrayList<HashMap<String,Object>> imageData = mMapedListMap.get(mapSeq.get(groupPosition));
		ChildViewHolder viewHolder;
		
		if( convertView == null ) {
			convertView = inflater.inflate(R.layout.room_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.layoutImage = (RelativeLayout) convertView.findViewById(R.id.layout_room_list_child_image);
			viewHolder.images = (ViewPager) convertView.findViewById(R.id.vf_room_list_child);
			viewHolder.count = (TextView) convertView.findViewById(R.id.tv_room_list_child_count);
			viewHolder.prev = (Button) convertView.findViewById(R.id.btn_room_list_child_img_prev);
			viewHolder.next = (Button) convertView.findViewById(R.id.btn_room_list_child_img_next);
			viewHolder.optionMsg = (TextView) convertView.findViewById(R.id.option_msg);
			viewHolder.infoMsg = (TextView) convertView.findViewById(R.id.info_msg);
			
			viewHolder.optionDomitory = (ImageView)convertView.findViewById(R.id.option_domitory);
			viewHolder.optionSingle = (ImageView)convertView.findViewById(R.id.option_single);
			viewHolder.optionPersnal = (ImageView)convertView.findViewById(R.id.option_personal);
			viewHolder.optionPublic = (ImageView)convertView.findViewById(R.id.option_public);
			viewHolder.infoSection = (RelativeLayout) convertView.findViewById(R.id.info_section);
			
			viewHolder.prev.setOnClickListener(listener);
			viewHolder.next.setOnClickListener(listener);
			viewHolder.images.setOnClickListener(listener);
			// keep the list from intercepting swipes on the image pager
			viewHolder.images.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
			convertView.setTag(R.string.list_holder, viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag(R.string.list_holder);
		}
		// The tag on each arrow points to this row's pager, so the shared click listener can page
		// the right pager without searching the view tree.
		viewHolder.images.setTag(R.string.list_data, roomData);
		viewHolder.prev.setTag(R.string.list_view, viewHolder.images);
		viewHolder.next.setTag(R.string.list_view, viewHolder.images);
		
		// A room with no images hides the whole photo area instead of showing an empty pager.
		if( imageData != null && imageData.size() >= 1 ) {
			viewHolder.layoutImage.setVisibility(View.VISIBLE);
			
			// A recycled child row still holds the previous room's pages, so they are cleared
			// before this room's adapter is installed.
			viewHolder.images.removeAllViews();
			PhotoPagerAdapter adapter = new PhotoPagerAdapter(mContext,imageData,viewHolder.images,viewHolder.count,
					"imageUrl",7,1);
			// The arrows are handed to the adapter along with the count view, so paging and the
			// counter stay in step with this room's photos.
			adapter.setPagerChangeArrowListener(viewHolder.prev, viewHolder.next);
			viewHolder.images.setAdapter(adapter);
		} else {
			viewHolder.layoutImage.setVisibility(View.GONE);
		}
		
		// ghrInfo, ghrStuff, ghrType and ghrToilet must all be present, because toString on a
		// missing value throws.
		viewHolder.infoMsg.setText(roomData.get("ghrInfo").toString());
		viewHolder.optionMsg.setText(roomData.get("ghrStuff").toString());
		String info_msg = roomData.get("ghrInfo").toString();
		// Empty info text hides the whole info section, and any other text shows it; this runs on
		// every bind so a recycled row does not keep the previous room's state.
		if(info_msg.equals("")){
			viewHolder.infoSection.setVisibility(View.GONE);
		}else{
			viewHolder.infoSection.setVisibility(View.VISIBLE);
		}
		String roomType =  roomData.get("ghrType").toString();
		// Only the exact value "D" shows the dormitory icon, and any other type shows the
		// single-room icon, so exactly one of the two is visible.
		if(roomType.equals("D")){//도미토리
			viewHolder.optionDomitory.setVisibility(View.VISIBLE);
			viewHolder.optionSingle.setVisibility(View.GONE);
		}else{//개인실
			viewHolder.optionDomitory.setVisibility(View.GONE);
			viewHolder.optionSingle.setVisibility(View.VISIBLE);
		}
		
		String toiletType = roomData.get("ghrToilet").toString();
		// Only "S" shows the public-toilet icon, and any other value, including an empty one,
		// shows the personal-toilet icon.
		if(!toiletType.equals("S")){
			viewHolder.optionPersnal.setVisibility(View.VISIBLE);
			viewHolder.optionPublic.setVisibility(View.GONE);
		}else{
			viewHolder.optionPersnal.setVisibility(View.GONE);
			viewHolder.optionPublic.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every room has exactly one child, which holds all its photos and details.
		return 1;
	}

	@Override
	public String getGroup(int groupPosition) {
		return "";
	}

	@Override
	public int getGroupCount() {
		// One group per room in mapSeq, which the views index; a room without images still counts.
		return (mapSeq == null ? 0 : mapSeq.size());
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// String concatenation turns a missing ghrName or ghrImage into the text "null" instead of
		// throwing.
		HashMap<String, Object> roomData = mMapedMap.get(mapSeq.get(groupPosition));
		GroupViewHolder viewHolder;
		
		if( convertView == null ) {
			convertView = inflater.inflate(R.layout.room_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_room_list_group_content);
			viewHolder.indicator = (ImageView) convertView.findViewById(R.id.iv_room_list_group_indicator);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_room_list_group);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_room_list_group_name);
			viewHolder.people = (TextView) convertView.findViewById(R.id.tv_room_list_group_people);
			convertView.setTag(R.string.list_holder, viewHolder);
		} else {
			viewHolder = (GroupViewHolder)convertView.getTag(R.string.list_holder);
		}
		viewHolder.name.setText(""+roomData.get("ghrName"));
		// The occupancy label joins the ghrInMin and ghrInMax values into one string, for example
		// 2 and 4 give the base count 2 and the maximum 4 in the fixed Korean wording.
		viewHolder.people.setText("기준"+roomData.get("ghrInMin")+"명/최대"+roomData.get("ghrInMax")+"명");
		
		String fileName = ""+roomData.get("ghrImage");
		 
		ImageView image =viewHolder.image;
		ImageLoader.getInstance().displayImage(fileName, image,opt,null);
		
		// The row, indicator and both texts take the expanded state as their selected state, so
		// their selected-state styling shows which group is open.
		viewHolder.layout.setSelected(isExpanded);
		viewHolder.indicator.setSelected(isExpanded);
		viewHolder.name.setSelected(isExpanded);
		viewHolder.people.setSelected(isExpanded);
		return convertView;
	}
	public View getGroupView(int groupPosition) {
		return null;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are the group and child positions, which stay valid only while the sequence is not
		// reordered.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
