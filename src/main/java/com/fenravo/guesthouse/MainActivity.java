/*
 * Hosts the single fragment container, sets up analytics and the shared image loader, and keeps a
 * stack of fragments that the back key unwinds. Adapters and fragments reach it through the static
 * _instance and prgressAnim fields, so onCreate must run before showProgress, closeProgress or
 * those statics are used. Nothing in this class adds to backHistory. onBackPressed only pops it,
 * special-cases the blog detail web view, and asks to quit once it is empty. showProgress and
 * closeProgress go through animShow and animGone, which toggle a frame-animated loading view on
 * its UI thread.
 */
package com.fenravo.guesthouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenravo.guesthouse.fragment.GuestHouseDetailBlogFragment;
import com.fenravo.guesthouse.fragment.MainFragment;
import com.fenravo.guesthouse.map.naver.CommonNMapFragmentActivity;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

import java.util.ArrayList;

public class MainActivity extends CommonNMapFragmentActivity implements IHttpDataCallback {
	/**
	 * Set in onCreate and read statically by adapters and PagerSubFragment for the fragment
	 * manager, layout inflater and dialog context; it is null until the first onCreate.
	 */
	public static MainActivity _instance;
	
	/**
	 * Looked up at the end of onCreate; its background must be an AnimationDrawable because
	 * animShow and animGone cast it.
	 */
	public static ImageView prgressAnim;

	/**
	 * Stack with the newest fragment at the end; onBackPressed reads and removes from the end.
	 */
	public ArrayList<Fragment> backHistory;
	
	public Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setGoogleAnalytics();
		HttpDataConnector.isLoding =true;

		backHistory = new ArrayList<Fragment>();
		_instance = this;
		// The loader must be initialised here before any adapter calls
		// ImageLoader.getInstance().displayImage. The memory cap is 8 * 1024 * 1024 = 8,388,608
		// bytes, the disc cache holds at most 100 files, and tasks run first-in first-out at
		// priority NORM_PRIORITY - 2, which is 5 - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCacheSize(8 * 1024 * 1024)
				.memoryCacheSizePercentage(65)
				.discCacheFileCount(100)
				.build();
		ImageLoader.getInstance().init(config);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		// Runs on every create, including after a restore, and replaces whatever the container
		// holds, such as the placeholder, with a new MainFragment.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		MainFragment newtf = MainFragment.newInstance(1);
		ft.replace(R.id.container, newtf);
		ft.commit();
		// Looked up after setContentView, so the view exists; calls to showProgress before this
		// point would find the field unset.
		prgressAnim = (ImageView)findViewById(R.id.loading_anim);

	}

	@Override
	protected void onStart() {
		super.onStart();
	    // Tracking starts on each onStart, so the launch event below is also sent each time the
	    // activity returns to the foreground, not only on first launch.
	    EasyTracker.getInstance(this).activityStart(this);

	    EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
	    easyTracker.send(MapBuilder.createEvent("앱실행", "", "", null) .build() );
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Pairs with activityStart in onStart so the analytics session closes when the activity is
	    // no longer visible.
	    EasyTracker.getInstance(this).activityStop(this);
	}
// 	back 버튼을 누를시 이전 화면으로 돌아가도록한다. 블로그 웹뷰가 목록 밖에 있으면 목록으로 돌아간다.
	@Override
	public void onBackPressed() {
		// An empty stack means the main screen is showing, so back asks for confirmation to quit
		// instead of popping.
		if(!backHistory.isEmpty()) {
			// The list check is a prefix match on the list page address, so any query string on
			// that page still counts as being on the list.
			if(backHistory.get(backHistory.size()-1).equals(GuestHouseDetailBlogFragment._instance) && !GuestHouseDetailBlogFragment._instance.bolgWebView.getUrl().toString().startsWith("http://ghweb.example/details/blogLists?")){
				GuestHouseDetailBlogFragment._instance.bolgWebView.loadUrl(GuestHouseDetailBlogFragment._instance.mainUrl);
			} else {
				// The pop removes the fragment from the container and then from the stack;
				// backHistory.size() - 1 is an int, so the index overload of remove is called.
				Fragment  remover = backHistory.get(backHistory.size()-1);
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				ft.remove(remover);
				ft.commit();
				backHistory.remove(backHistory.size() -1);				
			}
		} else {
			// The negative button, labelled confirm, quits; the positive button, labelled cancel,
			// has no listener and only closes the dialog.
			new AlertDialog.Builder(MainActivity.this)
			.setIcon(R.drawable.ic_launcher)
		    .setTitle(R.string.app_name).setMessage(R.string.str_finish_02)
			.setNegativeButton(R.string.confirm,
		    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();
					// Killing the process also drops static state such as _instance and the
					// PreferenceDB reference, so the next launch starts from a fresh onCreate.
					android.os.Process.killProcess( android.os.Process.myPid());
					System.gc();
				}
			}).setPositiveButton(R.string.cancel, null).show();
		}
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * Shown only until the replace transaction in onCreate commits.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}
	
	/**
	 * Posting to the view's queue lets callers on any thread use this. A fresh Handler made inside
	 * run() belongs to the UI thread and hides the spinner 2000 ms later, even if closeProgress is
	 * never called.
	 */
	public void animShow() {
		prgressAnim.post(new Runnable() {
			@Override
			public void run() {
				prgressAnim.setVisibility(View.VISIBLE);
				AnimationDrawable spinnerAnim = (AnimationDrawable) prgressAnim.getBackground();
				if(!spinnerAnim.isRunning()) spinnerAnim.start();
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (prgressAnim.getVisibility() != View.GONE) {
							animGone();
						}
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * The visibility check makes repeated calls harmless, for example the 2 s timeout from
	 * animShow firing after closeProgress has already hidden the view.
	 */
	public void animGone() {
		prgressAnim.post(new Runnable() {
			@Override
			public void run() {
				if (prgressAnim.getVisibility() != View.GONE) {
					prgressAnim.setVisibility(View.GONE);
					AnimationDrawable spinnerAnim = (AnimationDrawable) prgressAnim.getBackground();
					if (spinnerAnim.isRunning())
						spinnerAnim.stop();
				}
			}
		});
	}
	@Override
	public void onHttpDataError(
			com.fenravo.guesthouse.net.IHttpDataCallback.Request req,
			com.fenravo.guesthouse.net.IHttpDataCallback.Error err,
			String errMsg) {

		
	}
	@Override
	public void onHttpDataComplete(
			com.fenravo.guesthouse.net.IHttpDataCallback.Request req,
			Object data) {

		
	}
	
	
	/**
	 * Public entry points for fragments; they only forward to animShow and animGone.
	 */
	public void showProgress() {
		animShow();
	}

	public void closeProgress() {
		animGone();
	}
}
