// Stand-in for the Naver map SDK's internal tile manager (not served by any registry): knows the tiles on screen by key,
// which layers the map shows, and queues tiles for the next layer's download.
// Layers: the base image is of type i(). Mode j(): 0 shows the base only; 1 goes on to the first overlay layer shown,
// l() (type 4), k() (type 3), m() (type 5), else to the type-2 layer; 2 goes from the type-2 layer to those overlays.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

import java.util.ArrayList;
import java.util.HashMap;

class aL {
	private final HashMap<Integer, l> tiles = new HashMap<Integer, l>();
	private final int baseType;
	private final int mode;
	private final boolean layer3;
	private final boolean layer4;
	private final boolean layer5;
	/** Tiles queued for the type-2 layer, and for the overlay layers of types 3, 4 and 5. */
	final ArrayList<l> waitSecond = new ArrayList<l>();
	final ArrayList<l> wait3 = new ArrayList<l>();
	final ArrayList<l> wait4 = new ArrayList<l>();
	final ArrayList<l> wait5 = new ArrayList<l>();

	aL(int baseType, int mode, boolean layer3, boolean layer4, boolean layer5) {
		this.baseType = baseType;
		this.mode = mode;
		this.layer3 = layer3;
		this.layer4 = layer4;
		this.layer5 = layer5;
	}

	void put(l tile) {
		tiles.put(tile.key, tile);
	}

	/** The tile of a key, or null when it left the screen. */
	l c(int key) {
		return tiles.get(key);
	}

	/** The bitmap a tile shows so far, to draw an overlay layer on. */
	Bitmap d(int key) {
		l tile = tiles.get(key);
		return tile != null ? tile.bitmap : null;
	}

	/**
	 * Which layer the tile of key waits for (2 base, 3 the type-2 layer, 4/6/5 the overlay layers of type 3/4/5), 0 for
	 * none; fills point with the tile's grid position.
	 */
	int a(int key, int tileType, NGPoint point) {
		l tile = tiles.get(key);
		if (tile == null) {
			return 0;
		}
		point.x = tile.x;
		point.y = tile.y;
		return tile.h() ? 2 : tile.i() ? 3 : tile.j() ? 4 : tile.k() ? 6 : tile.l() ? 5 : 0;
	}

	int i() {
		return baseType;
	}

	int j() {
		return mode;
	}

	boolean k() {
		return layer3;
	}

	boolean l() {
		return layer4;
	}

	boolean m() {
		return layer5;
	}

	void a(l tile) {
		waitSecond.add(tile);
	}

	void b(l tile) {
		wait3.add(tile);
	}

	void c(l tile) {
		wait4.add(tile);
	}

	void d(l tile) {
		wait5.add(tile);
	}
}
