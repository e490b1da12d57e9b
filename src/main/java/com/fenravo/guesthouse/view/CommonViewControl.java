package com.fenravo.guesthouse.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shared view settings.
 */
public class CommonViewControl {

	/**
	 * Image options as the list adapters build theirs: fade-in, memory and disc cache, RGB_565.
	 * loadingResId 0 shows nothing while loading; fadeMs is the fade-in time.
	 */
	public static DisplayImageOptions getImageLoaderOption(int loadingResId, int fadeMs) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (loadingResId != 0) {
			builder.showImageOnLoading(loadingResId);
		}
		builder.displayer(new FadeInBitmapDisplayer(fadeMs));
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}
}
