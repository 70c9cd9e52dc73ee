/*
 * Writes booleans to the app's default shared preferences, which are fetched again on every call.
 */
package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * The app's default shared preferences.
 */
public final class PreferenceManager {

	private static PreferenceManager instance = new PreferenceManager();

	public static PreferenceManager get() {
		return instance;
	}

	public void setBoolean(String key, boolean value) {
		// commit writes before it returns, so the value is stored once the call ends.
		prefs().edit().putBoolean(key, value).commit();
	}

	private SharedPreferences prefs() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
	}
}
