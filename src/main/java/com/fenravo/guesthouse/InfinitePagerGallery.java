/*
 * A ViewPager whose adapter must be an InfinitePagerGalleryAdapter, mapping virtual pages onto
 * real items by taking the page modulo the real count. setCenter jumps to page realCount * 100,
 * and the RealPosition methods move relative to the current page to reach a real index. Paging
 * calls do nothing while there are no real items. Touches pass through while the adapter reports a
 * scaled image.
 */
package com.fenravo.guesthouse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenravo.guesthouse.adapter.InfinitePagerGalleryAdapter;

public class InfinitePagerGallery extends ViewPager{
	private InfinitePagerGalleryAdapter mAdapter;
	
	public InfinitePagerGallery(Context context) {
		super(context);
	}
	
	public InfinitePagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(3);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);		
		// Any other PagerAdapter fails this cast, and every later method reads mAdapter, so
		// setAdapter must come first.
		mAdapter = (InfinitePagerGalleryAdapter)adapter;
	}

    @Override
    public void setCurrentItem(int item) {
        if(mAdapter.getRealCount() < 1)
            return;
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(mAdapter.getRealCount() < 1)
            return;
        super.setCurrentItem(item, smoothScroll);
    }

    public void setCurrentItemByRealPosition(int position){
        if(position < getRealSize() && position >= 0){
            if(mAdapter.getRealCount() < 1)
                return;

            int curPosition = getCurrentRealPosition();
            // Moves by the difference in real positions: with 5 real items, page 502 is real 2, so
            // asking for real 4 goes to 502 + 2 = 504; the size check keeps the modulo from seeing
            // a zero count.
            super.setCurrentItem(getCurrentItem() + (position - curPosition));
        }
    }
    
    public void setCurrentItemByRealPosition(int position, boolean smoothScroll){
        if(position < getRealSize() && position >= 0){
            if(mAdapter.getRealCount() < 1)
                return;

            int curPosition = getCurrentRealPosition();
            super.setCurrentItem(getCurrentItem() + (position - curPosition), smoothScroll);
        }
    }
    
    public int getRealSize(){
        return mAdapter.getRealCount();
    }
    
    public int getCurrentRealPosition(){
        return getCurrentItem() % getRealSize();
    }
    
	private int getOffsetAmount() {
        if (getAdapter() instanceof InfinitePagerGalleryAdapter) {
            InfinitePagerGalleryAdapter infAdapter = (InfinitePagerGalleryAdapter) getAdapter();
            // Example: 5 real items give page 500, real position 0, with 500 pages to its left for
            // prevImageView.
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the image is scaled, touches are neither intercepted nor consumed, so gestures
        // stay with the child view.
        boolean scaled = mAdapter.isScaledImage();
        return scaled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaled = mAdapter.isScaledImage();
        return scaled ? false : super.onTouchEvent(event);
    }  

    public void prevImageView(){
    	setCurrentItem(getCurrentItem()-1, true);
    }
    
    public void nextImageView(){
    	setCurrentItem(getCurrentItem()+1, true);
    }
    
    public int size(){
    	return mAdapter.getCount();
    }
    
    public void resetDisplay(int position) {
        mAdapter.resetDisplay(position);
    }
    
    public void setCenter(){
        if(mAdapter.getRealCount() < 1)
            return;
        int item = getOffsetAmount();
        super.setCurrentItem(item, false);
    }
}
