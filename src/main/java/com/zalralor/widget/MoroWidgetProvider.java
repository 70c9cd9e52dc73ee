/*
 * On each widget update, sets the application context for App, then starts the widget's update
 * service. It also starts the player service when the configuration has the music section.
 */
package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.App;
import com.zalralor.mediaplayer.MediaPlayerService;

/**
 * The home-screen widget: MoroWidgetUpdateService builds it, and MediaPlayerService plays when the
 * app has a music section.
 */
public class MoroWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Set before anything else here, since a widget update can arrive while no activity of the
		// app has run.
		App.set(context.getApplicationContext());
		context.startService(new Intent(context, MoroWidgetUpdateService.class));
		// Starting a running service only delivers another start, so repeated updates keep one
		// player.
		if (ConfigManager.get().hasSection("MusicViewController")) {
			context.startService(new Intent(context, MediaPlayerService.class));
		}
	}

	/**
	 * The running player, or null.
	 */
	public static MediaPlayerService getMediaStreamer() {
		return MediaPlayerService.getInstance();
	}
}
