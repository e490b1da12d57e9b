package com.fenravo.guesthouse;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of a screen's views when its fragment is destroyed: every drawable loses its callback
 * (so it no longer holds the view) and every ViewGroup loses its children.
 * No bitmap is recycled here. Images come from the Universal Image Loader memory cache or from
 * the Resources drawable cache, and both hand the same bitmap to other screens still showing it;
 * the garbage collector frees them once nothing refers to them.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		Drawable bg = root.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		root.setBackgroundDrawable(null);

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews; its adapter owns the children.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		} else if (root instanceof ImageView) {
			ImageView iv = (ImageView) root;
			Drawable d = iv.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}
			iv.setImageDrawable(null);
		}
	}
}
