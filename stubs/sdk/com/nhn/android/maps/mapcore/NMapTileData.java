// Stand-in for the Naver map SDK (not served by any registry): one tile download: the tile's key, its layer type, the
// URL it came from and, once decoded, its bitmap. Its Callback gets the downloaded stream.
package com.nhn.android.maps.mapcore;

import android.graphics.Bitmap;

import java.io.InputStream;

public class NMapTileData {
	public interface Callback {
		void processData(InputStream stream, int length, NMapTileData tileData, int errCode);
	}

	private final int key;
	private final int type;
	private final String requestUrl;
	private Bitmap bitmap;

	public NMapTileData(int key, int type, String requestUrl) {
		this.key = key;
		this.type = type;
		this.requestUrl = requestUrl;
	}

	/** The layer type of the downloaded image. */
	public int a() {
		return type;
	}

	/** The key of the tile the image belongs to. */
	public int b() {
		return key;
	}

	/** The decoded bitmap, or null. */
	public Bitmap c() {
		return bitmap;
	}

	public void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Drops the bitmap nobody took; it may be a tile's base bitmap, so it is not recycled here. */
	public void d() {
		bitmap = null;
	}

	public String getRequestUrl() {
		return requestUrl;
	}
}
