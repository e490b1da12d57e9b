/*
 * Shows a notice page inside a WebView, under a title passed as the fragment argument.
 * onCreateView inflates the layout and pushes the fragment onto the activity's back history.
 * onActivityCreated then reads the title and configures the WebView, and the back button removes
 * the fragment and pops that entry. onDestroyView recycles the view tree before the view is
 * destroyed.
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

public class GuestHouseMoreNotice extends CommonFragment implements IHttpDataCallback {
	
	public View mView;
	public static GuestHouseMoreNotice _instance;
	private Button backBtn;
	private String name;
	private WebView gh_webview;

	public static GuestHouseMoreNotice newInstance(String name) {
		GuestHouseMoreNotice f = new GuestHouseMoreNotice();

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
		// Static and overwritten by each new view, so the back button removes the most recently
		// created instance.
		_instance = this;
		MainActivity._instance.backHistory.add(_instance);
	    return mView = inflater.inflate(R.layout.gh_more_notice, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTrackingScreenName(R.string.ga_more_notice);
		init();
	}
	
	protected void init() {
		Bundle bundle = getArguments();
	    name = bundle.getString("name");
	    
		initUI();
	}
	
	@SuppressLint("NewApi")
	private void initUI() {
		((TextView)mView.findViewById(R.id.view_title)).setText(name);
		backBtn = (Button)mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				ft.remove(_instance);
				ft.commit();
				// Drops the last back-history entry, matching the one added in onCreateView.
				MainActivity._instance.backHistory.remove(
						MainActivity._instance.backHistory.size()-1);
			}
		});
		gh_webview = (WebView) mView.findViewById(R.id.gh_webview);
		gh_webview.setWebChromeClient(new WebChromeClient());
	    gh_webview.getSettings().setBuiltInZoomControls(false);
	    gh_webview.getSettings().setSupportZoom(false); 
	    gh_webview.getSettings().setJavaScriptEnabled(true);
	    // These two settings exist only from API 16. On those versions, pages loaded from file
	    // URLs may not read other file or cross-origin content.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	gh_webview.getSettings().setAllowFileAccessFromFileURLs(false);
	    	gh_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
	    }
	    gh_webview.setHorizontalScrollBarEnabled(false);
	    gh_webview.setVerticalScrollBarEnabled(false);
	    gh_webview.setWebViewClient(new WebViewClient()
	    {
	        // Returning true after loading the URL in the same view keeps every followed link
	        // inside this WebView instead of handing it to another app.
	        public boolean shouldOverrideUrlLoading(WebView view, String url) 
	        {
	            view.loadUrl(url);
	            return true;
	        }
	    }); 
	    gh_webview.requestFocus();
	    
	    String url = "http://web.lodging.example/info/notice";
        gh_webview.loadUrl(url);
	}
	
	@Override
	public void onDestroyView() {
		// Recycles the view hierarchy before the superclass tears the view down, so mView is still
		// attached to its children here.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		Log.d("johnnyim", "");
	}
}
