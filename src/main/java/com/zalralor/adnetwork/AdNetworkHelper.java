/*
 * Gives each screen its ad network object through one static factory that wraps the screen's
 * activity.
 */
package com.zalralor.adnetwork;

import android.app.Activity;

public final class AdNetworkHelper {

	/**
	 * The ad network of a screen. Ad services are not part of this build: the stand-in in stubs/
	 * serves no ad.
	 */
	public static IAdNetwork getAdNetwork(Activity activity) {
		return new StandInAdNetwork(activity);
	}
}
