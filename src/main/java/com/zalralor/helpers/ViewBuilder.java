/*
 * Sets the window up for screens, and loads a bitmap from ImageAccess on a background thread
 * before handing it to the view on the main thread.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

import com.zalralor.dataaccess.ImageAccess;

public final class ViewBuilder {
	public static final String TAG = ViewBuilder.class.getName();

	/**
	 * Screens have no title bar. Call before setContentView.
	 */
	public static void setWindowFlags(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Loads the image off the main thread and sets it on the view.
	 */
	public static void backgroundImage(final String url, final ImageView imageView) {
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageAccess.get().getImage(url);
				// A null bitmap leaves the view's current image as it was.
				if (bitmap != null) {
					// post runs the update on the view's UI thread, since the loader thread must
					// not touch the view.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}, Strings.build(TAG, "->backgroundImage")).start();
	}
}
