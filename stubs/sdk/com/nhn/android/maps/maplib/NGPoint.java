// Stand-in for the Naver map SDK (not served by any registry): a tile's position in the tile grid, filled by the tile manager.
package com.nhn.android.maps.maplib;

public class NGPoint {
	public int x;
	public int y;

	public NGPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
