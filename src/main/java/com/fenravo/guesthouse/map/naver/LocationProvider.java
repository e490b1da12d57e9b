/*
 * Returns the device location as a latitude/longitude string pair, picking among the network and
 * GPS providers by a set priority. If those give nothing, it tries the best enabled provider by
 * criteria, then falls back to fixed default coordinates or null. Each lookup also registers the
 * shared listener, for updates every 1000 ms or 10 m, on the provider it asks. That listener only
 * stores the latest fix in mLoc, and removeLocationData unregisters it.
 */
package com.fenravo.guesthouse.map.naver;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationProvider {
	private LocationManager mLocManager;
	private Location mLoc;
	private String mProvider;
	
	/**
	 * Returned by getLocation when no provider yields a fix or a location call throws.
	 */
	public static final String DEFAULT_LAT = "37.5042958513066";        // 갱신된 위치 정보가 없을 경우 사용할 위도값
	public static final String DEFAULT_LNG = "127.02508449554443";      // 갱신된 위치 정보가 없을 경우 사용할 경도값

	/**
	 * True in ALL mode, where both providers are queried and the newer fix wins; false means the
	 * first priority is tried and the second only when the first gives no fix.
	 */
	private boolean	mIsLocPriorityAll;
	private String 	mLocPriority_1	= LocationManager.NETWORK_PROVIDER;	// first priority
	private String 	mLocPriority_2	= LocationManager.GPS_PROVIDER;		// 2nd priority
	
	public enum LocationPriority {
		GPS_PROVIDER, NETWORK_PROVIDER, ALL_PROVIDER
	}

	// 위치 변경 통보를 받을 LocationListener
	private final LocationListener LOCATION_LISTENER = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			mLoc = location;
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case android.location.LocationProvider.AVAILABLE:
				break;

			case android.location.LocationProvider.OUT_OF_SERVICE:
				break;

			case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}

	};

	/**
	 * Keeps the field defaults: network first, GPS second, not ALL mode.
	 */
	public LocationProvider(Context context) {
		mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
	}
	
	public LocationProvider(Context context, LocationPriority priority) {
		mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		setLocationPriority( priority );
	}

	public void setLocationPriority(LocationPriority priority) {
		// Any value other than NETWORK_PROVIDER or GPS_PROVIDER, including null, selects ALL mode.
		if ( priority == LocationPriority.NETWORK_PROVIDER ) {
			mIsLocPriorityAll = false;
			mLocPriority_1 = LocationManager.NETWORK_PROVIDER;
			mLocPriority_2 = LocationManager.GPS_PROVIDER;
		} else if ( priority == LocationPriority.GPS_PROVIDER ) {
			mIsLocPriorityAll = false;
			mLocPriority_1 = LocationManager.GPS_PROVIDER;
			mLocPriority_2 = LocationManager.NETWORK_PROVIDER;
		} else {
			// default : all provider
			mIsLocPriorityAll = true;
			mLocPriority_1 = LocationManager.NETWORK_PROVIDER;
			mLocPriority_2 = LocationManager.GPS_PROVIDER;
		}
	}

	public LocationManager getLocManager() { return mLocManager; }	
	/**
	 * getLocation falls back to the default coordinates, while getLocationNoDefault returns null
	 * instead.
	 */
	public String[] getLocation() { return getLocation(true); }
	public String[] getLocationNoDefault() { return getLocation(false); }
	private String[] getLocation(boolean hasDefault) {
    	try {
			
			// both priority providers disabled: skip them and fall back to the best provider
			boolean isPriorityNetworkProviderEnabled	= mLocManager.isProviderEnabled( mLocPriority_1 );
			boolean isPrioritGpsProviderEnabled			= mLocManager.isProviderEnabled( mLocPriority_2 );
			// The two flags check mLocPriority_1 and mLocPriority_2, which in GPS mode are GPS
			// then network, whatever the variable names say; if neither is enabled, the criteria
			// path below runs directly.
			if ( isPriorityNetworkProviderEnabled || isPrioritGpsProviderEnabled ) {
				if ( mIsLocPriorityAll ) {
					Location lLoc_1 = null;
					Location lLoc_2 = null;
					
					// 단말에 활성화 되어 있는 프로파이더에 대해 로케이션 수신
	    			if ( isPriorityNetworkProviderEnabled ) {
	    				mLocManager.requestLocationUpdates( mLocPriority_1, 1000, 10, LOCATION_LISTENER );
	        	    	lLoc_1 = mLocManager.getLastKnownLocation( mLocPriority_1 );
	    			}
	    			
	    			if ( isPrioritGpsProviderEnabled ) {
	    				mLocManager.requestLocationUpdates( mLocPriority_2, 1000, 10, LOCATION_LISTENER );
	        	    	lLoc_2 = mLocManager.getLastKnownLocation( mLocPriority_2 );
	    			}
	    			
	    			// 두개에 대해 모두 로케이션을 갖고 있다면 더 최신의 로케이션으로 반환
	    			if ( lLoc_1 != null && lLoc_2 != null ) {
	    				long timeOfLoc_1 = lLoc_1.getTime();
	    				long timeOfLoc_2 = lLoc_2.getTime();
	    				
	    				// Strict comparison: on equal times, for example both 5000 ms, the second
	    				// provider's fix is returned.
	    				if ( timeOfLoc_1 > timeOfLoc_2 ) {
	    					return getLatAndLng( lLoc_1 );
	    				} else {
	    					return getLatAndLng( lLoc_2 );
	    				}
	    			} else {
	    				if ( lLoc_1 != null ) {
	    					return getLatAndLng( lLoc_1 );
	    				} else if ( lLoc_2 != null ) {
	    					return getLatAndLng( lLoc_2 );
	    				}
	    			}
				} else {
	    			if ( isPriorityNetworkProviderEnabled ) {
	    				mLocManager.requestLocationUpdates( mLocPriority_1, 1000, 10, LOCATION_LISTENER );
	        	    	// Assigns mLoc directly, overwriting what the listener stored; a null
	        	    	// last-known fix moves on to the second provider.
	        	    	mLoc = mLocManager.getLastKnownLocation( mLocPriority_1 );
	        	    	if ( mLoc != null ) 
	        	    		return getLatAndLng( mLoc );
	    			}
		
	    			if ( isPrioritGpsProviderEnabled ) {
	    				mLocManager.requestLocationUpdates( mLocPriority_2, 1000, 10, LOCATION_LISTENER );
	        	    	mLoc = mLocManager.getLastKnownLocation( mLocPriority_2 );
	        	    	if ( mLoc != null ) 
	        	    		return getLatAndLng( mLoc );
	    			}
				}
			}
			
    		// Reached when both priority providers are disabled or neither gave a last-known fix.
    		Criteria criteria = new Criteria();

    		criteria.setAccuracy(Criteria.ACCURACY_COARSE);		// 정확도
    		criteria.setAltitudeRequired(false);				// 고도를 얻어올것인가
    		criteria.setBearingRequired(false);					// 방향
    		criteria.setSpeedRequired(false);					// 속도
    		criteria.setCostAllowed(true);						// 위치 정보를 얻어오는데 들어가는 금전적 비용
    		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);		// 전력 소비랑
    		
	    	// enabledOnly is true, so only an enabled provider can be returned, and null when none
	    	// is.
	    	mProvider = mLocManager.getBestProvider( criteria, true );
	    	
	    	if ( mProvider != null ) {
		    	mLocManager.requestLocationUpdates( mProvider, 1000, 10, LOCATION_LISTENER );
		    	mLoc = mLocManager.getLastKnownLocation( mProvider );
		    	if ( mLoc != null ) 
		    		return getLatAndLng( mLoc );
	    	}
		} catch (Exception ex) {
			// Any exception from the location calls is printed and treated as no fix, so the
			// default or null follows.
			ex.printStackTrace();
		}
    	
    	if ( hasDefault ) {
    		return new String[] { DEFAULT_LAT, DEFAULT_LNG };
    	} else {
    		return null;
    	}
    }
	
	private String[] getLatAndLng( Location loc ) throws Exception {
		// Double.toString gives "37.5" for 37.5; latitude always comes first in the array.
		String lat = Double.toString( loc.getLatitude() );
		String lng = Double.toString( loc.getLongitude() );
		
		return new String[]{ lat, lng };
	}

	/*********************/
	/** Deprecate Method **/
	/*********************/
    @Deprecated
	public void initLocationData() {
		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.ACCURACY_COARSE);		// 정확도
		criteria.setAltitudeRequired(false);				// 고도를 얻어올것인가
		criteria.setBearingRequired(false);					// 방향
		criteria.setSpeedRequired(false);					// 속도
		criteria.setCostAllowed(true);						// 위치 정보를 얻어오는데 들어가는 금전적 비용
		// Unlike the criteria in getLocation, this asks for a low-power provider.
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
    	mProvider = mLocManager.getBestProvider( criteria, true );
    	if ( mProvider != null ) mLocManager.requestLocationUpdates( mProvider, 1000, 10, LOCATION_LISTENER);
	}
    
    @Deprecated
	public String[] getLocationData() {
		// Yields a two-element array of nulls, not null, when there is no provider or no
		// last-known fix; mProvider is set only by initLocationData or the criteria path of
		// getLocation.
		String[] location = new String[]{ null, null };
		if ( mProvider != null ) { 
			mLoc = mLocManager.getLastKnownLocation( mProvider );
	    	if ( mLoc != null ) {
	    		String lat = Double.toString( mLoc.getLatitude() );
	    		String lng = Double.toString( mLoc.getLongitude() );
	    		location = new String[]{ lat, lng };
	    	}
		}
		return location;
	}
	
	public void removeLocationData() {
		// Unregisters the single shared listener from every provider that any of the calls above
		// registered it on.
		mLocManager.removeUpdates( LOCATION_LISTENER );
	}
	
}
