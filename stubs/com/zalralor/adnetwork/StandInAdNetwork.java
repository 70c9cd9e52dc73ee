/*
 * Stand-in for the ad network's banner: ad services are not part of this build. It serves no ad
 * and logs each call of its screen's life cycle.
 */
package com.zalralor.adnetwork;

import android.app.Activity;
import android.util.Log;

public class StandInAdNetwork implements IAdNetwork {
	public static final String TAG = StandInAdNetwork.class.getName();

	private final String screen;

	public StandInAdNetwork(Activity activity) {
		screen = activity.getClass().getSimpleName();
	}

	@Override
	public void requestAd() {
		Log.i(TAG, "requestAd() for " + screen + ": no ad served");
	}

	@Override
	public void pause() {
		Log.i(TAG, "pause() for " + screen);
	}

	@Override
	public void resume() {
		Log.i(TAG, "resume() for " + screen);
	}

	@Override
	public void destroy() {
		Log.i(TAG, "destroy() for " + screen);
	}
}
