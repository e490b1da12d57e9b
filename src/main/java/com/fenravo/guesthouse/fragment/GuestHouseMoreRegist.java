/*
 * Shows an info screen with a title from the fragment argument. From it, the user can open the
 * phone dialer with a fixed number or open a registration form. The fragment pushes itself onto
 * the activity's back history in onCreateView, and its back button removes it and pops that entry.
 * onDestroyView recycles its view tree.
 */
package com.fenravo.guesthouse.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;

public class GuestHouseMoreRegist extends CommonFragment {
	
	public View mView;
	public static GuestHouseMoreRegist _instance;
	private Button backBtn;
	private String name;
	private Button goRegistBtn;
	private LinearLayout callCenter;

	public static GuestHouseMoreRegist newInstance(String name) {
		GuestHouseMoreRegist f = new GuestHouseMoreRegist();

		Bundle args = new Bundle();
	    args.putString("name", name);
	    f.setArguments(args);

		return f;
	}
	
    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Static reference replaced by each new view; the back button removes whichever instance
		// it holds.
		_instance = this;
		MainActivity._instance.backHistory.add(_instance);
	    return mView = inflater.inflate(R.layout.gh_more_ragist, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTrackingScreenName(R.string.ga_more_regist);
		init();
	}
	
	protected void init() {
		Bundle bundle = getArguments();
	    name = bundle.getString("name");
	    
		initUI();
	}
	
	private void initUI() {
		((TextView)mView.findViewById(R.id.view_title)).setText(name);
		backBtn = (Button)mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				ft.remove(_instance);
				ft.commit();
				// Pops the last back-history entry, pairing with the push in onCreateView.
				MainActivity._instance.backHistory.remove(
						MainActivity._instance.backHistory.size()-1);
			}
		});
		
		callCenter = (LinearLayout) mView.findViewById(R.id.call_center);
		callCenter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// ACTION_DIAL only opens the dialer with the number filled in, so the user still
            	// has to place the call and no call permission is needed.
            	Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.free_regist_call_num)));
            	MainActivity._instance.startActivity(call);
            }
        });
		goRegistBtn = (Button) mView.findViewById(R.id.go_regist_btn);
		goRegistBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The form is added on top of this fragment without removing it, so this screen
				// stays underneath.
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseMoreRegistFormFragment newtf = GuestHouseMoreRegistFormFragment.newInstance();
				ft.add(R.id.container, newtf);
				ft.commit();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		// Recycling runs before super.onDestroyView so the views are still reachable from mView.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}
}
