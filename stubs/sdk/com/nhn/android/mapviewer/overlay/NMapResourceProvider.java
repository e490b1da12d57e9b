// Stand-in for the Naver map SDK (not served by any registry): the images and layouts an app gives the map for
// markers, callouts and the list of overlapped items. The stand-in draws an item's own marker and asks for the
// marker image only when an item has none.
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;

public abstract class NMapResourceProvider {
	protected final Context mContext;

	public NMapResourceProvider(Context context) {
		mContext = context;
	}

	/** The marker drawn for an item: its own image, else the provider's. */
	Drawable markerOf(NMapOverlayItem item, boolean selected) {
		Drawable d = item.getMarker();
		return d != null ? d : getDrawableForMarker(0, selected, item);
	}

	public abstract Drawable getCalloutBackground(NMapOverlayItem overlayItem);

	public abstract int[] getCalloutTextColors(NMapOverlayItem overlayItem);

	public abstract Drawable[] getCalloutRightButton(NMapOverlayItem overlayItem);

	public abstract String getCalloutRightButtonText(NMapOverlayItem overlayItem);

	public abstract Drawable[] getCalloutRightAccessory(NMapOverlayItem overlayItem);

	protected abstract Drawable getDrawableForMarker(int marker, boolean selected, NMapOverlayItem overlayItem);

	protected abstract int findResourceIdForMarker(int marker, boolean selected);

	public abstract Drawable[] getLocationDot();

	public abstract Drawable getDirectionArrow();

	public abstract int getParentLayoutIdForOverlappedListView();

	public abstract int getListItemLayoutIdForOverlappedListView();

	public abstract int getListItemTextViewId();

	public abstract int getListItemTailTextViewId();

	public abstract int getListItemImageViewId();

	public abstract int getListItemDividerId();

	public abstract int getOverlappedListViewId();

	public abstract int getLayoutIdForOverlappedListView();

	public abstract void setOverlappedListViewLayout(ListView listView, int width, int height, int marginLeft);

	public abstract void setOverlappedItemResource(NMapPOIitem item, ImageView imageView);
}
