/*
 * Shows a list of image entries in a ViewPager that scrolls without end. It reports
 * Integer.MAX_VALUE pages and maps each page position onto the list with a modulo. Each page is a
 * CommonPinchImageView loaded through Universal Image Loader with zoom and double tap turned off,
 * and it stays in pItems from instantiateItem until destroyItem. A fling on a page moves the
 * gallery to the next or previous image. A tap opens GuestHouseDetailFragment for entries flagged
 * "G" or starts a view intent for entries flagged "L". addItem has to supply data before pages are
 * built, because instantiateItem takes the position modulo the real count.
 */
package com.fenravo.guesthouse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.fragment.GuestHouseDetailFragment;
import com.fenravo.guesthouse.view.CommonPinchAImageView;
import com.fenravo.guesthouse.view.CommonPinchImageView;
import com.fenravo.guesthouse.view.CommonViewControl;
import com.fenravo.guesthouse.view.InfinitePagerRollingGallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * InfinitePagerGallery Adapter
 * 
 */
@SuppressLint("UseSparseArrays") public class InfinitePagerGalleryRollingAdapter extends PagerAdapter {

	private Context mContext;
	private InfinitePagerRollingGallery mPagerGallery;
	/**
	 * Live page views keyed by pager position, not list index, so isScaledImage and resetDisplay
	 * look them up with the pager's own item numbers.
	 */
	private HashMap<Integer, CommonPinchImageView> pItems;
	/**
	 * One listener is shared by every page view and turns a fling into a gallery move in that
	 * direction.
	 */
	private CommonPinchImageView.onZoomalbeImageViewFlingListener flingListener;
	private DisplayImageOptions opt;
	public InfinitePagerGalleryRollingAdapter(Context c, InfinitePagerRollingGallery pager) {
		mContext = c;
		mPagerGallery = pager;
		init();
	}
	
	/**
	 * Entries read through the keys "imageUrl", "ghrbFlag", "ghrbName" and "ghIdx"; null until
	 * addItem is called.
	 */
	private ArrayList<HashMap<String, Object>> url;

	/**
	 *  initialize
	 */
	private void init() {
		
		pItems = new HashMap<Integer, CommonPinchImageView>();
		
		// fling listener
		flingListener = new CommonPinchImageView.onZoomalbeImageViewFlingListener() {
			@Override
			public void onFling(boolean next) {
				// fling을 통한 이동에 따른 동작
				
				if ( next ) {
					mPagerGallery.nextImageView();
				} else {
					mPagerGallery.prevImageView();
				}
				
			}
		};
		opt = CommonViewControl.getImageLoaderOption(R.drawable.image_loading, 200);
	}
	
	@Override
	public int getCount() {
		
		// With no data the pager reports zero pages instead of Integer.MAX_VALUE, so it never asks
		// for a page while the modulo divisor is zero.
		if ( getRealCount() == 0 ) return 0;
		
		// 무한 스크롤을 위해 최대치를 지정해 놓는다.
		return Integer.MAX_VALUE;
	}
	
	/**
	 * 데이터의 실제 개수 반환
	 */
	public int getRealCount() {
		return url == null ? 0 : url.size();
	}

	@Override
	public Object instantiateItem(View pager, int position) {

		// view 호출시
		final int realPosition = position % getRealCount();
				
		CommonPinchImageView civ = new CommonPinchImageView(mContext);
		
		//////////////////////////////////////////////////////////////////////////////////////////
		//UrlImage Loading
		final ImageLoader imageLoader = ImageLoader.getInstance(); //UIL 사용
		// realPosition folds the huge pager position back onto the list: with 3 entries, position
		// 7 reads entry 7 % 3 = 1.
		String image = url.get(realPosition).get("imageUrl").toString();
		imageLoader.displayImage(image, civ, opt, new SimpleImageLoadingListener() {
			 
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				
			}
		});
		//////////////////////////////////////////////////////////////////////////////////////////
		
