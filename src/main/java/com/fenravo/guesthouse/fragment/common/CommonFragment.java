/*
 * Base fragment that expects a CommonNMapFragmentActivity host. It sends a screen view through
 * that host on each onStart, using the name a subclass stores with setTrackingScreenName. That
 * name must be set before onStart, for example in onActivityCreated.
 */
package com.fenravo.guesthouse.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenravo.guesthouse.map.naver.CommonNMapFragmentActivity;

public abstract class CommonFragment extends Fragment {

	public CommonNMapFragmentActivity mAct;
	public View mView;
	private String mTrackingScreenName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is of any other type.
		mAct = (CommonNMapFragmentActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(null);
		mView = getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Skips sending until onAttach has set mAct. A null name is passed on as is.
		if (mAct != null) mAct.sendTracking(mTrackingScreenName);
	}
	
	public void setTrackingScreenName(String scrName) {
		mTrackingScreenName = scrName;
	}
	
	public void setTrackingScreenName(int scrName) {
		mTrackingScreenName = getString(scrName);
	}

}
