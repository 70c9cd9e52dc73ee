/*
 * Null-tolerant emptiness checks, the current screen orientation, and the class name of a screen
 * inside its own sub package.
 */
package com.zalralor.helpers;

import java.util.Collection;

public final class Utils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static int getScreenOrientation() {
		return App.get().getResources().getConfiguration().orientation;
	}

	/**
	 * Screens live in a sub package named after them: "RecentActivity" gives
	 * "recentactivity.RecentActivity".
	 */
	public static String prependSubPkgName(String name) {
		// toLowerCase uses the default locale, and a null name throws.
		return Strings.build(name.toLowerCase(), ".", name);
	}
}
