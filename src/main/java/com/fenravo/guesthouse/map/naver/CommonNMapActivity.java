/*
 * Base map activity over NMapActivity. onCreate builds the NMapView, and mapInit must then run
 * before any overlay method, because those methods dereference the controller, overlay manager and
 * POI list it creates. POIs are added in batches, each becoming one overlay kept in a list, or as
 * one separate single overlay. One circular "around" overlay is created on first use and moved
 * afterwards. Google Analytics is optional: setGoogleAnalytics creates the tracker, onStart sends
 * a screen view, and onDestroy closes the tracker.
 */
package com.fenravo.guesthouse.map.naver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nhn.android.maps.NMapActivity;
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
import com.fenravo.guesthouse.data.DeviceInfo;

import java.util.ArrayList;

public abstract class CommonNMapActivity extends NMapActivity {

	private static final String TAG = CommonNMapActivity.class.getSimpleName();

	protected Handler mHandler = null;
	
	protected NMapView mMapView = null;

	protected NMapController mMapController = null;

	protected CommonNMapArroundOverlay mMapArroundOverlay = null;

	protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray = null;

	protected NMapPOIdataOverlay mMapSinglePoiDataOveray = null;

	protected CommonNMapResourceProvider mMapResProvider = null;

	protected NMapOverlayManager mMapOveralyMgr = null;

	private Tracker mGoogleTracker;
	
	private String mGoogleTrackingId;
	
	private String mGoogleTrackingScreenName;

	/**
	 * Every callback is empty; mapInit registers this listener on the view.
	 */
	private final NMapView.OnMapStateChangeListener MAP_LISTENER = new NMapView.OnMapStateChangeListener() {
		
		@Override
		public void onZoomLevelChange(NMapView mapView, int zoomLevel) {}
		
		@Override
		public void onMapInitHandler(NMapView mapView, NMapError mapError) {}
		
		@Override
		public void onMapCenterChangeFine(NMapView mapView) {}
		
		@Override
		public void onMapCenterChange(NMapView mapView, NGeoPoint location) {}
		
		@Override
		public void onAnimationStateChange(NMapView mapView, int animType, int animState) {}
	};
	
	protected abstract void init();
	
	@Override
	protected void onCreate( Bundle savedInstState ) {
		super.onCreate( savedInstState );
		
		
		mHandler = new Handler();
		
		mMapView = new NMapView( this );
		// Reads the app name from MainActivity._instance, so that activity must already exist when
		// this one is created.
		mMapView.setAppName( MainActivity._instance.getString( R.string.app_name ) );

	}
	
	public void mapInit( String clientId ) {

		mMapView.setClickable( true );
		mMapView.setEnabled(true);
		mMapView.setFocusable( true );
		mMapView.setFocusableInTouchMode( true );

		mMapController = mMapView.getMapController();

		mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();

		mMapResProvider = new CommonNMapResourceProvider( this );
		mMapOveralyMgr = new NMapOverlayManager( this, mMapView, mMapResProvider );

		mMapView.setOnMapStateChangeListener( MAP_LISTENER );
		
		// The map starts at this fixed zoom level after every mapInit call.
		mMapController.setZoomLevel( 8 );
		
	}
	
	public void setLayout(){}


	public void onClickView( View v ) {}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The same fade pair is applied on pause and on resume, so transitions both into and out
		// of this screen fade.
		overridePendingTransition( R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01 );
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition( R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01 );
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Does nothing when setGoogleAnalytics was never called or no screen name was set, because
		// sendTracking checks both for null.
		sendTracking(mGoogleTrackingScreenName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		trakingStop();
		mHandler = null;
	}

