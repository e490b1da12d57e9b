/*
 * Hosts a Naver map inside a support fragment and wraps the map library calls used to show
 * markers, callout views and a distance-around overlay. The NMapContext made in onCreate is passed
 * each later lifecycle event. onActivityCreated finds the NMapView and binds it to that context.
 * mapInit must run after that, because it creates the controller, overlay manager and marker list
 * that the add and remove methods use. Multi-item marker overlays are kept in a list whose order
 * the remove-by-index method relies on, while the single-item overlay and the around overlay each
 * live in their own field.
 */
package com.fenravo.guesthouse.map.naver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.kr.drabetia.guesthouse.R;

import com.nhn.android.maps.NMapContext;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.fragment.GuestHouseDetailMapFragment;

import java.util.ArrayList;

public class CommonNMapSoloFragment extends Fragment {
	/**
	 * Set in onAttach by casting the host activity, so the host must be a
	 * CommonNMapFragmentActivity or attaching throws ClassCastException; onStart uses it to send
	 * the tracking screen name.
	 */
	public CommonNMapFragmentActivity mAct;
	
	protected NMapView mMapView;
	
	private NMapContext mMapContext;
	protected NMapController mMapController;
	protected NMapOverlayManager mMapOveralyMgr;
	protected CommonNMapResourceProvider mMapResProvider;
	protected NMapPOIdataOverlay mMapSinglePoiDataOveray;
	/**
	 * Null until mapInit; each addItem call appends one overlay, and removePOIDataOverlay(int)
	 * indexes into this list in that order.
	 */
	protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray;
	/**
	 * Null until the first addDistanceArround, which is how loadDistanceArround tells creating
	 * from updating.
	 */
	private CommonNMapArroundOverlay mMapArroundOverlay;

	private String mTrackingScreenName;
	
	// map state change listener
	private final NMapView.OnMapStateChangeListener MAP_LISTENER = new NMapView.OnMapStateChangeListener() {
		
		@Override
		public void onZoomLevelChange(NMapView mapView, int zoomLevel) {}
		
		@Override
		public void onMapInitHandler(NMapView mapView, NMapError errorInfo) {}
		
		@Override
		public void onMapCenterChangeFine(NMapView mapView) {}
		
		@Override
		public void onMapCenterChange(NMapView mapView, NGeoPoint center) {}
		
		@Override
		public void onAnimationStateChange(NMapView mapView, int animType, int animState) {}
	};
	
	// find NMapView in the given view hierarchy
	private NMapView findMapView(View v) {
		// Depth-first search: a non-ViewGroup gives null, the view itself is returned if it is an
		// NMapView, otherwise children are searched in index order and the first match wins, so
		// with two map views the earlier-placed one is used.
		if ((v instanceof ViewGroup) == false)
			return null;

		ViewGroup vg = (ViewGroup) v;

		if (vg instanceof NMapView) {
			return (NMapView) vg;
		}

		int childCount = vg.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = vg.getChildAt(i);

			if ((child instanceof ViewGroup) == false) {
				continue;
			}

			NMapView nMapView = findMapView(child);
			if (nMapView != null)
				return nMapView;
		}

