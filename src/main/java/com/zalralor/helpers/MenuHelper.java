/*
 * Turns a menu item's title, used as a section id, into a screen class found by reflection under
 * the app's package, and starts that screen. If no class exists, it logs an error instead of
 * starting anything.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

/**
 * The options menu holds one item per section, titled with the section id.
 */
public final class MenuHelper {
	public static final String TAG = MenuHelper.class.getName();

	private static MenuHelper instance = new MenuHelper();

	public static MenuHelper get() {
		return instance;
	}

	/**
	 * The screen of a section, as the widget resolves its links; null when the app has none.
	 */
	public Class<?> getSectionScreen(Context context, String sectionId) {
		try {
			// For package "com.x" and section "News" the name is "com.x.news.News". A missing
			// class gives null instead of an exception.
			return Class.forName(Strings.build(context.getPackageName(), ".", Utils.prependSubPkgName(sectionId)));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public void handleMenuOption(MenuItem item, Activity activity) {
		Class<?> screen = getSectionScreen(activity, item.getTitle().toString());
		if (screen != null) {
			activity.startActivity(new Intent(activity, screen));
		} else {
			Log.e(TAG, Strings.build("No screen for section ", item.getTitle().toString()));
		}
	}
}
