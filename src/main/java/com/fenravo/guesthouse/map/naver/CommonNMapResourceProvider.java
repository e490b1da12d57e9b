/*
 * Supplies the map overlay manager with callout, marker and overlapped-list resources. Every
 * getter returns null or 0, and both setters do nothing. Marker images therefore come only from
 * each item's own drawable, which CommonNMapFragment passes into the POI data, not from this
 * provider.
 */
package com.fenravo.guesthouse.map.naver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

public class CommonNMapResourceProvider extends NMapResourceProvider
{
	public CommonNMapResourceProvider(Context context) {
		super(context);
	}

	@Override
	public Drawable getCalloutBackground(NMapOverlayItem overlayItem)
	{
		// With a null background and null text colours, this provider gives the manager no default
		// callout styling; callouts shown through addItemOveray use a supplied view.
		return null;
	}

	@Override
	public int[] getCalloutTextColors(NMapOverlayItem overlayItem)
	{
		return null;
	}

	@Override
	public Drawable[] getCalloutRightButton(NMapOverlayItem overlayItem)
	{
		return null;
	}

	@Override
	public String getCalloutRightButtonText(NMapOverlayItem overlayItem)
	{
		return null;
	}

	@Override
	public Drawable[] getCalloutRightAccessory(NMapOverlayItem overlayItem)
	{
		return null;
	}

	@Override
	protected Drawable getDrawableForMarker(int marker, boolean selected, NMapOverlayItem overlayItem)
	{
		// A null drawable means no fallback marker image, so each item needs its own icon.
		return null;
	}

	@Override
	protected int findResourceIdForMarker(int marker, boolean selected)
	{
		// Zero is not a valid Android resource id, so no marker resource is resolved here.
		return 0;
	}

	@Override
	public Drawable[] getLocationDot()
	{
		return null;
	}

	@Override
	public Drawable getDirectionArrow()
	{
		return null;
	}

	@Override
	public int getParentLayoutIdForOverlappedListView()
	{
		// All overlapped-list layout and view ids are 0, meaning this provider supplies no list
		// layout for overlapping markers.
		return 0;
	}

	@Override
	public int getListItemLayoutIdForOverlappedListView()
	{
		return 0;
	}

	@Override
	public int getListItemTextViewId()
	{
		return 0;
	}

	@Override
	public int getListItemTailTextViewId()
	{
		return 0;
	}

	@Override
	public int getListItemImageViewId()
	{
		return 0;
	}

	@Override
	public int getListItemDividerId()
	{
		return 0;
	}

	@Override
	public int getOverlappedListViewId()
	{
		return 0;
	}

	@Override
	public int getLayoutIdForOverlappedListView()
	{
		return 0;
	}

	@Override
	public void setOverlappedListViewLayout(ListView listView,	int width, int height, int marginLeft)
	{
	}

	@Override
	public void setOverlappedItemResource(NMapPOIitem item, ImageView imageView)
	{
	}
}
