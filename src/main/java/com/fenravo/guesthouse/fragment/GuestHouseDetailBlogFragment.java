/*
 * Shows one guesthouse's blog list page in a WebView, titled with the guesthouse name, from the
 * "idx" and "name" arguments that newInstance stores. onCreateView records the fragment in the
 * static _instance and appends it to MainActivity's backHistory. onActivityCreated then reads the
 * arguments and sets up the title, the back button and the WebView. The back button removes the
 * fragment and the last backHistory entry, and onDestroyView releases the view tree through
 * RecycleUtils.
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

/**
 * The guesthouse's blog reviews: the blog list page for "idx" in a WebView, with "name" as the
 * title. MainActivity.onBackPressed brings the WebView back to mainUrl while it shows another page.
 */
public class GuestHouseDetailBlogFragment extends CommonFragment {
	/**
	 * Static, and overwritten by each onCreateView, so it points at the most recently created
	 * instance; the back button's listener removes whatever instance this holds.
	 */
	public static GuestHouseDetailBlogFragment _instance;
	public View mView;
	public WebView bolgWebView;
	public String mainUrl;

	private String idx, name;

	private Button backBtn;

	public static GuestHouseDetailBlogFragment newInstance(String idx, String name) {
		GuestHouseDetailBlogFragment f = new GuestHouseDetailBlogFragment();

		Bundle args = new Bundle();
		args.putString("idx", idx);
		args.putString("name", name);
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
		// Registration happens here, before the view exists; the back button later pops the last
		// backHistory entry, so the two match only while this screen is the last one added.
		MainActivity._instance.backHistory.add(_instance);
		mView = inflater.inflate(R.layout.gh_detail_blog_web, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_detail_blog);
		init();
	}

	protected void init() {
		Bundle extras = getArguments();
		idx = extras.getString("idx");
		name = extras.getString("name");
		// With idx "12" the page is ...blogLists?idx=12; a null idx becomes the text "null"
		// through string concatenation.
		mainUrl = "http://ghweb.example/details/blogLists?idx=" + idx;

		initUI();
	}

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
				// Removes by position, not by identity: the last entry goes, whichever screen it
				// is, and on an empty list size()-1 is -1 and remove throws
				// IndexOutOfBoundsException.
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size()-1);
			}
		});

		bolgWebView = (WebView)mView.findViewById(R.id.gh_webview);
		bolgWebView.setWebChromeClient(new WebChromeClient());
		bolgWebView.getSettings().setBuiltInZoomControls(false);
		bolgWebView.getSettings().setSupportZoom(false);
		bolgWebView.getSettings().setJavaScriptEnabled(true);
		bolgWebView.getSettings().setAllowFileAccess(false);
		// The two file-URL settings exist only from API 16, hence the version check;
		// @SuppressLint("NewApi") keeps lint quiet about these calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			bolgWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			bolgWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		bolgWebView.setHorizontalScrollBarEnabled(false);
		bolgWebView.setVerticalScrollBarEnabled(false);

		// Blog posts open inside this WebView, so the back key can bring it back to the list.
		bolgWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps each followed link inside this
				// WebView rather than passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		bolgWebView.requestFocus();
		bolgWebView.loadUrl(mainUrl);
	}

	@Override
	public void onDestroyView() {
		// Drawables are detached and children removed while the view is still attached to this
		// fragment; System.gc only asks the runtime for a collection.
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
	}
}
