/*
 * Shows a guest house's rooms as an expandable list, with a button that opens the rate page.
 * newInstance stores the index, name and rate URL. onCreateView adds the fragment to
 * MainActivity's back history, and onActivityCreated tracks the screen and runs init, which reads
 * the arguments, wires the UI and requests the room data. onHttpDataComplete turns the reply into
 * a GuestHouseRoomListAdapter and makes this fragment its click listener, so the previous and next
 * image buttons in child rows arrive at onClick. Only one group stays open at a time, and a newly
 * opened group scrolls to the top.
 */
package com.fenravo.guesthouse.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.adapter.GuestHouseRoomListAdapter;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

/** 객실 정보 */
public class GuestHouseDetailRoomFragment extends CommonFragment implements IHttpDataCallback, View.OnClickListener {
    /**
     * Holds the most recently created instance; the back button removes whichever fragment it
     * points to.
     */
    public static GuestHouseDetailRoomFragment _instance;

    /** GuestHouse Index */
    private String idx;

    private View mView;

    private Button backBtn;
    private ExpandableListView list;
    private GuestHouseRoomListAdapter listAdapter;

    private String name;
    private Button priceBtn;
    private ProgressBar progress;

    private LinearLayout themeAddLayer;
    private TextView themeMsg;
    private ImageView themeImage;

    /**
     * Address of the rate page, passed on to GuestHouseDetailPriceFragment.
     */
    private String url;

    /**
     * Arguments come in the order idx, name, url, unlike
     * GuestHouseDetailPriceFragment.newInstance, which takes the name first.
     */
    public static GuestHouseDetailRoomFragment newInstance(String idx, String name, String url) {
        GuestHouseDetailRoomFragment fragment = new GuestHouseDetailRoomFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("idx", idx);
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
        _instance = this;
        // Added before the view exists; the back button's removal of the last entry assumes
        // nothing else was registered after this fragment.
        MainActivity._instance.backHistory.add(_instance);
        mView = inflater.inflate(R.layout.gh_detail_room, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTrackingScreenName(R.string.ga_detail_room);
        init();
    }

    protected void init() {
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        idx = bundle.getString("idx");
        url = bundle.getString("url");

        initUI();
    }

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
        list = (ExpandableListView) mView.findViewById(R.id.list_pension_detail_warning);
        // Returning true from this listener marks the click as handled; returning false lets the
        // ExpandableListView apply its own toggle.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group clicks only happen once the adapter is set, so listAdapter is non-null
                // here; with groups 0 to 3 and group 2 tapped, groups 0, 1 and 3 are collapsed.
                for(int i=0; i<listAdapter.getGroupCount(); i++) {
                    if( i != groupPosition ) {
                        list.collapseGroup(i);
                    }
                }

                // expandGroup returns false if the group was already open, so tapping an open
                // group returns false and the list's default toggle then collapses it.
                boolean expand = list.expandGroup(groupPosition);
                if( expand ) {
                    // 리스트에서 펼쳐진 그룹 아이템을 상단으로 이동시킨다.
                    list.setSelectionFromTop(groupPosition, 0);
                }
                return expand;
            }
        });
        priceBtn = (Button) mView.findViewById(R.id.price_btn);
        priceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
                // Passes this screen's name and rate URL; the rate fragment is added over this
                // one, so going back from it returns here.
                GuestHouseDetailPriceFragment newtf = GuestHouseDetailPriceFragment.newInstance(name, url);
                ft.add(R.id.container, newtf);
                ft.commit();

                // Records a rate-view event labelled with the house name and no value.
                EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
                easyTracker.send(MapBuilder.createEvent("객실정보/요금",
                        "요금보기",
                        name,
                        null).build());
            }
        });
        // Requested after the views are wired; the reply arrives in onHttpDataComplete as
        // Req_Get_Detail_Room.
        HttpDataConnector.getInstance().getGuesthouseDetailRoom(MainActivity._instance, this, idx);
    }

    @Override
    public void onDestroyView() {
        RecycleUtils.recursiveRecycle(mView);
        System.gc();
        super.onDestroyView();
    }

    @Override
    public void onHttpDataError(IHttpDataCallback.Request req, IHttpDataCallback.Error err, String errMsg) {
    }

    @Override
    public void onHttpDataComplete(IHttpDataCallback.Request req, Object data) {
        switch (req) {
            case Req_Get_Detail_Room : {
                HttpData httpData = HttpDataConnector.getInstance().parsingGuestHouseDetailRoom(MainActivity._instance, data);
                Log.d("devlog", "");
                // The adapter receives the house index along with the parsed data.
                listAdapter = new GuestHouseRoomListAdapter(MainActivity._instance, idx, httpData);
                // Makes this fragment receive clicks on the image buttons inside the child rows.
                listAdapter.setOnClickListener(this);
                list.setAdapter(listAdapter);

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each image button carries its row's ViewPager in the R.string.list_view tag, so one
        // handler serves every row.
        switch (v.getId()) {
            case R.id.btn_room_list_child_img_prev : {
                ViewPager vf1 = (ViewPager)v.getTag(R.string.list_view);
                // Moves back one page with animation; from item 0 the target is -1, which
                // ViewPager clamps to the first page.
                vf1.setCurrentItem(vf1.getCurrentItem() - 1, true);
                break;
            }

            case R.id.btn_room_list_child_img_next : {
                ViewPager vf2 = (ViewPager)v.getTag(R.string.list_view);
                // Moves forward one page with animation; a target past the last page is clamped by
                // ViewPager to the final item.
                vf2.setCurrentItem(vf2.getCurrentItem() + 1, true);
                break;
            }
            default:
                break;
        }
    }
}
