/*
 * Pages through a fixed list of images in a ViewPager, one ImageView per entry, taking each URL
 * from its map under a key the caller supplies. The constructor builds the image options, sets the
 * pager height to 150 dp, keeps two offscreen pages on each side and writes the "current/total"
 * counter. When a bitmap loads, scaleImage sizes its view. Portrait images take the pager's
 * height, and others take the screen width less twice the margin and padding, growing the pager
 * when they are taller. An optional page listener hides the left arrow on the first page and the
 * right arrow on the last, and updates the counter.
 */
package com.fenravo.guesthouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenravo.guesthouse.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPagerAdapter extends PagerAdapter {        

	private Context pContext;
	private ArrayList<HashMap<String, Object>> imageData;
	private DisplayImageOptions opt;
	/**
	 * Held so that scaleImage can read the pager's height and raise it.
	 */
	private final ViewPager pager;
	private final TextView counter;
	/**
	 * Converted from dp in the constructor.
	 */
	private float leftMarginPx;
	/**
	 * Taken in pixels as passed, with no conversion.
	 */
	private float leftPaddingPx;
	/**
	 * Map key for each image URL. The value is concatenated with "" so a missing entry becomes the
	 * string "null".
	 */
	private String key;
	
	public PhotoPagerAdapter(Context c, ArrayList<HashMap<String, Object>> imageData, ViewPager pager, TextView counter, String key, int leftMarginDp, int leftPaddingPx)
	{
		pContext = c;
		this.imageData = imageData;
		this.pager = pager;
		this.counter = counter;
		this.key = key;
		leftMarginPx = dipToPixels(pContext, leftMarginDp);
		this.leftPaddingPx = leftPaddingPx;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new FadeInBitmapDisplayer(200));
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565);
        
        opt = builder.build();
        
        // Needs the pager to already have layout params; 150 dp is the starting height that
        // scaleImage may later raise.
        pager.getLayoutParams().height = (int) dipToPixels(pContext, 150);
        
        // Keeps two pages alive on each side of the current one.
        pager.setOffscreenPageLimit(2);
        
        if( imageData.size() > 0 )
        {
        	pager.setCurrentItem(0);
        }
      

       if(counter != null)
        {
        	// Addition runs left to right before concatenation, so current item 0 with 5 images
        	// reads "1/5".
        	counter.setText(pager.getCurrentItem()+1 + "/" + imageData.size());
        
        }
        
	}
	
	@Override
	public int getCount() {
		return imageData.size();
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
		
		final ImageView iv = new ImageView(pContext);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		final ImageLoader imageLoader = ImageLoader.getInstance(); //UIL 사용
		
		// Uses the caller-given key on the entry at this position, so any key name works as long
		// as every entry holds it.
		imageLoader.displayImage(imageData.get(position).get(key)+"", iv, opt, new SimpleImageLoadingListener() {
			 
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				
				// Logs only the failing URI, under tag "PhotoPager".
				Log.d("PhotoPager", imageUri+"");
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Sets the loaded bitmap explicitly before scaleImage reads it back through
				// getDrawable.
				iv.setImageBitmap(loadedImage);
				scaleImage((ImageView) view); //이미지 크기 조절.
			}
		});
		
		((ViewPager) pager).addView(iv,0);
		
		// The view was added at index 0 of the pager and is returned as the page key.
		return iv;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View)view);
		
	}
	
	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		
		// instantiateItem returns the ImageView itself, so identity matches a page to its view.
		return pager == obj;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	@Override
	public Parcelable saveState() {
		
		// No state is saved, and restoreState ignores what it gets.
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
		
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}
	
	
	private void scaleImage(ImageView view) {
	    // Get bitmap from the the ImageView.
	    Bitmap bitmap = null;
	    Drawable drawing = view.getDrawable();

		bitmap = ((BitmapDrawable) drawing).getBitmap();
	
	    // Get current dimensions AND the desired bounding box
	    int width = bitmap.getWidth();
	    int
	    height = bitmap.getHeight();
	
	    // Only images strictly taller than wide use the pager-height branch; square images take
	    // the width branch.
	    if(height>width)
	    {
	    	int mainViewHeight = pager.getLayoutParams().height;
	    	
	    	// A portrait bitmap takes the pager's height, and its width keeps the bitmap's aspect
	    	// ratio. The product is divided as ints before the float cast. Pager height 400 and
	    	// bitmap 300x500 give 400*300/500 = 240.
	    	float boundX = (float)(mainViewHeight*width/height);
	    	ViewPager.LayoutParams params = (ViewPager.LayoutParams) view.getLayoutParams();
		    // A view not yet laid out has no params, so fresh ViewPager params are created.
		    if(params==null)
		    {
		    	params = new ViewPager.LayoutParams();
		    }
		    params.width =(int)boundX;
		    params.height = mainViewHeight;
		    view.setLayoutParams(params);
	    }
	    else
	    {	
		    // 현재 디바이스에서 가로 픽셀수를 가져옴.
		    DisplayMetrics dm = new DisplayMetrics();
		    MainActivity._instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    
		    // Usable width is the screen width less margin and padding on both sides: 1080 px with
		    // a 16 px margin and 8 px padding gives 1080-32-16 = 1032.
		    float
		    deviceWidth = dm.widthPixels-leftMarginPx*2-leftPaddingPx*2;
		
		    //디스플레이 가로 픽셀수를 기준으로 높이를 정함.
		    float boundY = height*deviceWidth/width;
		    
		    // With that width an 800x600 bitmap gets a height of 600*1032/800 = 774.
		    width = (int)deviceWidth;
		    height = (int)boundY;
		    
		    ViewPager.LayoutParams params = (ViewPager.LayoutParams) view.getLayoutParams();
		    if(params==null)
		    {
		    	params = new ViewPager.LayoutParams();
		    }
		    params.width = width;
		    params.height = height;
		    view.setLayoutParams(params);
		    
		    int viewHeight = pager.getLayoutParams().height;
		    // The pager only grows: a 774 px image raises a shorter pager to 774, and a taller
		    // pager keeps its height.
		    if(viewHeight < height)
		    {
		    	pager.getLayoutParams().height = height;
		    }
	    }
	}
	
	private float dipToPixels(Context context, float dipValue) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Multiplies dp by screen density, so 150 dp at density 2.0 gives 300 px.
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
	
	public void setPagerChangeArrowListener(View leftView, View rightView)
	{
		// Nothing is attached unless the pager and both arrow views are present.
		if( this.pager != null && leftView != null && rightView != null )
		{
			this.pager.setOnPageChangeListener(new PhotoPagerChangeListener(leftView, rightView));
		}
	}
	
	private class PhotoPagerChangeListener implements ViewPager.OnPageChangeListener
	{
		private final View LEFT_VIEW;
		private final View RIGHT_VIEW;
		
		public PhotoPagerChangeListener(View leftView, View rightView)
		{
			LEFT_VIEW = leftView;
			RIGHT_VIEW = rightView;
		
			// Initial arrow visibility matches page 0, which has nothing to its left, and nothing
			// to its right either when it is the only page.
			LEFT_VIEW.setVisibility(View.GONE);
			RIGHT_VIEW.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int pos) {
			// The first page hides the left arrow, the last hides the right one, and pages between
			// show both.
			if( pos == 0 )
			{
				LEFT_VIEW.setVisibility(View.GONE);
				RIGHT_VIEW.setVisibility(View.VISIBLE);
			}
			else if( pos == getCount() - 1 )
			{
				LEFT_VIEW.setVisibility(View.VISIBLE);
				RIGHT_VIEW.setVisibility(View.GONE);
			}
			else
			{
				LEFT_VIEW.setVisibility(View.VISIBLE);
				RIGHT_VIEW.setVisibility(View.VISIBLE);
			}
	        
	        if(counter != null)
	        {
	        	// Same "current/total" format as the constructor, with the selected index plus
	        	// one.
	        	counter.setText(pos+1 + "/" + imageData.size());
	        
	        }
	        
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
