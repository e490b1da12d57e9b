/*
 * Lists a guest house's photos fetched from the server and opens the full-screen photo pager when
 * an item is tapped. init reads the house index, builds a GestureDetector, wires the title and
 * back button, then requests the photo data. onHttpDataComplete parses the reply and installs a
 * GuestHousePhotoListAdapter, which sends item touches back to onTouch. onTouch records the
 * touched view on the adapter and passes the event to the gesture detector. The detector's
 * single-tap handler reads the list data and image list stored as tags on that view and adds a
 * GuestHouseDetailPhotoDetailFragment over the container.
 */
package com.fenravo.guesthouse.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.adapter.GuestHousePhotoListAdapter;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** 전체사진보기 */
public class GuestHouseDetailPhotoFragment extends CommonFragment implements IHttpDataCallback, View.OnTouchListener {
    /** 하우스 인덱스 */
    private String idx;

    public static GuestHouseDetailPhotoFragment _instance;
    private View mView;
    private TextView title;
    private Button backBtn;
    private ListView list;
    private GuestHousePhotoListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.gh_photo_list, null);
        return mView;
    }

    /**
     * Stores the house index under "idx" and the name under "name"; init reads the index to
     * request the photos.
     */
    public static GuestHouseDetailPhotoFragment newInstance(String name, String index) {
        GuestHouseDetailPhotoFragment fragment = new GuestHouseDetailPhotoFragment();
        Bundle args = new Bundle();
        args.putString("idx", index);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _instance = this;
        MainActivity._instance.backHistory.add(_instance);
        setTrackingScreenName(R.string.ga_detail_photo);

        init();
    }

    protected void init() {
        Bundle bundle = getArguments();
        idx = bundle.getString("idx");

        // Built before initUI and the network request, so it exists by the time the adapter can
        // deliver touches to onTouch.
        gestureDetector = new GestureDetector(MainActivity._instance, new PagerClickGestureDetector());

        initUI();

        // The reply arrives in onHttpDataComplete as Req_Get_Detail_Photo; until then the list has
        // no adapter.
        HttpDataConnector.getInstance().getGuestHouseDetailPhoto(MainActivity._instance, this, idx);
    }

    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    /**
     * Turns the raw touch stream from list items into a single-tap callback; only onTouch feeds it
     * events.
     */
    private GestureDetector gestureDetector;

    /**
     * Handles a completed single tap on a list item by opening the full-screen pager for that
     * item's images.
     */
    private class PagerClickGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // onTouch stored this view just before passing the event to the detector, so it is the
            // item the tap landed on.
            View v = listAdapter.getTouchedView(); // gallery item touch

            @SuppressWarnings("unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>)v.getTag(R.string.list_data);
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> imageData = (ArrayList<HashMap<String, Object>>)v.getTag(R.string.list_images);
            ArrayList<String> images = new ArrayList<String>();
            // Each entry's "imageUrl" value is concatenated onto an empty string, so a missing key
            // gives the text "null" rather than a null reference.
            for(int i = 0; i < imageData.size(); i++) {
                images.add("" + imageData.get(i).get("imageUrl"));
            }

            Bundle bundle = new Bundle();
            bundle.putString("name", "" + data.get("name"));
            bundle.putStringArrayList("images", images);

            FragmentTransaction ft_service = MainActivity._instance.getSupportFragmentManager().beginTransaction();
            GuestHouseDetailPhotoDetailFragment newtf_service = GuestHouseDetailPhotoDetailFragment.newInstance("" + data.get("photoName"), images);
            // The pager is added, not swapped in, so this list stays underneath and shows again
            // once the detail fragment removes itself.
            ft_service.add(R.id.container, newtf_service);
            ft_service.commit();
            return true;
        }
    }

    private void initUI() {
        backBtn = (Button) mView.findViewById(R.id.back_btn);
        title = (TextView) mView.findViewById(R.id.view_title);
        title.setText("전체사진보기");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
                ft.remove(_instance);
                ft.commit();

                MainActivity._instance.backHistory.remove((MainActivity._instance.backHistory.size() - 1));
            }
        });

        list = (ListView) mView.findViewById(R.id.list_pension_photo);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        System.gc();
        super.onDestroyView();
    }

    @Override
    public void onHttpDataError(IHttpDataCallback.Request req, IHttpDataCallback.Error err, String errMsg) {
    }

    @Override
    public void onHttpDataComplete(IHttpDataCallback.Request req, Object data) {
        switch (req) {
            case Req_Get_Detail_Photo : {
                HttpData httpData = HttpDataConnector.getInstance().parsingGuestHouseDetailPhoto(MainActivity._instance, data);
                // If the parse result is null, the list keeps no adapter and shows nothing.
                if (httpData != null) {
                    listAdapter = new GuestHousePhotoListAdapter(MainActivity._instance, httpData);
                    // Registering this fragment as the item touch listener is what connects list
                    // items to onTouch and the gesture detector.
                    listAdapter.setOnTouchListerner(this);
                    list.setAdapter(listAdapter);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The touched view must be recorded before the detector runs, because onSingleTapUp reads
        // it back from the adapter.
        listAdapter.setTouchedView(v);

        if (gestureDetector.onTouchEvent(e)) {
            // Once the detector reports a handled event, the parent is asked not to intercept the
            // rest of this gesture.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }


        // Returning false leaves the event unconsumed, so the item and the list still get their
        // normal handling.
        return false;
    }
}
