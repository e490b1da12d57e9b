// Stand-in for the Naver map SDK's internal image loader (not served by any registry): loads a tile image by URL.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

final class d {
	private d() {
	}

	/** The image at url, or null when it cannot be read or decoded. */
	static Bitmap a(String url) {
		if (url == null) {
			return null;
		}
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w("NMapTileLoader", "cannot load " + url + ": " + e);
			return null;
		}
	}
}
