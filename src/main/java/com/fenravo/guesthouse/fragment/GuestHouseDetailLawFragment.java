/*
 * Shows a static screen with only a title and a back button; it makes no network call even though
 * it implements the callback interface. newInstance puts the title into the arguments.
 * onCreateView registers the fragment in backHistory and inflates the law layout.
 * onActivityCreated reads the name before init, so that initUI can set it as the title.
 */
package com.fenravo.guesthouse.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.IHttpDataCallback;

public class GuestHouseDetailLawFragment extends CommonFragment implements
		IHttpDataCallback {
	public View mView;
	public static GuestHouseDetailLawFragment _instance;
	private Button backBtn;
	private String name;

	public static GuestHouseDetailLawFragment newInstance(String name) {
		GuestHouseDetailLawFragment mf = new GuestHouseDetailLawFragment();
		Bundle args = new Bundle();
		args.putString("name", name);

		mf.setArguments(args);
		return mf;
	}

	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(), "onResume()");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_instance = this;
		// Adds a backHistory entry each time the view is created; the back handler removes the
		// last one.
		MainActivity._instance.backHistory.add(_instance);
		mView = inflater.inflate(R.layout.gh_detail_law, null);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here rather than in init, and it has to happen before init, because initUI copies
		// name into the title.
		name = getArguments().getString("name");
		setTrackingScreenName(R.string.ga_detail_raw);
		init();
	}

	protected void init() {
		initUI();
	}

	@SuppressLint("NewApi")
	private void initUI() {
		TextView title = (TextView) mView.findViewById(R.id.view_title);
		title.setText(name);

		backBtn = (Button) mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				ft.remove(_instance);
				ft.commit();
				// Pops the last backHistory entry, matching the add made in onCreateView; with an
				// empty list the index would be -1 and remove would throw.
				MainActivity._instance.backHistory
						.remove(MainActivity._instance.backHistory.size() - 1);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Recycles the inflated views at teardown; a later onCreateView inflates fresh ones and
		// adds a new backHistory entry.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	/**
	 * No requests are issued here, so neither callback has work to do.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {

	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		Log.d("johnnyim", "");
	}
}
