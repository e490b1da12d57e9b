// Stand-in for the Naver map SDK (not served by any registry): converts between the map's geographic points and the
// view's pixels with a spherical Mercator projection; zoom level L is Mercator zoom L + 6, 256-pixel tiles, the
// controller's centre at the middle of the view.
package com.nhn.android.maps;

import android.graphics.Point;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapProjection {
	private static final double EARTH_RADIUS = 6378137.0;
	private final NMapView view;

	NMapProjection(NMapView view) {
		this.view = view;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, view.getMapController().getZoomLevel() + 6);
	}

	private double worldX(NGeoPoint p) {
		return (p.longitude + 180.0) / 360.0 * worldSize();
	}

	private double worldY(NGeoPoint p) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(NGeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		NGeoPoint center = view.getMapController().getMapCenter();
		out.x = (int) Math.round(worldX(point) - worldX(center) + view.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point) - worldY(center) + view.getHeight() / 2.0);
		return out;
	}

	/** Pixels that the given ground distance covers at the point's latitude and the current zoom. */
	public float metersToPixels(NGeoPoint point, float meters) {
		double metersPerPixel = Math.cos(Math.toRadians(point.latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize();
		return (float) (meters / metersPerPixel);
	}
}
