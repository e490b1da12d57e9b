/*
 * Shows one guest house's photos full screen in a pager, with previous and next buttons and a
 * "current/total" counter. newInstance stores the title and the list of image URLs as arguments.
 * onActivityCreated adds the fragment to MainActivity's back history and sets the tracking screen.
 * It then calls init, which reads the arguments and hands off to initUI to wire the views and fill
 * the adapter. The static _instance is what the back button removes, and onDestroyView recycles
 * the view tree.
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
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.InfinitePagerGallery;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.adapter.InfinitePagerGalleryAdapter;
import com.fenravo.guesthouse.fragment.common.CommonFragment;

import java.util.ArrayList;

public class GuestHouseDetailPhotoDetailFragment extends CommonFragment {
    /**
     * Overwritten each time an instance of this class reaches onActivityCreated; the back button
     * removes whichever instance it holds at that moment.
     */
    public static GuestHouseDetailPhotoDetailFragment _instance;
    public View mView;

    private InfinitePagerGallery pagerGallery;
    private InfinitePagerGalleryAdapter pagerGalleryAdapter;

    private String name;
    private ArrayList<String> imageUrls;
    private Button backBtn;
    private TextView title;
    private TextView tvPhoto;
    private Button btnNext;
    private Button btnPrev;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later findViewById in initUI goes through this view, so it must exist before
        // onActivityCreated runs init.
        mView = inflater.inflate(R.layout.gh_photo_detail, null);
        return mView;
    }

    /**
     * The keys "name" and "images" must match the ones init reads back.
     */
    public static GuestHouseDetailPhotoDetailFragment newInstance(String name, ArrayList<String> images) {
        GuestHouseDetailPhotoDetailFragment fragment = new GuestHouseDetailPhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putStringArrayList("images", images);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _instance = this;
        // This add pairs with the back button popping the last entry, so the history stays in step
        // only while this fragment is still the newest entry when back is pressed.
        MainActivity._instance.backHistory.add(_instance);
        setTrackingScreenName(R.string.ga_detail_photo_detail);

        init();
    }

    /**
     * Requires arguments set by newInstance; a fragment created any other way has no arguments
     * bundle to read.
     */
    protected void init() {
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        imageUrls = bundle.getStringArrayList("images");

        initUI();
    }

    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    private void initUI() {
        backBtn = (Button) mView.findViewById(R.id.back_btn);
        title = (TextView) mView.findViewById(R.id.view_title);
        title.setText(name);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
                ft.remove(_instance);
                ft.commit();

                // Drops the last backHistory entry by index, matching the add in
                // onActivityCreated.
                MainActivity._instance.backHistory.remove((MainActivity._instance.backHistory.size() - 1));
            }
        });

        pagerGallery = (InfinitePagerGallery)mView.findViewById(R.id.gallery_gh_photo);
        pagerGalleryAdapter = new InfinitePagerGalleryAdapter(MainActivity._instance, pagerGallery);
        pagerGallery.setAdapter(pagerGalleryAdapter);
        pagerGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // The gallery is reset with the raw pager position, but the counter uses the
                // gallery's real position and real size, so with 5 images and real position 0 the
                // label reads "1/5".
                pagerGallery.resetDisplay(position);
                tvPhoto.setText((pagerGallery.getCurrentRealPosition()+ 1) + "/" + pagerGallery.getRealSize());
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 사진 페이지
        tvPhoto = (TextView) mView.findViewById(R.id.tv_pension_room_photo);
        btnPrev = (Button) mView.findViewById(R.id.btn_gh_photo_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pagerGallery.prevImageView();
            }
        });
        btnNext = (Button) mView.findViewById(R.id.btn_gh_photo_next);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pagerGallery.nextImageView();
            }
        });
        // Disables only the counter label; both arrow buttons are left enabled whatever the
        // current position.
        tvPhoto.setEnabled(false);
        btnPrev.setEnabled(true);
        btnNext.setEnabled(true);

        // The URLs are added only after the page-change listener and tvPhoto are set, because a
        // page-selected callback writes to tvPhoto; setCenter then positions the gallery.
        pagerGalleryAdapter.addItem(imageUrls);
        pagerGallery.setCenter();
    }

    @Override
    public void onDestroyView() {
        // Recycles the resources of the whole view tree before the superclass tears the view down,
        // then asks the VM for a collection.
        RecycleUtils.recursiveRecycle(mView);
        System.gc();
        super.onDestroyView();
    }
}
