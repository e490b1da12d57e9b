/*
 * Serves as the host activity for the map fragment: it owns its own NMapContext and forwards each
 * lifecycle step to it inside try/catch, so any exception is printed rather than thrown. Google
 * Analytics tracking starts only after setGoogleAnalytics builds a tracker from a string resource.
 * sendTracking then posts app-view hits, which onStart sends for the stored screen name, and
 * onDestroy closes the tracker by its id. The remaining public methods pass straight through to
 * the map context for fragments that need it.
 */
package com.fenravo.guesthouse.map.naver;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapContext;
import com.nhn.android.maps.NMapView;
import com.fenravo.guesthouse.data.DeviceInfo;

public class CommonNMapFragmentActivity extends FragmentActivity
{
	public static CommonNMapFragmentActivity _instance;
	private static final String TAG = CommonNMapFragmentActivity.class.getSimpleName();
	
	private NMapContext mMapContext;
	
	private Tracker mGoogleTracker;
    private String mGoogleTrackingId;
    private String mGoogleTrackingScreenName;
	
 	@Override
 	protected void onCreate(Bundle savedInstanceState) 
 	{
 		super.onCreate(savedInstanceState);
 		
 		mMapContext = new NMapContext(this);
 		mMapContext.onCreate();
 	}
 	
 	@Override
 	protected void onStart() 
 	{
 		super.onStart();
 		
 		try {
			mMapContext.onStart();
			// Runs on every start, so the screen name must be set beforehand; until
			// setGoogleAnalytics succeeds, sendTracking does nothing.
			sendTracking(mGoogleTrackingScreenName);
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
 	
 	@Override
 	protected void onResume() 
 	{
 		super.onResume();
 		
 		try {
			mMapContext.onResume();
 		}catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	@Override
 	protected void onPause() 
 	{
 		super.onPause();
 		
 		try {
			mMapContext.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
 	
 	@Override
 	protected void onStop() 
 	{
 		try {
			mMapContext.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
 		
 		super.onStop();
 	}
 	
 	@Override
 	protected void onDestroy() 
 	{
 		try {
			mMapContext.onDestroy();
			
			// Runs after the map context is destroyed but inside the same try, so an exception
			// from onDestroy skips closing the tracker.
			trakingStop();
		} catch(Exception e) {
			e.printStackTrace();
		}
 		
 		super.onDestroy();
 	}

 	public void setGoogleAnalytics()
 	{
 		try
 		{
	 		String trackid = getString(R.string.key_google_analytics);
	 		
	 		Log.d(TAG, "Google Tracking Id -> " + trackid);
	 		// The id is stored before the tracker is fetched, because trakingStop needs it later
	 		// to close the same tracker.
	 		mGoogleTrackingId = trackid;
	 		
	 		mGoogleTracker = GoogleAnalytics.getInstance(this).getTracker(trackid);
 		}catch(Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	public void setTrackingScreenName(String screenName){
 		mGoogleTrackingScreenName = screenName;
 	}
 	public void setTrackingScreenName(int resId){
 		mGoogleTrackingScreenName = getString(resId);
 	}
 	
 	/**
 	 * The hit carries the app name (&an), app version (&av) and screen name (&cd). Any failure,
 	 * including from DeviceInfo, is printed and then swallowed.
 	 */
 	public void sendTracking(String screenName)
 	{
 		try
 		{
 			if (mGoogleTracker != null && screenName != null ){
 				Log.d(TAG, "Google Tracking View Screen -> " + screenName);
 				
 				mGoogleTracker.send(MapBuilder.createAppView()
 				    .set("&an", DeviceInfo.getAppName(this))
 				    .set("&av", DeviceInfo.getVersionName(this))
 				    .set("&cd", screenName)
 				    .build());
 			}
 		}catch(Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	public void sendTracking(int resId)
 	{
 		try {
 			// getString throws for an unknown resource id; the catch below absorbs that, and no
 			// hit is sent.
 			String trackingScreenName = getString(resId);
 			
 			if (mGoogleTracker != null && trackingScreenName != null )
 			{
 				Log.d(TAG, "Google Tracking View Screen -> " + trackingScreenName);
 				
 				mGoogleTracker.send(MapBuilder.createAppView()
 						.set("&an", DeviceInfo.getAppName(this))
 						.set("&av", DeviceInfo.getVersionName(this))
 						.set("&cd", trackingScreenName)
 						.build());
 			}
 		}catch(Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	public void trakingStop(){
 		try {
 			if (mGoogleTracker != null && mGoogleTrackingId != null ) {
 				Log.d(TAG, "Google Traking Stop -> " + mGoogleTrackingId);
 				
 				GoogleAnalytics.getInstance(this).closeTracker(mGoogleTrackingId);
 			}
		}catch(Exception e) {
			e.printStackTrace();
		}
 	}
	
	public void findPlacemarkAtLocation(double longitude, double latitude){
		mMapContext.findPlacemarkAtLocation(longitude, latitude);
	}
	
	public void setMapDataProviderListener(NMapActivity.OnDataProviderListener onDataProviderListener){
		mMapContext.setMapDataProviderListener(onDataProviderListener);
	}
	
	public void setupMapView(NMapView mapView){
		mMapContext.setupMapView(mapView);
	}
	
	public void initMapLevelAndBounds(){
		mMapContext.initMapLevelAndBounds();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
