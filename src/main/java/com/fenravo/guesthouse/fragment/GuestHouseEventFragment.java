/*
 * Shows an event page in a WebView. newInstance stores a title and a URL in the arguments.
 * onCreateView pushes the fragment onto MainActivity's backHistory and inflates the layout.
 * onActivityCreated sets the title and a back button that removes the fragment and pops that
 * entry, then configures the WebView and loads the URL. No request is sent from here, and the
 * IHttpDataCallback methods only log or do nothing.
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

public class GuestHouseEventFragment extends CommonFragment implements IHttpDataCallback{
	/**
	 * Reassigned on every onCreateView; the back button removes the instance held here when it is
	 * clicked.
	 */
	public static GuestHouseEventFragment _instance;
	public View mView;
	
	private String name, url;
	
	private Button backBtn;
	
	private WebView gh_webview;
	
	public static GuestHouseEventFragment newInstance(String name, String url) {
		GuestHouseEventFragment f = new GuestHouseEventFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("url", url);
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
		MainActivity._instance.backHistory.add(_instance);
		// Reuses the gh_more_notice layout, which must provide view_title, back_btn and
		// gh_webview.
		mView = inflater.inflate(R.layout.gh_more_notice, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_event);
		init();
	}

	protected void init() {
		Bundle extras = getArguments();
		name = extras.getString("name");
		url = extras.getString("url");
		
		initUI();
	}

	/**
	 * The suppression covers the file-access setters, which are only called behind the API-level
	 * check below.
	 */
	@SuppressLint("NewApi")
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
				// Assumes this fragment's backHistory entry is last; an empty list gives index -1
				// and throws.
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size()-1);
			}
		});
		
		gh_webview = (WebView)mView.findViewById(R.id.gh_webview);
		gh_webview.setWebChromeClient(new WebChromeClient());
		gh_webview.getSettings().setBuiltInZoomControls(true);
		gh_webview.getSettings().setSupportZoom(true);
		gh_webview.getSettings().setJavaScriptEnabled(true);
		// These two setters exist from API 16, so older devices keep their default file-URL
		// access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			gh_webview.getSettings().setAllowFileAccessFromFileURLs(false);
			gh_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		gh_webview.setHorizontalScrollBarEnabled(false);
		gh_webview.setVerticalScrollBarEnabled(false);

		gh_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		gh_webview.requestFocus();
		gh_webview.loadUrl(url);
	}

	@Override
	public void onDestroyView() {
		// Frees the view tree's resources, including the WebView's, before the superclass destroys
		// the view.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		Log.d("devtag", "");
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		
	}	
}
