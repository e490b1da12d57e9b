/*
 * Shows a title and a back button above a WebView that loads a link passed in through the fragment
 * arguments. newInstance stores name and link in the argument Bundle. onCreateView registers the
 * fragment in MainActivity's backHistory and inflates the layout. onActivityCreated then reads the
 * arguments and wires the UI, so mView must already exist when init runs. The back button removes
 * the fragment and pops the last backHistory entry, and onDestroyView recycles the view tree.
 */
package com.fenravo.guesthouse.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.IHttpDataCallback;

public class GuestHouseBlogLinkFragment extends CommonFragment implements
		IHttpDataCallback {
	public View mView;
	/**
	 * Set to the current fragment in onCreateView; the back button removes whichever fragment is
	 * held here.
	 */
	public static GuestHouseBlogLinkFragment _instance;
	private Button backBtn;
	private String name;
	private String link;

	private WebView gh_webview;

	public static GuestHouseBlogLinkFragment newInstance(String name,
			String link) {
		GuestHouseBlogLinkFragment mf = new GuestHouseBlogLinkFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("link", link);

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
		// Adds one backHistory entry per view creation; the back handler below removes the last
		// entry to balance it.
		MainActivity._instance.backHistory.add(_instance);
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		mView = inflater.inflate(R.layout.gh_more_notice, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_blog_link);
		init();
	}

	protected void init() {
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		link = bundle.getString("link");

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
				// Pops the last backHistory entry, expected to be the one added in onCreateView;
				// on an empty list size() - 1 is -1 and remove throws.
				MainActivity._instance.backHistory
						.remove(MainActivity._instance.backHistory.size() - 1);
			}
		});

		gh_webview = (WebView) mView.findViewById(R.id.gh_webview);
		gh_webview.setWebChromeClient(new WebChromeClient());
		gh_webview.getSettings().setBuiltInZoomControls(false);
		gh_webview.getSettings().setSupportZoom(false);
		// JavaScript runs while file access stays off; the two cross-file-URL settings exist only
		// from API 16, hence the version check and the NewApi suppression.
		gh_webview.getSettings().setJavaScriptEnabled(true);
		gh_webview.getSettings().setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			gh_webview.getSettings().setAllowFileAccessFromFileURLs(false);
			gh_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		gh_webview.setHorizontalScrollBarEnabled(false);
		gh_webview.setVerticalScrollBarEnabled(false);

		gh_webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in the same view and returning true keeps every followed link inside
			// this WebView rather than handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		gh_webview.requestFocus();
		gh_webview.loadUrl(link);

	}

	@Override
	public void onDestroyView() {
		// Frees the inflated view tree through RecycleUtils before the superclass tears the view
		// down.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	/**
	 * The fragment issues no requests, so both callbacks only satisfy IHttpDataCallback.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {

	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		Log.d("johnnyim", "");
	}

}
