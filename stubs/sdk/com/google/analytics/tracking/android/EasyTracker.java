// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, not served by any registry): the app-wide
// tracker; it logs activity starts and stops and every hit it is given (android.util.Log), and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	private EasyTracker(String trackingId) {
		super(trackingId);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker(context.getPackageName());
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getName()).build());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activity stopped: " + activity.getClass().getName());
	}
}
