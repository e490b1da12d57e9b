// Stand-in for the Naver map SDK's internal checks (not served by any registry).
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

final class o {
	private o() {
	}

	/** Usable: not null, and for a bitmap not recycled. */
	static boolean a(Object value) {
		return value != null && !(value instanceof Bitmap && ((Bitmap) value).isRecycled());
	}
}
