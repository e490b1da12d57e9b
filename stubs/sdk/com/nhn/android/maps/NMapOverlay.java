// Stand-in for the Naver map SDK (not served by any registry): something NMapView draws over the map, in the order it was added.
package com.nhn.android.maps;

import android.graphics.Canvas;

public class NMapOverlay {
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
	}
}
