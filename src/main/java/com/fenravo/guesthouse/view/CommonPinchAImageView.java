package com.fenravo.guesthouse.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image through a matrix: a base matrix that places the image by the
 * display type, and a zoom matrix on top of it for the user's zoom and pan.
 * getScale() is the zoom on top of the base placement, so 1.0 means not zoomed.
 */
public abstract class CommonPinchAImageView extends ImageView {

	public enum DisplayType {
		// image at its own size, centred
		NONE,
		// image scaled to fit the view, centred
		FIT_TO_SCREEN
	}

	protected float mMaxZoom = 3.0f;

	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	private Matrix mDisplayMatrix;
	private float[] mValues;
	private DisplayType mDisplayType = DisplayType.NONE;

	public CommonPinchAImageView(Context context) {
		super(context);
		init();
	}

	public CommonPinchAImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDisplayMatrix = new Matrix();
		mValues = new float[9];
		setScaleType(ScaleType.MATRIX);
		resetDisplay();
	}

	public void setDisplayType(DisplayType type) {
		if (type != mDisplayType) {
			mDisplayType = type;
			resetDisplay();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the ImageView constructor may set an image before init() ran
		if (mBaseMatrix != null) {
			resetDisplay();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetDisplay();
		}
	}

	/**
	 * Drops the user's zoom and pan and places the image again by the display type.
	 */
	public void resetDisplay() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			float scale = 1.0f;
			if (mDisplayType == DisplayType.FIT_TO_SCREEN) {
				scale = Math.min(vw / w, vh / h);
			}
			mBaseMatrix.setScale(scale, scale);
			mBaseMatrix.postTranslate((vw - w * scale) / 2.0f, (vh - h * scale) / 2.0f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Zooms to scale (kept between 1 and mMaxZoom) around the view point (cx, cy).
	 */
	protected void zoomTo(float scale, float cx, float cy) {
		scale = Math.max(1.0f, Math.min(scale, mMaxZoom));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, cx, cy);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Keeps the image on screen: centred on an axis where it is smaller than the view, and with no
	 * empty border on an axis where it is larger.
	 */
	private void center() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2.0f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2.0f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}
}