		civ.setDisplayType(CommonPinchAImageView.DisplayType.FIT_TO_SCREEN);
		// Pinch scaling and double tap are off, so these pages are not expected to zoom and only
		// flings and taps act on them.
		civ.setScaleEnabled(false);
		civ.setDoubleTapEnabled(false);
		// Keyed by pager position, so two positions that fold onto the same entry get separate
		// views and separate map slots.
		pItems.put(position, civ);
		
		civ.setFlingListener(flingListener);
		
		final View v = pItems.get(position);
		
		((ViewPager) pager).addView(v);
		
		// Tells a tap from a drag by comparing where the finger went down with where it lifted.
		civ.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Saved in the shared fields so ACTION_UP can measure how far the finger
					// moved.
					positionX = event.getX();
					positionY = event.getY();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// 터치_업 이벤트 그리고  근접한 포지션, 즉 중심이 되는 터치
					if(((event.getX() - positionX) > -50 && (event.getX() - positionX) < 50) && 
							((event.getY()- positionY) > -50 && (event.getY() - positionY) < 50))
					{	
						
						// The move must be strictly between -50 and 50 pixels on both axes. Down
						// at (100,100) and up at (140,90) counts as a tap, but up at (150,100)
						// does not. A "G" entry opens its detail fragment with ghrbName and ghIdx.
						if(url.get(realPosition).get("ghrbFlag").equals("G") )
						{	
							//Ad_Eevnt_Tracker
							EasyTracker.getInstance(MainActivity._instance).send(MapBuilder.createEvent(
									"상단롤링",				// 이벤트 카테고리
									  url.get(realPosition).get("ghrbName").toString(),				// 액션.
									    "",        // 라벨
									     null).build());        // 벨류
						
							FragmentTransaction ft =MainActivity._instance.getSupportFragmentManager().beginTransaction();
							GuestHouseDetailFragment newtf = GuestHouseDetailFragment.newInstance(url.get(realPosition).get("ghrbName").toString(),url.get(realPosition).get("ghIdx").toString());
							ft.add(R.id.container, newtf);//container 안에 백스택 없이 붙임
		        			ft.commit();

						}
						else if(url.get(realPosition).get("ghrbFlag").equals("L"))// IF (ghrbFlag ==L) 이면 ghrbName을 URL로 인텐트
						{
							// An "L" entry holds a URI in ghrbName, and ACTION_VIEW opens it; any
							// other flag does nothing on tap.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.get(realPosition).get("ghrbName").toString()));
							mContext.startActivity(intent);
						}
							
					}
				}
					
				// Returning true for every action, ACTION_DOWN included, keeps the later events of
				// the gesture coming to this listener, so ACTION_UP arrives.
				return true;	
			}
		});
		
		return v;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
		// Removes by the same pager position used as the key in instantiateItem.
		pItems.remove(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return view == object;
	}
	/**
	 * Last ACTION_DOWN point, shared by all pages and overwritten by whichever page was touched
	 * last.
	 */
	public float positionX = 0; 
	public float positionY = 0;
	/**
	 * 이미지 추가
	 * 
	 * @param url
	 */
	public void addItem(ArrayList<HashMap<String, Object>> url) {
		
		// Stores the caller's list reference, and the notify makes the pager read getCount again.
		this.url= url;
		
		notifyDataSetChanged();
	}


	
	/**
	 * 특정 이미지가 확대 상태인지 리턴한다.
	 */
	public boolean isScaledImage() {
		if ( url != null && url.size() >= 1 ) {
			// Looks up the view for the gallery's current item; a scale above 1.0 means the image
			// is enlarged.
			return pItems.get(mPagerGallery.getCurrentItem()).getScale() > 1.0f;
		}
		
		return false;
	}


	/**
	 * display 리셋
	 * 
	 * @param position
	 */
	public void resetDisplay(int position) {
		CommonPinchImageView ziv = pItems.get(position);
		// A position with no live view is ignored.
		if ( ziv != null ) {
			ziv.resetDisplay();
		}
	}

}
