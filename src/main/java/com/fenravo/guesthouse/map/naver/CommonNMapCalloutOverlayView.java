package com.fenravo.guesthouse.map.naver;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;

/**
 * Callout shown above a focused map item. addItemOveray hands one instance out for every item and
 * binds it again through init, so it shows the last item it was given.
 */
public class CommonNMapCalloutOverlayView extends FrameLayout
{
	protected NMapOverlay mItemOverlay;
	protected NMapOverlayItem mOverlayItem;
	protected Rect mItemBounds;
	private final TextView mTitle;
	
	public CommonNMapCalloutOverlayView(Context context)
	{
		this(context, null);
	}
	
	public CommonNMapCalloutOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		addView(mTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void init(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds)
	{
		mItemOverlay = itemOverlay;
		mOverlayItem = overlayItem;
		mItemBounds = itemBounds;
		
		mTitle.setText(overlayItem != null ? overlayItem.getTitle() : null);
	}
}
