// Stand-in for the Naver map SDK (not served by any registry): adds overlays to and removes them from an NMapView,
// makes POI data overlays, and shows the callout view its listener makes for the focused item.
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.ArrayList;

public class NMapOverlayManager {
	public interface OnCalloutOverlayViewListener {
		View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds);
	}

	/** Set through setOnCalloutOverlayListener; the stand-in shows callouts only as views. */
	public interface OnCalloutOverlayListener {
	}

	private final NMapView mapView;
	private final NMapResourceProvider resourceProvider;
	private OnCalloutOverlayViewListener calloutViewListener;
	private OnCalloutOverlayListener calloutListener;
	private View callout;

	public NMapOverlayManager(Context context, NMapView mapView, NMapResourceProvider resourceProvider) {
		this.mapView = mapView;
		this.resourceProvider = resourceProvider;
	}

	public void addOverlay(NMapOverlay overlay) {
		if (!mapView.getOverlays().contains(overlay)) {
			mapView.getOverlays().add(overlay);
		}
		mapView.invalidate();
	}

	public void removeOverlay(NMapOverlay overlay) {
		if (overlay instanceof NMapPOIdataOverlay && ((NMapPOIdataOverlay) overlay).getFocusedItem() != null) {
			hideCallout();
		}
		mapView.getOverlays().remove(overlay);
		mapView.invalidate();
	}

	public boolean hasOverlay(NMapOverlay overlay) {
		return mapView.getOverlays().contains(overlay);
	}

	public void clearOverlays() {
		hideCallout();
		mapView.getOverlays().clear();
		mapView.invalidate();
	}

	/** Redraws the map after overlays changed. */
	public void populate() {
		mapView.requestLayout();
		mapView.invalidate();
	}

	public NMapPOIdataOverlay createPOIdataOverlay(NMapPOIdata poiData, Drawable selectedMarker) {
		NMapPOIdataOverlay overlay = new NMapPOIdataOverlay(this, poiData, selectedMarker);
		addOverlay(overlay);
		return overlay;
	}

	/** Clears the focus of every POI overlay on the map. */
	public void deselectFocusedItem() {
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(mapView.getOverlays())) {
			if (overlay instanceof NMapPOIdataOverlay) {
				((NMapPOIdataOverlay) overlay).setFocus(null);
			}
		}
	}

	public void setOnCalloutOverlayViewListener(OnCalloutOverlayViewListener listener) {
		calloutViewListener = listener;
	}

	public void setOnCalloutOverlayListener(OnCalloutOverlayListener listener) {
		calloutListener = listener;
	}

	Drawable markerOf(NMapOverlayItem item, boolean selected) {
		return resourceProvider != null ? resourceProvider.markerOf(item, selected) : item.getMarker();
	}

	void focusChanged(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		hideCallout();
		if (item == null || calloutViewListener == null) {
			return;
		}
		View view = calloutViewListener.onCreateCalloutOverlayView(overlay, item, overlay.boundsOf(item, mapView));
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// NMapView lays the callout out above this point.
			view.setTag(android.R.id.content, item.getPoint());
			mapView.addView(view);
			callout = view;
		}
	}

	private void hideCallout() {
		if (callout != null) {
			mapView.removeView(callout);
			callout = null;
		}
	}
}
