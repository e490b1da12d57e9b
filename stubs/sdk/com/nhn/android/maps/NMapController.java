// Stand-in for the Naver map SDK (not served by any registry): keeps the map's centre and zoom level and reports their
// changes to the view's state listener. There are no animation frames: animateTo reports a pan animation's start,
// moves the centre and reports its end.
package com.nhn.android.maps;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapController {
	static final int MIN_LEVEL = 1;
	static final int MAX_LEVEL = 14;
	/** animType of a pan, animState of its start and end, as onAnimationStateChange reports them. */
	static final int ANIM_TYPE_PAN = 2;
	static final int ANIM_STATE_START = 1;
	static final int ANIM_STATE_END = 2;

	private final NMapView view;
	// Before any call the map shows Seoul.
	private NGeoPoint center = new NGeoPoint(126.978371, 37.5666091);
	private int zoomLevel = 11;
	private boolean animating;

	NMapController(NMapView view) {
		this.view = view;
	}

	public NGeoPoint getMapCenter() {
		return new NGeoPoint(center.longitude, center.latitude);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int level) {
		level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
		if (level != zoomLevel) {
			zoomLevel = level;
			view.fireZoomLevelChange(level);
		}
	}

	public void setMapCenter(NGeoPoint point, int level) {
		setMapCenter(point.longitude, point.latitude, level);
	}

	public void setMapCenter(double longitude, double latitude, int level) {
		center = new NGeoPoint(longitude, latitude);
		view.fireCenterChange(getMapCenter());
		setZoomLevel(level);
	}

	public void animateTo(NGeoPoint point) {
		animating = true;
		view.fireAnimationStateChange(ANIM_TYPE_PAN, ANIM_STATE_START);
		center = new NGeoPoint(point.longitude, point.latitude);
		view.fireCenterChange(getMapCenter());
		animating = false;
		view.fireAnimationStateChange(ANIM_TYPE_PAN, ANIM_STATE_END);
	}

	/** True while a pan runs (only inside animateTo here). */
	public boolean isAnimationSatate() {
		return animating;
	}

	/** The stand-in never animates a zoom. */
	public boolean isZoomingAnimation() {
		return false;
	}

	/** Redraws the map with its overlays' current state. */
	public void reload() {
		view.invalidate();
	}
}
