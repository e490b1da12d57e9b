/*
 * Wraps the Naver map SDK in a base fragment that subclasses extend: they must override
 * onCreateView, and the map view is then located, set up and bound to a private NMapContext in
 * onActivityCreated. After that, mapInit must run before any overlay method, because it creates
 * the controller, the overlay manager and the list that the later methods use. Points of interest
 * arrive as CommonNMapItem lists and become POI overlays, kept either in a list or in a single
 * slot. A distance overlay is created once and then updated in place. Lifecycle callbacks are
 * forwarded to the map context, and onStart reports a screen view through the host activity.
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
import android.widget.Toast;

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
import com.fenravo.guesthouse.fragment.GuestHouseLocationMapFragment;

import java.util.ArrayList;

public class CommonNMapFragment extends Fragment
{	
	/**
	 * Set in onAttach, so the host activity must be a CommonNMapFragmentActivity or the cast
	 * fails; onStart uses it to send tracking.
	 */
	public CommonNMapFragmentActivity mAct;
	protected NMapView mMapView;
	protected NMapController mMapController;
	protected CommonNMapResourceProvider mMapResProvider;
	protected NMapOverlayManager mMapOveralyMgr;
	private NMapContext mMapContext;
	private CommonNMapArroundOverlay mMapArroundOverlay;
	/**
	 * One entry per addItem call, in call order, so an index here names one batch of items; it
	 * stays null until mapInit runs.
	 */
	protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray;
	/**
	 * Holds the overlay most recently made by addSingleItem; it is kept apart from the list above.
	 */
	protected NMapPOIdataOverlay mMapSinglePoiDataOveray;
	
    //google tracking info
	private String mTrackingScreenName;
	
	//MAP LISTENER CALLBACK
	private final NMapView.OnMapStateChangeListener MAP_LISTENER
		= new NMapView.OnMapStateChangeListener() {

	        @Override
		public void onAnimationStateChange(NMapView mapView, int animType, int animState) {
		}

		@Override
		public void onMapCenterChange(NMapView mapView, NGeoPoint center) {
		}

		@Override
		public void onMapCenterChangeFine(NMapView mapView) {
		}

		@Override
		public void onZoomLevelChange(NMapView mapView, int level) {
		}

		// Only failed initialisation is surfaced, as a short toast showing the error text; a null
		// errorInfo means the map started normally.
		@Override
		public void onMapInitHandler(NMapView mapView, NMapError errorInfo) {
			if (errorInfo != null) {
				Toast.makeText(MainActivity._instance, errorInfo + "", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// depth-first search for the first NMapView in the view tree
	private NMapView findMapView(View v){
		// Leaf views cannot contain a map, so the search returns null for them straight away.
		if((v instanceof ViewGroup) == false){
			return null;
		}

		ViewGroup vg = (ViewGroup)v;
		if(vg instanceof NMapView){
			return (NMapView)vg;
		}

		// Non-ViewGroup children are skipped, and the first match wins. For example, in a
		// LinearLayout whose second child is a FrameLayout holding an NMapView, the recursion into
		// the FrameLayout returns that view.
		for(int i=0; i<vg.getChildCount(); i++){
			View child = vg.getChildAt(i);
			if(child instanceof ViewGroup){
				NMapView m = findMapView(child);
				if(m != null) return m;
			}
		}

		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mAct = (CommonNMapFragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The context must exist before onActivityCreated calls setupMapView, and before the
		// lifecycle methods below forward to it.
		mMapContext = new NMapContext(MainActivity._instance);
		mMapContext.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{
		// Subclasses supply the layout; calling the base version always throws.
		throw new IllegalArgumentException("onCreateView should be implemented in the subclass of NMapFragment.");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Depends on that fragment's static instance and view already being set. If no NMapView is
		// found, a new one is built here and is not added to any layout.
		mMapView = findMapView(GuestHouseLocationMapFragment._instance.mView);
		if (mMapView == null) {
			mMapView = new NMapView(MainActivity._instance);
		}
		
		mMapView.setAppName(MainActivity._instance.getString(R.string.app_name));
		
		// Binds the view to this fragment's context, so the view follows the pause and resume
		// calls forwarded further down.
		mMapContext.setupMapView(mMapView);
	}
	
	/**
	 * Must run after onActivityCreated, since it dereferences mMapView. Calling it again replaces
	 * the overlay list and manager, dropping references to earlier overlays.
	 */
	public void mapInit(String clientId)
	{
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		
		//map controller 생성
		mMapController = mMapView.getMapController();
		
		//map data
		mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();
		
		//resource provider
		mMapResProvider = new CommonNMapResourceProvider(MainActivity._instance);
		
		//overlay manager
		mMapOveralyMgr = new NMapOverlayManager(MainActivity._instance, mMapView, mMapResProvider);
		
		//set map ZoomLevel
		mMapController.setZoomLevel(8);
		
    	//set map state listener
		mMapView.setOnMapStateChangeListener(MAP_LISTENER);
	}
	
	public void clearOverlays()
	{
        mMapOveralyMgr.clearOverlays();
	}
	
	/**
	 * Removes every batch from the manager, then empties the list; populate is called once at the
	 * end rather than once per overlay.
	 */
	public void removePOIDataOverlay(){
		if(mMapPoiDataOveray != null){
			for (NMapPOIdataOverlay poiDataOverlay : mMapPoiDataOveray){
				mMapOveralyMgr.removeOverlay(poiDataOverlay);
			}
			mMapPoiDataOveray.clear();
			mMapOveralyMgr.populate();
		}
    }
	
	public void removePOIDataOverlay(int idx){
		// An index at or above the size is ignored. For example, with 2 batches, idx 2 does
		// nothing and idx 1 removes the second batch.
		if(mMapPoiDataOveray != null && getPOIDataOverlaySize() > idx){
			mMapOveralyMgr.removeOverlay(mMapPoiDataOveray.get(idx));
			mMapPoiDataOveray.remove(idx);
			mMapOveralyMgr.populate();
		}
    }
	
	public int getPOIDataOverlaySize(){
		return (mMapPoiDataOveray != null ? mMapPoiDataOveray.size() : 0);
	}
	
	public void removeSinglePOIDataOverlay()
	{
		// The field keeps its reference after removal, so setOnItemSingleStateChangeListener can
		// still reach the removed overlay.
		if (mMapSinglePoiDataOveray != null)
		{
			mMapOveralyMgr.removeOverlay(mMapSinglePoiDataOveray);
			mMapOveralyMgr.populate();
		}
	}
	
	public void addItem(ArrayList<CommonNMapItem> items)
	{
		int itemCount = items.size();
		// The count is given to the POI data up front. Each item is passed longitude first, the
		// argument order the SDK uses.
		NMapPOIdata mapPoiData = new NMapPOIdata(itemCount, mMapResProvider);
		mapPoiData.beginPOIdata(itemCount);
		
		for (CommonNMapItem item : items)
		{
			mapPoiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
		}
		
		mapPoiData.endPOIdata();
		// The new overlay is appended, so its index equals the previous result of
		// getPOIDataOverlaySize.
		mMapPoiDataOveray.add(mMapOveralyMgr.createPOIdataOverlay(mapPoiData, null));
		
		mMapOveralyMgr.deselectFocusedItem();
	}
	
	public void addSingleItem(CommonNMapItem item)
	{
		NMapPOIdata mapPoiData = new NMapPOIdata(1, mMapResProvider);
		mapPoiData.beginPOIdata(1);
		mapPoiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);

		mapPoiData.endPOIdata();
		mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay(mapPoiData, null);

		mMapOveralyMgr.deselectFocusedItem();
	}
	
	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayViewListener listener){
		mMapOveralyMgr.setOnCalloutOverlayViewListener(listener);
	}
	
	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayListener listener){
		mMapOveralyMgr.setOnCalloutOverlayListener(listener);
	}
	
	/**
	 * Reaches only the overlays that exist at call time; batches added later do not get the
	 * listener.
	 */
	public void setOnItemStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener onPOIdataStateChangeListener){
		for (NMapPOIdataOverlay poiDataOverlay : mMapPoiDataOveray){
			poiDataOverlay.setOnStateChangeListener(onPOIdataStateChangeListener);
		}
	}
	
	public void setOnItemSingleStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener onPOIdataStateChangeListener){
		mMapSinglePoiDataOveray.setOnStateChangeListener(onPOIdataStateChangeListener);
	}
	
	public void addItemOveray(final View view)
	{
		// Replaces any view listener set through addItemOverayListener. The same view instance is
		// returned for every tapped item and is re-initialised for each one when it is a
		// CommonNMapCalloutOverlayView.
		mMapOveralyMgr.setOnCalloutOverlayViewListener(new NMapOverlayManager.OnCalloutOverlayViewListener() {
			
			@Override
			public View onCreateCalloutOverlayView(NMapOverlay itemOverlay,	NMapOverlayItem overlayItem, Rect itemBounds) 
			{
				// set your callout overlay view
				if (view != null && view instanceof CommonNMapCalloutOverlayView) {
					((CommonNMapCalloutOverlayView) view).init(itemOverlay, overlayItem, itemBounds);
				}
				return view;
			}
		});
	}
	
	public void addDistanceArround(Bitmap icon, String target_lat, String target_lng, int distance)
	{
		//overlay 생성
		mMapArroundOverlay = new CommonNMapArroundOverlay(icon, target_lat, target_lng, distance);
		//overlay 설정 및 추가
        mMapOveralyMgr.addOverlay(mMapArroundOverlay);
	}
	
	public void updateDistanceArround(String target_lat, String target_lng, int distance){
		// Requires an earlier addDistanceArround; the reload then redraws the map with the changed
		// position and distance.
		mMapArroundOverlay.update(target_lat, target_lng, distance);
		mMapController.reload();
	}
	
	public void loadDistanceArround(Bitmap icon, String target_lat, String target_lng, int distance){
		// A fresh overlay is added when none exists or the manager no longer holds it, for example
		// after clearOverlays; otherwise the existing one is updated in place.
		if (mMapArroundOverlay == null || !mMapOveralyMgr.hasOverlay(mMapArroundOverlay))
		{
			addDistanceArround(icon, target_lat, target_lng, distance);
		}else{
			updateDistanceArround(target_lat, target_lng, distance);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mMapContext.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		mMapContext.onResume();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		mMapContext.onStart();
		
		if (mAct != null)
		{
			// Sends whatever name was set before onStart; the activity's sendTracking ignores a
			// null name.
			mAct.sendTracking(mTrackingScreenName);
		}
	}
	
	@Override
	public void onStop()
	{
		// Stop and destroy reach the map context before super, the reverse of the start and resume
		// order.
		mMapContext.onStop();
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		mMapContext.onDestroy();
		super.onDestroy();
	}
	
	public void setMapCenter(double latitude, double longitude, int zoom){
		// NGeoPoint and setMapCenter both take longitude first, so the arguments are swapped from
		// this method's latitude-then-longitude order.
		mMapController.animateTo(new NGeoPoint(longitude, latitude));
		mMapController.setMapCenter(longitude, latitude, zoom);
	}
	
	//setter
	public void setTrackingScreenName(String trackingScreenName)
	{
		mTrackingScreenName = trackingScreenName;
	}
	public void setTrackingScreenName(int trackingScreenNameResId){
		mTrackingScreenName = getString(trackingScreenNameResId);
	}
}
