// Stand-in for the Naver map SDK (not served by any registry). No map renderer: a ViewGroup that keeps its controller
// (centre, zoom), its projection and the overlays it is given, draws those overlays over a plain opaque colour, hands a
// tap to the POI overlays (which select the hit item) and lays out the callout view the overlay manager adds.
package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

import java.util.ArrayList;

public class NMapView extends ViewGroup {
	public interface OnMapStateChangeListener {
		void onMapInitHandler(NMapView mapView, NMapError errorInfo);

		void onMapCenterChange(NMapView mapView, NGeoPoint center);

		void onMapCenterChangeFine(NMapView mapView);

		void onZoomLevelChange(NMapView mapView, int level);

		void onAnimationStateChange(NMapView mapView, int animType, int animState);
	}

	private final NMapController controller;
	private final NMapProjection projection;
	private final ArrayList<NMapOverlay> overlays = new ArrayList<NMapOverlay>();
	private OnMapStateChangeListener listener;
	private String appName;

	public NMapView(Context context) {
		this(context, null);
	}

	public NMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		controller = new NMapController(this);
		projection = new NMapProjection(this);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public NMapController getMapController() {
		return controller;
	}

	public NMapProjection getMapProjection() {
		return projection;
	}

	/** The overlays drawn over the map, bottom first; the overlay manager adds and removes them. */
	public ArrayList<NMapOverlay> getOverlays() {
		return overlays;
	}

	public void setOnMapStateChangeListener(OnMapStateChangeListener listener) {
		this.listener = listener;
		if (listener != null) {
			// The stand-in has no map data to load, so a view is ready as soon as it is set up.
			listener.onMapInitHandler(this, appName == null ? new NMapError(1, "no app name set") : null);
		}
	}

	void fireCenterChange(NGeoPoint center) {
		if (listener != null) {
			listener.onMapCenterChange(this, center);
			listener.onMapCenterChangeFine(this);
		}
		invalidate();
	}

	void fireZoomLevelChange(int level) {
		if (listener != null) {
			listener.onZoomLevelChange(this, level);
		}
		invalidate();
	}

	void fireAnimationStateChange(int animType, int animState) {
		if (listener != null) {
			listener.onAnimationStateChange(this, animType, animState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are callout views: centred above the focused marker's point.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			android.graphics.Point p = new android.graphics.Point((r - l) / 2, (b - t) / 2);
			if (child.getTag(android.R.id.content) instanceof NGeoPoint) {
				projection.toPixels((NGeoPoint) child.getTag(android.R.id.content), p);
			}
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In place of map tiles: an opaque land colour, so nothing under the view shows through.
		canvas.drawColor(0xFFE9E5DC);
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The top-most POI overlay with a marker under the finger takes the tap.
			for (int i = overlays.size() - 1; i >= 0; i--) {
				NMapOverlay overlay = overlays.get(i);
				if (overlay instanceof NMapPOIdataOverlay && ((NMapPOIdataOverlay) overlay).onTap(event.getX(), event.getY(), this)) {
					return true;
				}
			}
			Log.d("NMapView", "tap on no marker at " + event.getX() + "," + event.getY());
		}
		return true;
	}
}
