/*
 * Supplies an endlessly wrapping ViewPager of zoomable images from a list of URLs. The pager sees
 * Integer.MAX_VALUE pages whenever at least one URL exists, and each virtual position maps onto a
 * real image by remainder. Each created page is kept in pItems under its virtual position until it
 * is destroyed, so isScaledImage and resetDisplay can reach the current page's view. A fling
 * reported by a page moves the gallery to its next or previous image.
 */
package com.fenravo.guesthouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.fenravo.guesthouse.InfinitePagerGallery;
import com.fenravo.guesthouse.view.CommonPinchAImageView;
import com.fenravo.guesthouse.view.CommonPinchImageView;
import com.fenravo.guesthouse.view.CommonViewControl;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class InfinitePagerGalleryAdapter extends PagerAdapter {
	private Context mContext;
	private InfinitePagerGallery mPagerGallery;
	/**
	 * Holds only the pages that currently exist, keyed by virtual position, not by image index.
	 */
	private HashMap<Integer,CommonPinchImageView> pItems;
	private CommonPinchImageView.onZoomalbeImageViewFlingListener flingListener;
	private ArrayList<String> url;
	private DisplayImageOptions opt;
	
	public InfinitePagerGalleryAdapter(Context c, InfinitePagerGallery pager) {
		mContext = c;
		mPagerGallery = pager;
		init();
	}

	private void init() {

		pItems = new HashMap<Integer,CommonPinchImageView>();
		// One listener is shared by all pages; a fling is turned into gallery navigation instead
		// of panning the image.
		flingListener = new CommonPinchImageView.onZoomalbeImageViewFlingListener(){
			@Override
			public void onFling(boolean next) {
				if(next){
					mPagerGallery.nextImageView();
				}else{
					mPagerGallery.prevImageView();
				}
				
			}
		};
		
		opt = CommonViewControl.getImageLoaderOption(0, 200);
	}

	@Override
	public int getCount() {
		// An empty or null list gives 0 pages, which also keeps the remainder in instantiateItem
		// from dividing by zero.
		return (getRealCount() == 0)?0:Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return ( url == null ? 0 : url.size() );
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		// the virtual position wraps around the real images to page endlessly
		int realPosition = position % getRealCount();
		CommonPinchImageView civ = new CommonPinchImageView(mContext);
		ImageLoader.getInstance().displayImage(url.get(realPosition), civ,opt,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
		});
		civ.setDisplayType(CommonPinchAImageView.DisplayType.FIT_TO_SCREEN);
		
		// The page is registered before it is returned, so lookups by the pager's current item
		// find it.
		pItems.put(position, civ);
		civ.setFlingListener(flingListener);
		View v = pItems.get(position);
		((ViewPager) pager).addView(v);
		return v;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
		// Removing the entry keeps the map limited to live pages as the pager moves through the
		// huge virtual range.
		pItems.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Replaces the whole URL list and refreshes the pager; passing null empties it.
	 */
	public void addItem(ArrayList<String> url) {
		this.url = url;

		notifyDataSetChanged();
	}
	
	public boolean isScaledImage() {
		if (url != null && url.size() >= 1) {
			// The current item is a virtual position, which is the key pItems uses; a scale above
			// 1.0 means the user has zoomed in.
			return pItems.get(mPagerGallery.getCurrentItem()).getScale() > 1.0f;
		} else {
			return false;
		}
	}
	
	public void resetDisplay(int position){
		// A position with no live page is ignored.
		CommonPinchImageView ziv = pItems.get(position);
		if(ziv != null){
			ziv.resetDisplay();
		}
	}
}
