/*
 * Resolves a row key from its string resource id through the app context.
 */
package com.zalralor.helpers;

/**
 * The keys of the feeds' rows are string resources (K_*).
 */
public final class Keys {

	public static String get(int resId) {
		return App.get().getString(resId);
	}
}
