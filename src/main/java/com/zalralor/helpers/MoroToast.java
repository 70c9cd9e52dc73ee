/*
 * Shows a toast through the application context, so no activity is needed.
 */
package com.zalralor.helpers;

import android.widget.Toast;

public final class MoroToast {

	/**
	 * Call on the main thread.
	 */
	public static void makeText(CharSequence text, int duration) {
		Toast.makeText(App.get(), text, duration).show();
	}
}
