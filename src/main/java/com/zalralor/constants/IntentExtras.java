/*
 * Holds the social-share action string and builds extra keys from a fixed prefix plus a name.
 */
package com.zalralor.constants;

import com.zalralor.helpers.Strings;

public final class IntentExtras {

	public static final String ACTION_SOCIAL_SHARE = "com.zalralor.app_1422.SOCIAL_SHARE";
	public static String get(final String extraName) {
		return Strings.build("com.zalralor.application.", extraName);
	}

}
