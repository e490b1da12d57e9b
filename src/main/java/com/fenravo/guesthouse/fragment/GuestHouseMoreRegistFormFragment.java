/*
 * Collects a guest house registration (business name, owner, phone, a Y/N benefit choice and a
 * consent toggle) and submits it through HttpDataConnector. The request's result comes back
 * asynchronously through onHttpDataComplete or onHttpDataError. When the view is created, the
 * fragment pushes itself onto MainActivity.backHistory. Both the back button and a successful
 * registration remove the fragment and pop the last history entry, so every push is matched by one
 * pop.
 */
package com.fenravo.guesthouse.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

public class GuestHouseMoreRegistFormFragment extends CommonFragment implements IHttpDataCallback {

	/**
	 * Set in onCreateView. The click listeners use it to remove this fragment, and it is passed as
	 * the HTTP callback, so it must point at the live instance.
	 */
	public static GuestHouseMoreRegistFormFragment _instance;

	/**
	 * Declared here as well as in CommonFragment, so this class's code reads this copy. It is
	 * filled in onCreateView and read by initUI lookups and by onDestroyView recycling.
	 */
	public View mView;

	private EditText ghNameEdt;
	private EditText ghCeoEdt;
	private EditText ghTellEdt;

	private Button ghBenefitOKBtn;
	private Button ghBenefitNOBtn;

	private Button ghRegistBtn;

	private Button ghAgreeBtn;
	private Button backBtn;

	private String name;

	public static GuestHouseMoreRegistFormFragment newInstance() {

		GuestHouseMoreRegistFormFragment fragment = new GuestHouseMoreRegistFormFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		Log.d(this.getClass().getSimpleName(), "onResume()");
		super.onResume();
	}

	/**
	 * Runs each time the view is created, adding one backHistory entry. The back button and
	 * successful registration each pop the last entry to balance it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_instance = this;
		MainActivity._instance.backHistory.add(_instance);
		mView = inflater.inflate(R.layout.gh_more_regist_form, null);
		return mView;
	}

	/**
	 * super runs first so CommonFragment captures the view. The tracking name is set here, before
	 * onStart sends it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_more_regist_form);
		init();
	}

	protected void init() {
		initUI();
	}

	private void initUI() {
		((TextView) mView.findViewById(R.id.view_title)).setText("입점안내");

		backBtn = (Button) mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the fragment and popping backHistory must happen together, or the
				// history list drifts from the fragments actually shown.
				final FragmentManager fragmentManager = MainActivity._instance.getSupportFragmentManager();
				final FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(_instance);
				ft.commit();
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size() - 1);
				
			}
		});

		ghBenefitOKBtn = (Button) mView.findViewById(R.id.fenravo_agree_ok);
		// The OK and NO listeners run identical code that flips both buttons together, so exactly
		// one stays selected. For example, clicking OK while it is already selected deselects it
		// and selects NO.
		ghBenefitOKBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ghBenefitOKBtn.isSelected()) {
					ghBenefitOKBtn.setSelected(false);
					ghBenefitNOBtn.setSelected(true);
				} else {
					ghBenefitOKBtn.setSelected(true);
					ghBenefitNOBtn.setSelected(false);

				}

			}
		});
		ghBenefitNOBtn = (Button) mView.findViewById(R.id.fenravo_agree_no);
		ghBenefitNOBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ghBenefitOKBtn.isSelected()) {

					ghBenefitOKBtn.setSelected(false);
					ghBenefitNOBtn.setSelected(true);

				} else {

					ghBenefitOKBtn.setSelected(true);
					ghBenefitNOBtn.setSelected(false);

				}

			}
		});

		// The starting state is OK selected, so ghFavor is "Y" unless the user switches it.
		ghBenefitOKBtn.setSelected(true);
		ghBenefitNOBtn.setSelected(false);

		ghAgreeBtn = (Button) mView.findViewById(R.id.agree_btn);
		ghAgreeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ghAgreeBtn.isSelected()) {
					ghAgreeBtn.setSelected(false);
				} else {
					ghAgreeBtn.setSelected(true);
				}

			}
		});
		// Consent starts selected, so the consent check only fails if the user taps it off.
		ghAgreeBtn.setSelected(true);

		ghNameEdt = (EditText) mView.findViewById(R.id.gh_name_regist);
		ghCeoEdt = (EditText) mView.findViewById(R.id.gh_ceo_regist);
		ghTellEdt = (EditText) mView.findViewById(R.id.gh_tell_regist);

		ghRegistBtn = (Button) mView.findViewById(R.id.regist_btn);
		ghRegistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: name, owner, phone, consent. Only the first failure shows a
				// toast, and focus moves to that field. A value of only spaces is not equal to ""
				// and passes.
				if (ghNameEdt.getText().toString().equals("")) {
					Toast.makeText(MainActivity._instance, "업체명을 입력해주세요.", Toast.LENGTH_SHORT).show();
					ghNameEdt.requestFocus();
				} else if (ghCeoEdt.getText().toString().equals("")) {
					Toast.makeText(MainActivity._instance, "대표자명을 입력해주세요.", Toast.LENGTH_SHORT).show();
					ghCeoEdt.requestFocus();
				} else if (ghTellEdt.getText().toString().equals("")) {
					Toast.makeText(MainActivity._instance, "연락처를 입력해주세요.", Toast.LENGTH_SHORT).show();
					ghTellEdt.requestFocus();
				} else if (!ghAgreeBtn.isSelected()) {
					Toast.makeText(MainActivity._instance, "제공정보에 동의해주세요", Toast.LENGTH_SHORT).show();
				} else {
					// 실행
					String ghName = ghNameEdt.getText().toString();
					String ghOwner = ghCeoEdt.getText().toString();
					String ghMobile = ghTellEdt.getText().toString();
					String ghFavor;
					// The benefit choice is sent as "Y" when OK is selected and "N" otherwise.
					if (ghBenefitOKBtn.isSelected()) {
						ghFavor = "Y";
					} else {
						ghFavor = "N";
					}
					// Returns before the server answers. The outcome arrives later on _instance
					// through the IHttpDataCallback methods.
					HttpDataConnector.getInstance().getGuestHouseRegist(MainActivity._instance, _instance, ghName,
							ghOwner, ghMobile, ghFavor);
				}

			}
		});

	}

	/**
	 * Recycles the inflated view tree before the base class tears the view down.
	 */
	public void onDestroyView() {
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	/**
	 * Any network failure only shows a retry toast. The fragment and the typed fields stay, so the
	 * user can press register again.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// network error
		Toast.makeText(MainActivity._instance, "등록 신청을 실패하였습니다.\n 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
	}

	// network ok

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		// Only Req_Get_Sign is handled; any other request type falls through without effect. When
		// parsing fails, the form stays open like a network error.
		switch (req) {
		// 성공
		case Req_Get_Sign:
			// http connection 맺고 받은 데이터를 확인해 봄
			boolean isOk = HttpDataConnector.getInstance().parsingGuestHouseSign(MainActivity._instance, data);
			if (isOk) {
				Toast.makeText(MainActivity._instance, "등록 신청이 완료되었습니다.", Toast.LENGTH_SHORT).show();
				final FragmentManager fragmentManager = MainActivity._instance.getSupportFragmentManager();
				final FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(_instance);
				ft.commit();
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size() - 1);
			} else {
				Toast.makeText(MainActivity._instance, "등록 신청을 실패하였습니다.\n 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
