// Stand-in for the Naver map SDK (not served by any registry): one marker of an overlay: point, title, marker image and tag.
package com.nhn.android.maps;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapOverlayItem {
	private final NGeoPoint point;
	private final String title;
	private final Drawable marker;
	private final Object tag;

	public NMapOverlayItem(NGeoPoint point, String title, Drawable marker, Object tag) {
		this.point = point;
		this.title = title;
		this.marker = marker;
		this.tag = tag;
	}

	public NGeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getMarker() {
		return marker;
	}

	public Object getTag() {
		return tag;
	}
}
