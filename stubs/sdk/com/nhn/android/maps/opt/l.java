// Stand-in for the Naver map SDK's internal map tile (not served by any registry): position, key, state and bitmap.
// States: 2 waits for its base image, 3 has it and waits for the type-2 layer, 4/6/5 wait for the layers of type
// 3/4/5, 7 is complete, 8 failed.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

class l {
	/** Bitmap configs of decoded tiles: full colour, and the 16-bit one of type-4 layers drawn without l.b(). */
	static final Bitmap.Config a = Bitmap.Config.ARGB_8888;
	static final Bitmap.Config b = Bitmap.Config.RGB_565;
	/** Whether type-4 layers are composited over the base tile in full colour. */
	static boolean c;

	final int key;
	final int x;
	final int y;
	int state = 2;
	Bitmap bitmap;

	l(int key, int x, int y) {
		this.key = key;
		this.x = x;
		this.y = y;
	}

	static boolean b() {
		return c;
	}

	void a(int state) {
		this.state = state;
	}

	void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	boolean h() {
		return state == 2;
	}

	boolean i() {
		return state == 3;
	}

	boolean j() {
		return state == 4;
	}

	boolean k() {
		return state == 6;
	}

	boolean l() {
		return state == 5;
	}
}
