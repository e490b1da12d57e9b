// Stand-in for the Naver map SDK (not served by any registry): an Activity whose map views follow its lifecycle
// through an NMapContext.
package com.nhn.android.maps;

import android.app.Activity;
import android.os.Bundle;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

public class NMapActivity extends Activity {
	public interface OnDataProviderListener {
		void onPlacemarkFound(NGeoPoint point, String placemark, NMapError error);
	}

	private NMapContext mapContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapContext = new NMapContext(this);
		mapContext.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mapContext.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapContext.onResume();
	}

	@Override
	protected void onPause() {
		mapContext.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mapContext.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mapContext.onDestroy();
		super.onDestroy();
	}
}
