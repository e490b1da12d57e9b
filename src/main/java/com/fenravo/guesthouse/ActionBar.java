/*
 * A horizontally scrolling tab strip. init inflates the layout and reads the ActionBar styled
 * attributes into fields that addTab later applies to each ActionBarItem: minimum tab width, font
 * colors and item background. Each addTab gives its item an index that only ever grows. It also
 * wires the item's click to setSelected and the OnActionBarSelectedListener, and posts a short
 * delayed selection refresh. Selection lives in the children's own selected flags, so getSelected
 * and getSelectedIndex scan the container. The host context must be a FragmentActivity, since init
 * casts it to read the display width.
 */
package com.fenravo.guesthouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

@SuppressLint("Recycle")
public class ActionBar extends LinearLayout {
	/**
	 * Tells ActionBarItem.setBackground how to read its int argument: NONE paints transparent,
	 * RES_ID treats it as a drawable resource, COLOR as a color value; init only ever picks NONE
	 * or RES_ID.
	 */
	public enum ITEM_BACKGOUND_STATUS {NONE, RES_ID, COLOR}	
	
	// ItemBackground
	private ITEM_BACKGOUND_STATUS itemBackgoundStatus = ITEM_BACKGOUND_STATUS.NONE;
	private Context mContext;
	private HorizontalScrollView scrollContainer;
	private LinearLayout tabContainer;
	private AttributeSet mAttrs;
	/**
	 * Highest index handed out so far; it starts at -1 so the first tab gets 0, and it never
	 * shrinks, so after deleteTab stored indexes differ from child positions and getIndex must
	 * translate them.
	 */
	private int lastIndex;
	private OnActionBarSelectedListener sListener;
	
    /**
     * Read by ActionBarItem.init, so it is set in init before any item can be built.
     */
    private int minTabWidth;
	private LinearLayout tabMaker;
	
	private ColorStateList fontColor;
	private int itemBackground;
	
