// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, not served by any registry): hands out one
// logging Tracker per tracking id.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker t = trackers.get(trackingId);
		if (t == null) {
			t = new Tracker(trackingId);
			trackers.put(trackingId, t);
		}
		return t;
	}

	public synchronized void closeTracker(String trackingId) {
		if (trackers.remove(trackingId) != null) {
			Log.i(Tracker.TAG, "closed tracker " + trackingId);
		}
	}
}
