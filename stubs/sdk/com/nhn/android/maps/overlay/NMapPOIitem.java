// Stand-in for the Naver map SDK (not served by any registry): a point of interest of an NMapPOIdata.
package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapPOIitem extends NMapOverlayItem {
	public NMapPOIitem(NGeoPoint point, String title, Drawable marker, Object tag) {
		super(point, title, marker, tag);
	}
}