	/**
	 * Any exception is only printed and leaves mGoogleTracker null, so later tracking calls skip
	 * quietly.
	 */
	public void setGoogleAnalytics() {
		try {
			String trackingId = getString( R.string.key_google_analytics );
			Log.d( TAG, "Google Tracking Id -> " + trackingId );
			mGoogleTrackingId = trackingId;
			mGoogleTracker = GoogleAnalytics.getInstance( this ).getTracker( trackingId );
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
	}
	
	public void setTrackingScreenName(String scrName) {
		mGoogleTrackingScreenName = scrName;
	}
	
	public void setTrackingScreenName(int scrName) {
		mGoogleTrackingScreenName = getString(scrName);
	}
	
	public void sendTracking(String scrName) {
		try {
			if (mGoogleTracker != null && scrName != null) {
				Log.d(TAG, "Google Tracking View Screen -> " + scrName);
				// Sends an app view hit carrying the app name (&an), version (&av) and screen name
				// (&cd).
				mGoogleTracker.send( MapBuilder.createAppView().set( "&an", DeviceInfo.getAppName( this ) )
						.set( "&av", DeviceInfo.getVersionName( this ) ).set( "&cd", scrName )
						.build() );
			}
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendTracking(int scrName) {
		try {
			// getString throws for an unknown resource id; the catch below absorbs it, so nothing
			// is sent.
			String szTrackingScrName = getString(scrName);
			if (mGoogleTracker != null && szTrackingScrName != null) {
				Log.d(TAG, "Google Tracking View Screen -> " + szTrackingScrName);
				mGoogleTracker.send( MapBuilder.createAppView().set( "&an", DeviceInfo.getAppName( this ) )
						.set( "&av", DeviceInfo.getVersionName( this ) ).set( "&cd", szTrackingScrName )
						.build() );
			}
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
	}
	
	public void trakingStop() {
		try {
			// Closes the tracker only when setGoogleAnalytics succeeded, since both fields are set
			// together there.
			if (mGoogleTracker != null && mGoogleTrackingId != null) {
				Log.d(TAG, "Google Traking Stop -> " + mGoogleTrackingId);
				GoogleAnalytics.getInstance( this ).closeTracker( mGoogleTrackingId );
			}
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
	}
	

	public void clearOverlays() {
		mMapOveralyMgr.clearOverlays();
	}

	/**
	 * 맵 아이템 삭제
	 */
	public void removePOIDataOverlay() {
		// A null list means mapInit has not run, so the call is a no-op. Each overlay is removed
		// from the manager before the list is cleared, then populate refreshes the map.
		if ( mMapPoiDataOveray != null ) {
			for ( final NMapPOIdataOverlay item : mMapPoiDataOveray ) {
				mMapOveralyMgr.removeOverlay( item );
			}
			mMapPoiDataOveray.clear();
			mMapOveralyMgr.populate();
		}
	}

	/**
	 * 해당 인덱스 맵 아이템 삭제
	 */
	public void removePOIDataOverlay(int idx) {
		if ( mMapPoiDataOveray != null ) {
			// Reads the entry before removing it. An index outside 0..size-1 throws
			// IndexOutOfBoundsException.
			mMapOveralyMgr.removeOverlay( mMapPoiDataOveray.get( idx ) );
			mMapPoiDataOveray.remove( idx );
			mMapOveralyMgr.populate();
		}
	}

	public int getPOIDataOverlaySize() {
		// Counts overlays, not POIs. For example, addItem with 3 items followed by addItem with 2
		// items gives 2.
		return (mMapPoiDataOveray != null) ? mMapPoiDataOveray.size() : 0;
	}
	
	public void removeSinglePOIDataOverlay() {
		// The field keeps its reference after removal, so setOnItemSingleStateChangeListener can
		// still reach it.
		if (  mMapSinglePoiDataOveray != null ) {
			mMapOveralyMgr.removeOverlay(  mMapSinglePoiDataOveray );
			mMapOveralyMgr.populate();
		}
	}

	/**
	 * 맵 아이템 추가
	 * 
	 * @param alItem
	 */
	public void addItem(ArrayList<CommonNMapItem> alItem) {

		// Set POI data.
		int szItem = alItem.size();
		// The whole list becomes a single overlay. An empty list still adds one overlay, holding
		// no POIs.
		final NMapPOIdata poiData = new NMapPOIdata( szItem, mMapResProvider );
		poiData.beginPOIdata( szItem );
		for ( final CommonNMapItem item : alItem ) {
			poiData.addPOIitem( item.LNG, item.LAT, item.TITLE, item.RES, item.DATA );
		}
		poiData.endPOIdata();

		final NMapPOIdataOverlay poiDataOverlay = mMapOveralyMgr.createPOIdataOverlay( poiData, null );
		mMapPoiDataOveray.add( poiDataOverlay );

		// 기존 뷰 삭제.
		mMapOveralyMgr.deselectFocusedItem();
	}

	/**
	 * 맵 아이템 단일 추가
	 * 
	 * @param Item
	 */
	public void addSingleItem(CommonNMapItem Item) {

		// Set POI data.
		final NMapPOIdata poiData = new NMapPOIdata( 1, mMapResProvider );
		poiData.beginPOIdata( 1 );
		poiData.addPOIitem( Item.LNG, Item.LAT, Item.TITLE, Item.RES, Item.DATA );
		poiData.endPOIdata();

		// Overwrites the reference only. Call removeSinglePOIDataOverlay first, or the earlier
		// single overlay stays on the map unreachable.
		mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay( poiData, null );
		
		// 기존 뷰 삭제.
		mMapOveralyMgr.deselectFocusedItem();
	}

	public void addItemOverayListener( NMapOverlayManager.OnCalloutOverlayViewListener listener ) {
		mMapOveralyMgr.setOnCalloutOverlayViewListener( listener );
	}

	public void addItemOverayListener( NMapOverlayManager.OnCalloutOverlayListener listener ) {
		mMapOveralyMgr.setOnCalloutOverlayListener( listener );
	}
	
	/**
	 * 맵 오버레이 아이템 변화시 리스너 붙여줄것.
	 * 
	 * 아이템 추가가 끝나고!! 붙여줄것.
	 * @param listener
	 */
	public void setOnItemStateChangeListener( NMapPOIdataOverlay.OnStateChangeListener listener ) {
		// Only overlays already in the list get the listener; overlays from later addItem calls
		// have none.
		for ( final NMapPOIdataOverlay item : mMapPoiDataOveray ) {
			item.setOnStateChangeListener( listener );
		}
	}
	
	/**
	 * 맵 단일 아이템 추가시 리스너 추가할것.
	 * 
	 * @param listener
	 */
	public void setOnItemSingleStateChangeListener( NMapPOIdataOverlay.OnStateChangeListener listener ) {
		// Dereferenced without a null check, so addSingleItem must have run first.
		mMapSinglePoiDataOveray.setOnStateChangeListener( listener );
	}
	
	/**
	 * 아이템 추가시 Callout에 붙여줄 View 생성.
	 */
	public void addItemOveray( final View view ) {

		// Uses the same setter as addItemOverayListener, so whichever is called last wins. Every
		// callout returns this one view instance. When it is a CommonNMapCalloutOverlayView, it is
		// re-initialized with the tapped item first.
		mMapOveralyMgr.setOnCalloutOverlayViewListener( new NMapOverlayManager.OnCalloutOverlayViewListener() {
			// Callout이 표시될 때 반환값으로 View를 반환하면, 이 View가 표시.
			@Override
			public View onCreateCalloutOverlayView( NMapOverlay itemOverlay, NMapOverlayItem overlayItem,
					Rect itemBounds ) {
				if ( view == null ) {
					return null;
				}

				if ( view instanceof CommonNMapCalloutOverlayView ) {
					CommonNMapCalloutOverlayView cv = ( CommonNMapCalloutOverlayView ) view;
					cv.init(itemOverlay, overlayItem, itemBounds);
				}
				return view;
			}

		} );
	}

	public void addDistanceArround( Bitmap img, String lat, String lng, int radius ) {
		// Each call makes and adds a new overlay and replaces the field. loadDistanceArround calls
		// it only when none exists yet.
		mMapArroundOverlay = new CommonNMapArroundOverlay(img, lat, lng, radius);
		mMapOveralyMgr.addOverlay( mMapArroundOverlay );
	}
	
	public void updateDistanceArround(String lat, String lng, int radius) {
		// Requires an earlier addDistanceArround, since the overlay is dereferenced directly. The
		// reload forces a redraw at the new position and radius.
		mMapArroundOverlay.update( lat, lng, radius );
		mMapController.reload();
	}
	
	public void loadDistanceArround(Bitmap img, String lat, String lng, int radius) {
		// Only the first call uses img; later calls move the existing circle and keep its image.
		if (mMapArroundOverlay == null) {
			addDistanceArround( img, lat, lng, radius );
		} else {
			updateDistanceArround( lat, lng, radius );
		}
	}

	protected void setVisibleOfView(int layout, int state) {
		// The id must exist in the current layout; otherwise findViewById returns null and this
		// throws.
		findViewById( layout ).setVisibility( state );
	}

	protected void setVisibleOfView(View layout, int view, int state) {
		layout.findViewById( view ).setVisibility( state );
	}

	protected int getVisibleOfView(int layout) {
		return findViewById( layout ).getVisibility();
	}

	protected int getVisibleOfView(View layout, int view) {
		return layout.findViewById( view ).getVisibility();
	}

	protected boolean isNetworkConnected(Class<?> className, Intent intent) {

		boolean isConnect = true;

		// When connected, the intent is left untouched and true is returned. Otherwise the intent
		// is only retargeted to className, not started, and the caller decides whether to launch
		// it.
		if ( !DeviceInfo.isNetworkConnect( this ) ) {
			intent.setClass( this, className );
			isConnect = false;
		}

		return isConnect;
	}

	protected void failNetworkAccess(Class<?> className, Intent intent) {
		// Like the two methods below, this only sets the intent's target class; starting it is
		// left to the caller.
		intent.setClass( this, className );
	}

	protected void failNetworkData(Class<?> className, Intent intent) {
		intent.setClass( this, className );
	}

	protected void failLocationAccess(Class<?> className, Intent intent) {
		intent.setClass( this, className );
	}
	
}
