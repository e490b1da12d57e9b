/*
 * Walks the back key through MainActivity's screen stack: a blog post inside the WebView, the blog
 * list, the detail screen, and then the quit dialog. After each press it checks which fragment is
 * last in backHistory and whether it is still added.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The back key: blog WebView back to its list, then the screens in order, then the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
	private MainActivity act;

	/**
	 * Returns the last entry of the activity's backHistory, or null when it is empty.
	 */
	private Object top() {
		return act.backHistory.isEmpty() ? null : act.backHistory.get(act.backHistory.size() - 1);
	}

	/**
	 * Idling the main looper lets the fragment transactions started by the press run before the
	 * asserts.
	 */
	private void back() {
		act.onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backKeyReturnsTheBlogToItsListThenPopsScreensThenAsksToQuit() {
		act = TestSupport.startApp();
		act.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, GuestHouseDetailFragment.newInstance("홍대 달빛 게스트하우스", "1")).commit();
		ShadowLooper.idleMainLooper();
		// The test reaches the detail's views through its static _instance field.
		GuestHouseDetailFragment detail = GuestHouseDetailFragment._instance;
		detail.mView.findViewById(R.id.gh_detail_blog).performClick();
		ShadowLooper.idleMainLooper();
		GuestHouseDetailBlogFragment blog = GuestHouseDetailBlogFragment._instance;
		assertSame(blog, top());
		// The blog list URL carries the idx given to newInstance, here "1".
		assertEquals("http://ghweb.example/details/blogLists?idx=1", blog.mainUrl);
		assertEquals(blog.mainUrl, blog.bolgWebView.getUrl());

		// a post opened inside the WebView: back shows the list again and keeps the screen
		blog.bolgWebView.loadUrl("http://ghweb.example/details/blogView?no=3");
		// The first press while a post is shown only reloads the list URL; the blog screen stays
		// on top and added.
		back();
		assertEquals(blog.mainUrl, blog.bolgWebView.getUrl());
		assertSame(blog, top());
		assertTrue(blog.isAdded());

		// The second press removes the blog screen and leaves the detail on top; the third empties
		// backHistory without showing any dialog.
		back();
		assertFalse(blog.isAdded());
		assertSame(detail, top());
		back();
		assertFalse(detail.isAdded());
		assertNull(top());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back shows the quit dialog only once backHistory is empty.
		back();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		assertEquals(act.getString(R.string.str_finish_02), shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 취소
		ShadowLooper.idleMainLooper();
		// Cancelling leaves the activity running; the next back shows the dialog again, and
		// confirming finishes the activity.
		assertFalse(act.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 확인
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}
}
