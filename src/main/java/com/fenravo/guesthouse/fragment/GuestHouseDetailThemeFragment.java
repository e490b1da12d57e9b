/*
 * Shows the theme list of one guesthouse. newInstance stores the name and idx in the arguments.
 * onCreateView pushes the fragment onto MainActivity's backHistory and inflates the layout.
 * onActivityCreated then reads the arguments, sets the title and back button, and asks
 * HttpDataConnector for the theme data with this fragment as callback. When the data arrives,
 * onHttpDataComplete parses it and calls addTheme once per entry, appending a row to
 * themeAddLayer. Both the back button and the rows rely on the fields that initUI sets.
 */
package com.fenravo.guesthouse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;


public class GuestHouseDetailThemeFragment extends CommonFragment implements IHttpDataCallback{
	/**
	 * Reassigned on every onCreateView, so the back button removes whichever instance was created
	 * last, read at click time.
	 */
	public static GuestHouseDetailThemeFragment _instance;
	public View mView;
	private String name, idx;
	private Button backBtn;
	private ImageView themeImage;
	private TextView themeMsg;
	private LinearLayout themeAddLayer;
	
	public static GuestHouseDetailThemeFragment newInstance(String name, String idx) {
		GuestHouseDetailThemeFragment f = new GuestHouseDetailThemeFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("idx", idx);
        f.setArguments(args);

        return f;
	}
	
	@Override
	public void onResume() {
		Log.d(this.getClass().getSimpleName(), "onResume()");
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_instance = this;
		// The back button pops the last backHistory entry, so this push and that pop must stay
		// paired.
		MainActivity._instance.backHistory.add(_instance);
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		mView = inflater.inflate(R.layout.gh_detail_theme, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_detail_theme);
		init();
	}

	/**
	 * Needs the arguments set by newInstance; a fragment built another way has a null Bundle here
	 * and fails on getString.
	 */
	protected void init() {
		Bundle extras = getArguments();
		name = extras.getString("name");
		idx = extras.getString("idx");
		
		initUI();
	}

	private void initUI() {
		TextView viewName = (TextView)mView.findViewById(R.id.view_title);
		viewName.setText(name);
		
		backBtn = (Button)mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				ft.remove(_instance);
				ft.commit();
				// Undoes the push from onCreateView. It assumes the list is non-empty and that
				// this fragment's entry is last; an empty list gives index -1 and throws.
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size()-1);
			}
		});
		
		themeImage = (ImageView)mView.findViewById(R.id.theme_image);
		themeMsg = (TextView)mView.findViewById(R.id.theme_msg);
		
		HttpDataConnector.getInstance().getGuesthouseDetailTheme(MainActivity._instance, this, idx);
		
		// addTheme appends rows here, so this must be assigned before the first response is
		// handled.
		themeAddLayer = (LinearLayout)mView.findViewById(R.id.theme_list_add);
	}
	
	/**
	 * Inflates one row and picks its icon by matching idx against fixed strings, for example "24"
	 * selects theme_ic_pc. An unmatched idx keeps whatever image the row layout sets. A null idx
	 * throws on equals. Rows are appended in call order.
	 */
	public void addTheme(String idx, String msg) {
		View themeRow = ((LayoutInflater)MainActivity._instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gh_detail_theme_add_row, null);
		
		ImageView imageField = (ImageView)themeRow.findViewById(R.id.theme_image);
		if (idx.equals("24")) { // PC방
			imageField.setImageResource(R.drawable.theme_ic_pc);
		} else if (idx.equals("20")) { // 조식 or 식사준비가능
			imageField.setImageResource(R.drawable.theme_ic_food);
		} else if (idx.equals("27")) { // 파티
			imageField.setImageResource(R.drawable.theme_ic_party);
		} else if (idx.equals("28")) { // 여성
			imageField.setImageResource(R.drawable.theme_ic_women);
		} else if (idx.equals("29")) { // 렌트카
			imageField.setImageResource(R.drawable.theme_ic_rent);
		} else if (idx.equals("30")) { // 체험
			imageField.setImageResource(R.drawable.theme_ic_experience);
		} else if (idx.equals("31")) { // 투어
			imageField.setImageResource(R.drawable.theme_ic_tour);
		} else if (idx.equals("32")) { // 와이파이
			imageField.setImageResource(R.drawable.theme_ic_wifi);
		} else if (idx.equals("33")) { // 외국어가능
			imageField.setImageResource(R.drawable.theme_ic_eng);
		} else if (idx.equals("35")) { // 이벤트
			imageField.setImageResource(R.drawable.theme_ic_event);
		} else if (idx.equals("36")) { // 픽업
			imageField.setImageResource(R.drawable.theme_ic_pickup);
		} else if (idx.equals("37")) { // 주차가능
			imageField.setImageResource(R.drawable.theme_ic_parking);
		} else if (idx.equals("38")) { // 캐리어보관
			imageField.setImageResource(R.drawable.theme_ic_baggage);
		} else if (idx.equals("39")) { // 기타
			imageField.setImageResource(R.drawable.theme_ic_etc);
		} else if (idx.equals("87")) { // 카페&라운지
			imageField.setImageResource(R.drawable.theme_ic_cafe);
		}
		
		// This local shadows the themeMsg field, which stays unchanged.
		TextView themeMsg = (TextView)themeRow.findViewById(R.id.theme_msg);
		themeMsg.setText(msg);
		
		themeAddLayer.addView(themeRow);
	}
	
	@Override
	public void onDestroyView() {
		// Recycles the view tree's resources before the superclass tears down the view.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		switch(req){
		case Req_Get_Detail_Theme:
		{
			HttpData httpData = HttpDataConnector.getInstance().parsingGuestHouseDetailTheme(MainActivity._instance, data);
			// getMapedList("theme") is fetched again on each pass. Two entries produce two rows,
			// in list order.
			for (int i=0;i<httpData.getMapedList("theme").size();i++) {
				// Each entry must hold ghtIdx and ghThemeText; a missing key gives null, and
				// toString then throws.
				String idx = httpData.getMapedList("theme").get(i).get("ghtIdx").toString();
				String msg = httpData.getMapedList("theme").get(i).get("ghThemeText").toString();
				addTheme(idx, msg);
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Errors are ignored, so the screen keeps only the title and an empty list.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
	}
}
