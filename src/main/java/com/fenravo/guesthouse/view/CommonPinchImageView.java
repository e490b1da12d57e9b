/*
 * Turns touch events into zoom, pan and page-flip actions on an image view, using the inherited
 * zoomTo, postTranslate and getScale. onTouchEvent passes each event to a pinch detector first. It
 * then passes the event to a tap-and-drag detector, but only while no pinch is running. The scale
 * of 1.0 decides what a drag or fling does: above it gestures move the image, and at or below it a
 * sideways fling goes to the listener.
 */
package com.fenravo.guesthouse.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch and double-tap zoom image. While zoomed a drag pans the image; while not zoomed a
 * sideways fling is handed to the fling listener (the gallery moves to the next or previous image).
 */
public class CommonPinchImageView extends CommonPinchAImageView {

	/**
	 * Callback for a horizontal fling made while the image is not zoomed in.
	 */
	public interface onZoomalbeImageViewFlingListener {
		// next: flung to the left, towards the next image
		void onFling(boolean next);
	}

	private static final float DOUBLE_TAP_SCALE = 2.0f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private boolean mScaleEnabled = true;
	private boolean mDoubleTapEnabled = true;
	private onZoomalbeImageViewFlingListener mFlingListener;

	public CommonPinchImageView(Context context) {
		super(context);
		init(context);
	}

	public CommonPinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is the current one times this pinch step, centred on the fingers'
				// focus point; e.g. 1.5 × 1.2 gives 1.8.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		// double tap is handled below, not as the detector's double-tap-and-drag zoom
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mScaleDetector.setQuickScaleEnabled(false);
		}
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector tracking the gesture, so double taps,
				// scrolls and flings reach the handlers below.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mDoubleTapEnabled)
					return false;
				// Toggles the zoom: any scale above 1.0 goes back to 1.0, otherwise it jumps to
				// DOUBLE_TAP_SCALE around the tapped point.
				if (getScale() > 1.0f) {
					zoomTo(1.0f, e.getX(), e.getY());
				} else {
					zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1.0f) {
					// The distances are the finger's last movement reversed, so negating them
					// moves the image along with the finger.
					postTranslate(-distanceX, -distanceY);
					return true;
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (getScale() > 1.0f || mFlingListener == null)
					return false;
				// Only a mostly horizontal fling counts; a negative x velocity (finger moving
				// left) asks for the next image.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					mFlingListener.onFling(velocityX < 0);
					return true;
				}
				return false;
			}
		});
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setDoubleTapEnabled(boolean enabled) {
		mDoubleTapEnabled = enabled;
	}

	public void setFlingListener(onZoomalbeImageViewFlingListener listener) {
		mFlingListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleEnabled) {
			mScaleDetector.onTouchEvent(event);
		}
		// Skipping the gesture detector during a pinch keeps a two-finger movement from also
		// panning or flinging.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Every event is consumed, even when both detectors ignore it.
		return true;
	}
}
