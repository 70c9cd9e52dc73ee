/*
 * Holds a static application context, which is set on create and can be set again by base screens
 * and services. It also keeps a count of screens in front. Callers pair the foreground check when
 * a screen is shown with the background check when it is hidden. The app is flagged as in the
 * background when the count falls to zero, and each change of state is logged once.
 */
package com.zalralor.helpers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application: holds its context for code that has none of its own, such as the push service,
 * and notes whether the app's screens are in front.
 */
public class App extends Application {
	public static final String TAG = App.class.getName();

	private static Context context;
	private static int screensInFront = 0;
	private static boolean inBackground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		set(this);
	}

	public static void set(Context appContext) {
		context = appContext;
	}

	public static Context get() {
		return context;
	}

	/**
	 * Called when a screen leaves the front; the app is in the background once none is left.
	 */
	public static void applicationToBackgroundCheck() {
		// The count never goes below zero; a surplus background call leaves it at 0. For example,
		// with two screens in front the count is 2; one leaving makes it 1 and nothing changes,
		// and the second leaving makes it 0, which sets the flag and logs.
		if (screensInFront > 0) {
			screensInFront--;
		}
		if (screensInFront == 0 && !inBackground) {
			inBackground = true;
			Log.i(TAG, "Application went to the background");
		}
	}

	public static void applicationToForegroundCheck() {
		// The count goes up on every call, but the log line appears only when the app was flagged
		// as in the background.
		screensInFront++;
		if (inBackground) {
			inBackground = false;
			Log.i(TAG, "Application came back to the foreground");
		}
	}
}
