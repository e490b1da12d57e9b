/*
 * Lays out a CommonPinchImageView with a 200x100 bitmap in a 400x400 box and feeds it synthesised
 * MotionEvents. doubleTap and fling advance the shared timestamp t so each batch of events forms
 * one gesture. The fling listener records each reported direction in flings. The test checks that
 * flings are only reported while the scale is 1, and how double tap, resetDisplay and
 * setDoubleTapEnabled(false) leave the scale.
 */
package com.fenravo.guesthouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo gallery's image: double tap zooms, a fling while not zoomed turns the page. */
@RunWith(RobolectricTestRunner.class)
public class CommonPinchImageViewTest {
	private final List<Boolean> flings = new ArrayList<Boolean>();
	private CommonPinchImageView view;
	/**
	 * Time of the next synthesised event; each gesture helper sets it, then advances it between
	 * events.
	 */
	private long t;

	private void touch(int action, float x, float y) {
		// Uses t as both the down time and the event time, with no meta state. The event is
		// recycled after dispatch because obtain takes it from a pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Two taps of 40 ms each, separated by 80 ms, so the second down comes 120 ms after the first.
	 */
	private void doubleTap(float x, float y) {
		t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
		t += 40;
		touch(MotionEvent.ACTION_UP, x, y);
		t += 80;
		touch(MotionEvent.ACTION_DOWN, x, y);
		t += 40;
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void fling(float fromX, float toX) {
		// Starting 1000 ms ahead of the current uptime keeps this gesture's times after any
		// earlier gesture's. Four moves 10 ms apart cover the distance in quarters, so 350 to 50
		// passes 275, 200 and 125, crossing 300 px in 40 ms.
		t = SystemClock.uptimeMillis() + 1000;
		touch(MotionEvent.ACTION_DOWN, fromX, 200);
		for (int i = 1; i <= 4; i++) {
			t += 10;
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200);
		}
		touch(MotionEvent.ACTION_UP, toX, 200);
	}

	@Test
	public void doubleTapZoomsAndFlingTurnsThePageOnlyWhenNotZoomed() {
		view = new CommonPinchImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		view.setDisplayType(CommonPinchAImageView.DisplayType.FIT_TO_SCREEN);
		view.layout(0, 0, 400, 400);
		view.setFlingListener(new CommonPinchImageView.onZoomalbeImageViewFlingListener() {
			@Override
			public void onFling(boolean next) {
				flings.add(next);
			}
		});
		// fitted: 200x100 drawn at 400x200, centred
		assertEquals(2f, view.getImageMatrix().mapRadius(1f), 0.01f);
		assertEquals(1f, view.getScale(), 0.001f);

		// A right-to-left swipe reports true and a left-to-right swipe reports false.
		fling(350, 50);
		fling(50, 350);
		assertEquals("[true, false]", flings.toString());

		doubleTap(200, 200);
		assertTrue(view.getScale() > 1f);
		fling(350, 50);
		assertEquals("a zoomed image pans instead of turning the page", 2, flings.size());

		doubleTap(200, 200);
		assertEquals(1f, view.getScale(), 0.001f);

		// A zoom centred off the middle is also undone by resetDisplay, which returns the scale to
		// 1.
		doubleTap(100, 100);
		view.resetDisplay();
		assertEquals(1f, view.getScale(), 0.001f);

		// With double tap disabled, the same gesture leaves the scale at 1.
		view.setDoubleTapEnabled(false);
		doubleTap(200, 200);
		assertEquals(1f, view.getScale(), 0.001f);
	}
}
