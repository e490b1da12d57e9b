/*
 * Shows a guesthouse's check-in time, check-out time and detail text, fetched from the server for
 * the idx passed in the arguments. onCreateView records the fragment in backHistory and inflates
 * the layout, and onActivityCreated reads name and idx and builds the UI. initUI ends by asking
 * HttpDataConnector for the detail info, with this fragment as the callback. The reply arrives in
 * onHttpDataComplete, which fills the three TextViews that initUI has already looked up; a failed
 * request only shows a toast.
 */
package com.fenravo.guesthouse.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

public class GuestHouseDetailInfoFragment extends CommonFragment implements
		IHttpDataCallback {
	public View mView;
	public static GuestHouseDetailInfoFragment _instance;
	private Button backBtn;
	private String name;
	/**
	 * Identifier handed unchanged to getGuesthouseDetailInfo.
	 */
	private String idx;

	private TextView inTime;
	private TextView outTime;

	private TextView msg;

	public static GuestHouseDetailInfoFragment newInstance(String name,
			String idx) {
		GuestHouseDetailInfoFragment mf = new GuestHouseDetailInfoFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("idx", idx);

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
		MainActivity._instance.backHistory.add(_instance);
		mView = inflater.inflate(R.layout.gh_detail_info, null);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_detail_info);
		init();
	}

	protected void init() {
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		idx = bundle.getString("idx");
		initUI();
	}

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

		// 입퇴실시간
		inTime = (TextView) mView.findViewById(R.id.gh_intime);
		outTime = (TextView) mView.findViewById(R.id.gh_outtime);
		// 상세정보
		msg = (TextView) mView.findViewById(R.id.info_msg);

		// Started last, after inTime, outTime and msg are bound, because the completion callback
		// writes straight into them.
		HttpDataConnector.getInstance().getGuesthouseDetailInfo(
				MainActivity._instance, this, idx);
	}

	@Override
	public void onDestroyView() {
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// The toast reports that talking to the server failed; the three text views keep whatever
		// they showed before.
		Toast.makeText(MainActivity._instance, "서버와 통신에 실패하였습니다.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		// Only Req_Get_Detail_Info is handled; any other request type falls through the switch and
		// changes nothing.
		switch (req) {
		case Req_Get_Detail_Info:
			HttpData gsHouseInfo = HttpDataConnector.getInstance()
					.parsingGuestHouseDetailInfo(MainActivity._instance, data);
			Log.d("johnnyim", "");
			// Each field comes from the parsed response's string data under its key (ghInTime,
			// ghOutTime, ghEtiquette) and is shown via toString.
			inTime.setText(gsHouseInfo.getStringData().get("ghInTime")
					.toString());
			outTime.setText(gsHouseInfo.getStringData().get("ghOutTime")
					.toString());
			msg.setText(gsHouseInfo.getStringData().get("ghEtiquette")
					.toString());

			break;
		}
	}

}
