// Stand-in for the Naver map SDK (not served by any registry): an overlay showing the items of an NMapPOIdata as
// markers. A tap on an item's marker focuses it, tells the OnStateChangeListener and
// has the manager show the callout view; a tap on the focused marker is a callout click.
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

public class NMapPOIdataOverlay extends NMapOverlay {
	public interface OnStateChangeListener {
		void onFocusChanged(NMapPOIdataOverlay overlay, NMapPOIitem item);

		void onCalloutClick(NMapPOIdataOverlay overlay, NMapPOIitem item);
	}

	private final NMapOverlayManager manager;
	private final NMapPOIdata data;
	private final Drawable selectedMarker;
	private OnStateChangeListener listener;
	private NMapPOIitem focused;

	NMapPOIdataOverlay(NMapOverlayManager manager, NMapPOIdata data, Drawable selectedMarker) {
		this.manager = manager;
		this.data = data;
		this.selectedMarker = selectedMarker;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	public NMapPOIdata getPOIdata() {
		return data;
	}

	public NMapPOIitem getFocusedItem() {
		return focused;
	}

	void setFocus(NMapPOIitem item) {
		if (item == focused) {
			return;
		}
		focused = item;
		manager.focusChanged(this, item);
		if (listener != null) {
			listener.onFocusChanged(this, item);
		}
	}

	private Rect markerBounds(NMapPOIitem item, NMapView view) {
		Point p = view.getMapProjection().toPixels(item.getPoint(), null);
		Drawable d = item == focused && selectedMarker != null ? selectedMarker : manager.markerOf(item, item == focused);
		int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
		int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
		// A marker stands on its point: bottom centre.
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	Rect boundsOf(NMapPOIitem item, NMapView view) {
		return markerBounds(item, view);
	}

	public boolean onTap(float x, float y, NMapView view) {
		for (int i = data.count() - 1; i >= 0; i--) {
			NMapPOIitem item = data.getPOIitem(i);
			if (markerBounds(item, view).contains((int) x, (int) y)) {
				if (item == focused) {
					if (listener != null) {
						listener.onCalloutClick(this, item);
					}
				} else {
					setFocus(item);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		for (int i = 0; i < data.count(); i++) {
			NMapPOIitem item = data.getPOIitem(i);
			Drawable d = item == focused && selectedMarker != null ? selectedMarker : manager.markerOf(item, item == focused);
			if (d != null) {
				d.setBounds(markerBounds(item, mapView));
				d.draw(canvas);
			}
		}
	}
}
