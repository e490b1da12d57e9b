// Stand-in for the Naver map SDK (not served by any registry): a geographic point, longitude first as the callers pass it.
package com.nhn.android.maps.maplib;

public class NGeoPoint {
	public double longitude;
	public double latitude;

	public NGeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		return "NGeoPoint(" + longitude + ", " + latitude + ")";
	}
}