		return null;
	}

	/** Fragment life cycles **/
	/*****************************************/
	// onAttach
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (CommonNMapFragmentActivity) activity;		
	}

	// onCreate : called only one time when Fragment is created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the main activity rather than this fragment's host; every later lifecycle
		// method forwards to this context, so it must exist from here on.
		mMapContext = new NMapContext(MainActivity._instance);
		mMapContext.onCreate();

	}

	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Always throws, so a subclass must override onCreateView and inflate a layout that
		// contains an NMapView.
		throw new IllegalArgumentException("onCreateView should be implemented in the subclass of NMapFragment.");
	}
	

	// onActivityCreated
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The map view is looked up in the view of the GuestHouseDetailMapFragment instance, not
		// in this fragment's own view, so that fragment's view must already exist at this point.
		mMapView = findMapView( GuestHouseDetailMapFragment._instance.mView );
		
		if (mMapView == null) {
			throw new IllegalArgumentException("NMapFragment dose not have an instance of NMapView.");
		}

		mMapView.setAppName(MainActivity._instance.getString(R.string.app_name));
		
		// Binds the found view to the context created in onCreate, so the context's later
		// lifecycle calls drive this view.
		mMapContext.setupMapView(mMapView);

	}
	
	/** map initialize **/
	public void mapInit(String appKey) {
		
		// Call after onActivityCreated, since mMapView is found there; until this runs the
		// controller, manager, resource provider and list are null and the add and remove methods
		// cannot be used.
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		
		mMapController = mMapView.getMapController();
		mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();
		mMapResProvider = new CommonNMapResourceProvider( MainActivity._instance );
		mMapOveralyMgr = new NMapOverlayManager(MainActivity._instance, mMapView, mMapResProvider);
        
		mMapView.setOnMapStateChangeListener(MAP_LISTENER);
		
		// set zoom level
		mMapController.setZoomLevel(8);
		
	}
	
	/** Common **/
	public void clearOverlays() {
		mMapOveralyMgr.clearOverlays();
	}
	

	/** POI Data Overlay **/
	public void removePOIDataOverlay() {
		// Removes every listed overlay from the manager, empties the list, then repopulates once;
		// the single-item and around overlays stay in place.
		if ( mMapPoiDataOveray != null ) {
			
			for (NMapPOIdataOverlay poiDataOveray : mMapPoiDataOveray ) {
				mMapOveralyMgr.removeOverlay( poiDataOveray );
			}
			
			mMapPoiDataOveray.clear();
			mMapOveralyMgr.populate();
		}
	}
	
	public void removePOIDataOverlay( int index ) {
		if ( mMapPoiDataOveray != null ) {
			// An index outside 0..size-1 makes get throw IndexOutOfBoundsException before anything
			// is removed; after a removal, later indexes shift down by one.
			mMapOveralyMgr.removeOverlay( mMapPoiDataOveray.get(index) );
			mMapPoiDataOveray.remove(index);
			mMapOveralyMgr.populate();
		}
	}
	
	public int getPOIDataOverlaySize() {
		if ( mMapPoiDataOveray != null ) {
			return mMapPoiDataOveray.size();
		} else {
			return 0;
		}
	}
	
	public void removeSinglePOIDataOverlay() {
		// The field is not cleared here, so it still refers to the removed overlay until the next
		// addSingleItem replaces it.
		if (mMapSinglePoiDataOveray != null) {
			mMapOveralyMgr.removeOverlay( mMapSinglePoiDataOveray );
			mMapOveralyMgr.populate();
		}
	}
	
	/********************/
	/** Add Overlay   **/
	/********************/

	public void addItem(ArrayList<CommonNMapItem> items) {
		
		// All items go into one POI data set, so one call yields one overlay appended to the list;
		// two calls with 3 and 5 items give a list size of 2, not 8.
		int listCount = items.size();
		NMapPOIdata poiData = new NMapPOIdata( listCount, mMapResProvider );
		poiData.beginPOIdata(listCount);
		
		for (CommonNMapItem item : items ) {
			poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA );
		}
	   
		poiData.endPOIdata();

		// create POI data overlay
		mMapPoiDataOveray.add( mMapOveralyMgr.createPOIdataOverlay( poiData, null ) );
		
		mMapOveralyMgr.deselectFocusedItem();
	}

	/**
	 * Replaces the single-overlay field on each call without removing the earlier overlay from the
	 * manager.
	 */
	public void addSingleItem(CommonNMapItem item) {
		// Markers for POI item
		NMapPOIdata poiData = new NMapPOIdata(1, mMapResProvider);
		poiData.beginPOIdata(1);
	   
	    poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA );
	   
		poiData.endPOIdata();

		// create POI data overlay
		mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay(poiData, null);
		
		mMapOveralyMgr.deselectFocusedItem();
	}

	/**
	 * This overload and addItemOveray set the same manager callback, so whichever is called last
	 * is the one used.
	 */
	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayViewListener listener ) {
		mMapOveralyMgr.setOnCalloutOverlayViewListener(listener);
	}
	
	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayListener listener ) {
		mMapOveralyMgr.setOnCalloutOverlayListener(listener);
	}
	
	public void setOnItemStateChangeListener( NMapPOIdataOverlay.OnStateChangeListener listener ) {
		// Only overlays already in the list get the listener; overlays added by later addItem
		// calls must be given it again.
		for (NMapPOIdataOverlay poiDataOveray : mMapPoiDataOveray ) {
			poiDataOveray.setOnStateChangeListener( listener );
		}
	}
	
	public void setOnItemSingleStateChangeListener( NMapPOIdataOverlay.OnStateChangeListener listener ) {
		// Needs addSingleItem to have run first, since the field is null before that.
		mMapSinglePoiDataOveray.setOnStateChangeListener( listener );
	}
	
	public void addItemOveray(final View view) {
		
		NMapOverlayManager.OnCalloutOverlayViewListener onCalloutOverlayViewListener = new NMapOverlayManager.OnCalloutOverlayViewListener() {
			@Override
			public View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
		
				// The same view instance is returned for every tapped item, re-initialised with
				// that item's overlay, item and bounds when it is a CommonNMapCalloutOverlayView;
				// a null view is returned as is.
				if (view!=null && view instanceof CommonNMapCalloutOverlayView) {
					((CommonNMapCalloutOverlayView)view).init( itemOverlay, overlayItem, itemBounds );
				}
		
				return view;
			}
		};
		mMapOveralyMgr.setOnCalloutOverlayViewListener(onCalloutOverlayViewListener);
	}
	
	/****************************/
	/** Information arround **/
	/****************************/
	public void addDistanceArround(Bitmap arround_bitmap, String locationX, String locationY, int distance) {
		mMapArroundOverlay = new CommonNMapArroundOverlay( arround_bitmap, locationX, locationY, distance );
		mMapOveralyMgr.addOverlay(mMapArroundOverlay);
	}
	
	public void updateDistanceArround(String locationX, String locationY, int distance) {
		// Needs the around overlay to exist already; reload redraws the map so the moved overlay
		// shows.
		mMapArroundOverlay.update( locationX, locationY, distance );
		mMapController.reload();
	}
	
	public void loadDistanceArround(Bitmap arround_bitmap, String locationX, String locationY, int distance) {
		
		// The bitmap is used only on the first call; later calls move and resize the existing
		// overlay and ignore it.
		if ( mMapArroundOverlay == null )
			addDistanceArround( arround_bitmap, locationX, locationY, distance );
		else
			updateDistanceArround( locationX, locationY, distance );
	}
	
	/********************/
	/** Life cycles   **/
	/********************/
	@Override
	public void onStart() {
		super.onStart();
		mMapContext.onStart();
		
		if ( mAct!=null ) {
			// Sends the name set before start; if no setter was called, the value sent is null.
			mAct.sendTracking(mTrackingScreenName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mMapContext.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		mMapContext.onPause();
	}

	@Override
	public void onStop() {
		// The map context is stopped before the fragment's own stop, and in onDestroy it is
		// likewise destroyed before super.onDestroy.
		mMapContext.onStop();
        super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		mMapContext.onDestroy();
		super.onDestroy();
	}
	
	/*******************/
	/** Tracking  **/
	/*******************/
	public void setTrackingScreenName( String trackingScreenName ) {
		mTrackingScreenName = trackingScreenName;
	}
	public void setTrackingScreenName( int trackingScreenNameResId ) {
		// getString needs the fragment attached to an activity to resolve the resource id.
		mTrackingScreenName = getString(trackingScreenNameResId);
	}

}
