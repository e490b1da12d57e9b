/*
 * Shows a guest house's rate page in a WebView, under a title bar with a back button. newInstance
 * stores the title and the page URL. onCreateView adds the fragment to MainActivity's back history
 * and inflates the layout. onActivityCreated then sets the tracking screen and runs init, which
 * reads the arguments and configures and loads the WebView. The HTTP callback methods are
 * implemented, but this fragment sends no request of its own.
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

/** 요금 보기 */
public class GuestHouseDetailPriceFragment extends CommonFragment implements IHttpDataCallback {
    public static GuestHouseDetailPriceFragment _instance;
    public View mView;
    private String name;
    private Button backBtn;
    private String url;

    private WebView gh_webview;

    public static GuestHouseDetailPriceFragment newInstance(String name, String url) {
        GuestHouseDetailPriceFragment fragment = new GuestHouseDetailPriceFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here in onCreateView, so the back history entry is added before
        // init runs, whenever the view is created.
        _instance = this;
        MainActivity._instance.backHistory.add(_instance);
        mView = inflater.inflate(R.layout.gh_more_notice, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTrackingScreenName(R.string.ga_detail_price);
        init();
    }

    protected void init() {
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        url = bundle.getString("url");

        initUI();
    }

    /**
     * NewApi is suppressed because the file-access setters below sit behind a Jelly Bean version
     * check.
     */
    @SuppressLint("NewApi")
    private void initUI() {
        TextView title = (TextView) mView.findViewById(R.id.view_title);
        title.setText(name);

        backBtn = (Button) mView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
                ft.remove(_instance);
                ft.commit();

                MainActivity._instance.backHistory.remove((MainActivity._instance.backHistory.size() - 1));
            }
        });

        gh_webview = (WebView) mView.findViewById(R.id.gh_webview);
        gh_webview.setWebChromeClient(new WebChromeClient());

        gh_webview.getSettings().setBuiltInZoomControls(true);
        gh_webview.getSettings().setSupportZoom(true);
        gh_webview.getSettings().setJavaScriptEnabled(true);

        // These two setters exist only from API 16, so older devices skip them and keep the
        // platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gh_webview.getSettings().setAllowFileAccessFromFileURLs(false);
            gh_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        gh_webview.setHorizontalScrollBarEnabled(false);
        gh_webview.setVerticalScrollBarEnabled(false);

        // Loading the URL here and returning true keeps every link followed inside the page within
        // this WebView instead of handing it to another app.
        gh_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        gh_webview.requestFocus();

        // Loaded last so the clients and settings above already apply to the first page.
        gh_webview.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Recycles the view tree holding the WebView before the superclass destroys the view, then
        // requests a collection.
        RecycleUtils.recursiveRecycle(mView);
        System.gc();
        super.onDestroyView();
    }

    @Override
    public void onHttpDataError(IHttpDataCallback.Request req, IHttpDataCallback.Error err, String errMsg) {
    }

    @Override
    public void onHttpDataComplete(IHttpDataCallback.Request req, Object data) {
        Log.d("devlog", "");
    }
}
