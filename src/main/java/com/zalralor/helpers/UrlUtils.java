/*
 * Tells links into the app's own sections apart from other urls by their scheme prefix.
 */
package com.zalralor.helpers;

public final class UrlUtils {
	public static final String MORO_SCHEME = "moro://";

	/**
	 * A link into the app's own sections, such as "moro://RecentActivityViewController?id=42".
	 */
	public static boolean isMoroUrl(String url) {
		// A null url gives false.
		return url != null && url.startsWith(MORO_SCHEME);
	}
}
