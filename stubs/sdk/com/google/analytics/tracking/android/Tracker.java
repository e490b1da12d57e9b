// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, not served by any registry): a tracker that
// logs every hit it is given (android.util.Log) and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "GAv3";
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "hit for " + trackingId + ": " + hit);
	}
}
