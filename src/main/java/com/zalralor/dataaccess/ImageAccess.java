/*
 * A shared singleton that downloads image bytes over HTTP and decodes them into a Bitmap, logging
 * and swallowing every failure.
 */
package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalralor.helpers.HttpClient;

public class ImageAccess {
	public static final String TAG = ImageAccess.class.getName();

	private static ImageAccess instance = new ImageAccess();

	public static ImageAccess get() {
		return instance;
	}

	/**
	 * Downloads and decodes an image; null when either fails. Not on the main thread.
	 */
	public Bitmap getImage(String url) {
		try {
			byte[] data = HttpClient.get().getBinary(url);
			// decodeByteArray gives null for bytes it cannot decode, so a failed download and an
			// undecodable image both end as null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;
		}
	}
}
