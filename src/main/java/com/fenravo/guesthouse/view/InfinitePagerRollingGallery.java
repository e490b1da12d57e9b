package com.fenravo.guesthouse.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fenravo.guesthouse.adapter.InfinitePagerGalleryRollingAdapter;

/**
 * Banner gallery of the main screen, the InfinitePagerGallery for an
 * InfinitePagerGalleryRollingAdapter. The adapter must be set before any other call.
 */
public class InfinitePagerRollingGallery extends ViewPager {
	private InfinitePagerGalleryRollingAdapter mAdapter;

	public InfinitePagerRollingGallery(Context context) {
		super(context);
	}

	public InfinitePagerRollingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(3);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (InfinitePagerGalleryRollingAdapter) adapter;
	}

	public void prevImageView() {
		setCurrentItem(getCurrentItem() - 1, true);
	}

	public void nextImageView() {
		setCurrentItem(getCurrentItem() + 1, true);
	}

	/**
	 * Moves to the first banner 100 rounds in, so the gallery can also be swiped backwards.
	 */
	public void setCenter() {
		if (mAdapter.getRealCount() < 1)
			return;
		super.setCurrentItem(mAdapter.getRealCount() * 100, false);
	}
}
