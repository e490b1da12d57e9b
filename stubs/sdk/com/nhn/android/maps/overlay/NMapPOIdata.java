// Stand-in for the Naver map SDK (not served by any registry): the points of interest one overlay shows, filled between
// beginPOIdata and endPOIdata.
package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

import java.util.ArrayList;

/** The resource provider is not needed: every item carries its own marker. */
public class NMapPOIdata {
	private final ArrayList<NMapPOIitem> items;
	private boolean filling;

	public NMapPOIdata(int capacity, NMapResourceProvider resourceProvider) {
		this.items = new ArrayList<NMapPOIitem>(capacity);
	}

	public void beginPOIdata(int count) {
		items.clear();
		items.ensureCapacity(count);
		filling = true;
	}

	public NMapPOIitem addPOIitem(double longitude, double latitude, String title, Drawable marker, Object tag) {
		if (!filling) {
			throw new IllegalStateException("addPOIitem outside beginPOIdata/endPOIdata");
		}
		NMapPOIitem item = new NMapPOIitem(new NGeoPoint(longitude, latitude), title, marker, tag);
		items.add(item);
		return item;
	}

	public void endPOIdata() {
		filling = false;
	}

	public int count() {
		return items.size();
	}

	public NMapPOIitem getPOIitem(int index) {
		return items.get(index);
	}
}
