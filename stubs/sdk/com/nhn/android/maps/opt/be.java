// Stand-in for the Naver map SDK's internal tile dispatcher (not served by any registry): prepares decoded images for
// drawing and collects the tiles handed to the map for display.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

import java.util.ArrayList;

class be {
	/** Tiles handed on for display, oldest first. */
	final ArrayList<l> shown = new ArrayList<l>();

	/** A drawable copy of the image in the given config, or the image itself when it already is one; null for null. */
	Bitmap a(Bitmap bitmap, NGPoint point, Bitmap.Config config) {
		if (bitmap == null) {
			return null;
		}
		if (bitmap.isMutable() && bitmap.getConfig() == config) {
			return bitmap;
		}
		return bitmap.copy(config, true);
	}

	void a(l tile) {
		shown.add(tile);
	}
}
