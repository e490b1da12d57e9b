// Stand-in for the Naver map SDK (not served by any registry): ties map views to a host's lifecycle. It keeps the
// lifecycle state and the views set up on it; there is no map data service behind it.
package com.nhn.android.maps;

import android.content.Context;
import android.util.Log;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

import java.util.ArrayList;

public class NMapContext {
	private static final String TAG = "NMapContext";
	private final Context context;
	private final ArrayList<NMapView> views = new ArrayList<NMapView>();
	private NMapActivity.OnDataProviderListener dataProviderListener;
	private String state = "new";

	public NMapContext(Context context) {
		this.context = context;
	}

	private void moveTo(String next) {
		Log.d(TAG, context.getClass().getSimpleName() + " " + state + " -> " + next + ", views " + views.size());
		state = next;
	}

	public void onCreate() {
		moveTo("created");
	}

	public void onStart() {
		moveTo("started");
	}

	public void onResume() {
		moveTo("resumed");
	}

	public void onPause() {
		moveTo("paused");
	}

	public void onStop() {
		moveTo("stopped");
	}

	public void onDestroy() {
		views.clear();
		moveTo("destroyed");
	}

	public void setupMapView(NMapView mapView) {
		if (mapView != null && !views.contains(mapView)) {
			views.add(mapView);
		}
	}

	public void setMapDataProviderListener(NMapActivity.OnDataProviderListener listener) {
		dataProviderListener = listener;
	}

	/** No placemark service stands behind the stand-in: the listener hears that no placemark was found. */
	public void findPlacemarkAtLocation(double longitude, double latitude) {
		if (dataProviderListener != null) {
			dataProviderListener.onPlacemarkFound(new NGeoPoint(longitude, latitude), null, new NMapError(2, "no placemark service"));
		}
	}

	/** Puts every view set up here back to the default zoom level. */
	public void initMapLevelAndBounds() {
		for (NMapView view : views) {
			view.getMapController().setZoomLevel(11);
		}
	}
}