	public interface OnActionBarSelectedListener{
		void onActionBarSelected(View v, int index);
	}
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAttrs = attrs;
		init();
	}
	
	private void init(){
		View v;
		v = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar, this, false);
		addView(v);
		scrollContainer = (HorizontalScrollView)v.findViewById(R.id.hsv_action_bar_scroll_container);
		tabContainer = (LinearLayout)v.findViewById(R.id.action_bar_container);
		tabMaker = (LinearLayout)v.findViewById(R.id.action_bar_maker);
		
		DisplayMetrics display = new DisplayMetrics();
		((FragmentActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(display);
		
		tabContainer.setMinimumWidth(display.widthPixels);
		int maxVisible = mContext.obtainStyledAttributes(mAttrs, R.styleable.ActionBar).getInt(R.styleable.ActionBar_maxVisibleTabs, 4);
		// Splits the screen width across maxVisibleTabs (default 4), less one pixel: a 1080-pixel
		// screen with 4 tabs gives 1080 / 4 - 1 = 269.
		minTabWidth = display.widthPixels / maxVisible - 1;
		tabMaker.setBackgroundColor(mContext.obtainStyledAttributes(mAttrs, R.styleable.ActionBar).getColor(R.styleable.ActionBar_tabMarkerColor, mContext.getResources().getColor(R.color.font_blue_569c_white)));
		fontColor = mContext.obtainStyledAttributes(mAttrs, R.styleable.ActionBar).getColorStateList(R.styleable.ActionBar_tabFontColor);
		tabContainer.setBackgroundResource(mContext.obtainStyledAttributes(mAttrs, R.styleable.ActionBar).getResourceId(R.styleable.ActionBar_tabStripBackground, 0));
		// A missing tabItemBackground yields the -1 default and so NONE; any resource id selects
		// RES_ID.
		itemBackground = mContext.obtainStyledAttributes(mAttrs, R.styleable.ActionBar).getResourceId(R.styleable.ActionBar_tabItemBackground, -1);
		if(itemBackground < 0){
			itemBackgoundStatus = ITEM_BACKGOUND_STATUS.NONE;
		}else{
			itemBackgoundStatus = ITEM_BACKGOUND_STATUS.RES_ID;
		}
		lastIndex = -1;
		setVisibility(VISIBLE);
	}

	public int getLastIndex(){
		return lastIndex;
	}
	
	public void addTab(ActionBarItem newItem){
		newItem.setIndex(++lastIndex);
		newItem.setId(lastIndex);
		// Without a tabFontColor attribute the item keeps its layout's own text color.
		if(fontColor != null)
			newItem.setTextColor(fontColor);
		newItem.setBackground(itemBackgoundStatus, itemBackground);
		tabContainer.addView(newItem);
		newItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Translated from stored index to current position before selecting and reporting,
				// since deletions shift positions.
				int rIndex = getIndex(v);
				ActionBar.this.setSelected(rIndex);
				if(ActionBar.this.sListener != null)
					ActionBar.this.sListener.onActionBarSelected(v, rIndex);
			}
		});
		
		// Runs 20 ms later on the calling thread's Looper: with nothing selected the first tab is
		// selected, otherwise the current selection is reapplied, which also scrolls back to it.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {				
			@Override
			public void run() {
				if(getSelectedIndex() < 0){
					setSelected(0);
				}else{
					setSelected(getSelectedIndex());
				}
			}
		}, 20);
	}
	
	public void addTab(String newItem){
		ActionBarItem item = new ActionBarItem(mContext);
		item.setText(newItem);
		addTab(item);
	}
	
	public void addTab(String newItem, int textSize){
		ActionBarItem item = new ActionBarItem(mContext);
		item.setText(newItem);
		item.setTextSize(textSize);
		addTab(item);
	}
	
	/**
	 * Out-of-range positions are ignored; lastIndex stays as it is, and if the removed tab was
	 * selected none stays selected until setSelected runs again.
	 */
	public void deleteTab(int index){
		if(index < 0 || tabContainer.getChildCount() - 1 < index)
			return;
		tabContainer.removeView(tabContainer.getChildAt(index));
		Handler h = new Handler();
		h.postDelayed(new Runnable() {				
			@Override
			public void run() {
			}
		}, 20);
	}
	
	public void setActionBarSelected(OnActionBarSelectedListener listener){
		this.sListener = listener;
	}
	
	/**
	 * Only the tab at index ends selected with its text enabled; with no children nothing happens,
	 * and index should be a valid position because the final scroll reads that child's left edge.
	 */
	public void setSelected(final int index){
		if(tabContainer.getChildCount() < 1)
			return;
		for(int i = 0 ; i < tabContainer.getChildCount() ; i++){
			if(i == index){
				tabContainer.getChildAt(i).setSelected(true);
				((ActionBarItem)tabContainer.getChildAt(i)).tvTab.setEnabled(true);
			}else{
				tabContainer.getChildAt(i).setSelected(false);
				((ActionBarItem)tabContainer.getChildAt(i)).tvTab.setEnabled(false);
			}
		}
		scrollTo(tabContainer.getChildAt(index));
	}
	
	
	public ActionBarItem getSelected(){
		for(int i = 0 ; i < tabContainer.getChildCount() ; i++){
			if(tabContainer.getChildAt(i).isSelected()){
				return (ActionBarItem)tabContainer.getChildAt(i);
			}
		}
		return null;
	}
	
	public int getSelectedIndex(){
		for(int i = 0 ; i < tabContainer.getChildCount() ; i++){
			if(tabContainer.getChildAt(i).isSelected()){
				return i;
			}
		}
		return -1;
	}
	
	public void scrollTo(View v){
		scrollContainer.smoothScrollTo(v.getLeft(), 0);
	}
	
    public ActionBarItem getChildBarItem(int index){
        if( index >= 0 && index < getChildBarItemCount())
            return ((ActionBarItem)tabContainer.getChildAt(index));
        else
            return null;
    }
    
    public int getChildBarItemCount(){
        return tabContainer.getChildCount();
    }
	
	/**
	 * Example: tabs indexed 0, 1, 2 with position 1 deleted leave index 2 at position 1, so a
	 * click on it yields 1; no match falls back to 0.
	 */
	private int getIndex(View v){
		int vIndex = ((ActionBarItem)v).getIndex();
		int rIndex = 0;
		for(int i = 0 ; i < tabContainer.getChildCount() ; i++){
			if(((ActionBarItem)tabContainer.getChildAt(i)).getIndex() == vIndex){
				rIndex = i;
			}
		}
		return rIndex;
	}
	
	/**
	 * An inner, non-static class, so its init can read the bar's minTabWidth; setSelected reaches
	 * into its tvTab directly.
	 */
	public class ActionBarItem extends LinearLayout{
		private Context mContext;
		private View v;
		private TextView tvTab;
		private int index;
		
		public ActionBarItem(Context context) {
			super(context);
			init(context);
		}

		private void init(Context c){
			mContext = c;
			v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar_item, this, false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			v.setLayoutParams(lp);
			v.setMinimumWidth(minTabWidth);
			addView(v);
			tvTab = (TextView)v.findViewById(R.id.tv_action_bar_item);
		}
		
		public void setIndex(int i){
			this.index = i;
		}
		public int getIndex(){
			return this.index;
		}
		
		public void setBackground(ITEM_BACKGOUND_STATUS status, int background){
			if(status == ITEM_BACKGOUND_STATUS.RES_ID){
				v.setBackgroundResource(background);
			}else if(status == ITEM_BACKGOUND_STATUS.COLOR){
				v.setBackgroundColor(background);
			}else{
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		public void setText(String text){
			tvTab.setText(text);
		}
		
		public void setTextSize(int size){
			tvTab.setTextSize(size);
		}
		
		public void setTextColor(ColorStateList color){
            if(color == null){
                tvTab.setTextColor(Color.BLACK);
            }else{
			    tvTab.setTextColor(color);
            }
		}

		public CharSequence getText(){
			return tvTab.getText();
		}
	}
}
