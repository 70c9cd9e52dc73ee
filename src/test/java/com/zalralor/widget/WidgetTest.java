/*
 * Robolectric tests of the home-screen widget: each test adds the widget through the shadowed
 * AppWidgetManager, starts the services its provider asks for, then reads the views the update
 * service pushes and drives that service with action intents. The nested shadow turns updates sent
 * by provider into updates by widget id, so getViewFor(id) sees them. The section map from
 * ConfigManager decides whether the music player is started; one test removes its music entry, and
 * tearDown puts it back and destroys whichever services addWidget created.
 */
package com.zalralor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.TestSupport;
import com.zalralor.app_1422.R;
import com.zalralor.app_1422.recentactivity.RecentActivity;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.mediaplayer.MediaPlayerService;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Registers the nested shadow for every test here in place of Robolectric's own widget manager
 * shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetManager.class)
public class WidgetTest {

	/**
	 * Robolectric's widget manager shows updates sent by widget id; the service sends them by
	 * provider.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Every widget of that provider gets the same views; with one widget added this is
			// just its id.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private ShadowAppWidgetManager widgets;
	private Hashtable<String, String> sections;
	private ServiceController<MoroWidgetUpdateService> updateService;
	private ServiceController<MediaPlayerService> player;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		sections = ConfigManager.get().getControllerToSectionMap();
	}

	@After
	public void tearDown() {
		// Restored unconditionally, since withoutMusicTheWidgetShowsTheFeeds removes it and the
		// music layout test expects the player.
		sections.put("MusicViewController", "Music");
		if (updateService != null) {
			updateService.destroy();
		}
		if (player != null) {
			player.destroy();
		}
	}

	/**
	 * Adds the widget and starts the services that its provider asks for, as the system would.
	 */
	private int addWidget(int layout) throws InterruptedException {
		int id = widgets.createWidget(MoroWidgetProvider.class, layout);
		// createWidget runs the provider's update, which starts the update service first and, when
		// music is configured, the player second; the shadow hands them back in that order and
		// null once none remain.
		Intent started = shadowOf(app).getNextStartedService();
		Intent second = shadowOf(app).getNextStartedService();
		if (second != null) {
			assertEquals(MediaPlayerService.class.getName(), second.getComponent().getClassName());
			player = Robolectric.buildService(MediaPlayerService.class, second).create();
			// The player's playlist must be loaded before the update service is created from the
			// first intent.
			TestSupport.await("the playlist", () -> player.get().getCurrentPlayingItem() != null);
		}
		updateService = Robolectric.buildService(MoroWidgetUpdateService.class, started).create();
		return id;
	}

	private ViewGroup rows(int id) {
		return (ViewGroup) widgets.getViewFor(id).findViewById(R.id.activity_wrapper);
	}

	private String rowText(int id, int row) {
		return ((TextView) rows(id).getChildAt(row).findViewById(R.id.activity_content)).getText().toString();
	}

	private String text(int id, int view) {
		return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
	}

	private void tap(String action) {
		// Sends the action straight to the running update service: tap("ACTION_PLAY") delivers
		// "com.zalralor.app_1422.ACTION_PLAY" with flags 0 and start id 2.
		updateService.get().onStartCommand(new Intent("com.zalralor.app_1422." + action), 0, 2);
	}

	private void awaitControls(int id, int shownButton) throws InterruptedException {
		// The controls are settled once the expected play or pause button is visible and the
		// progress area is gone.
		TestSupport.await("the controls", () -> widgets.getViewFor(id).findViewById(shownButton).getVisibility() == View.VISIBLE
				&& widgets.getViewFor(id).findViewById(R.id.progress_container).getVisibility() == View.GONE);
	}

	@Test
	public void withoutMusicTheWidgetShowsTheFeeds() throws Exception {
		sections.remove("MusicViewController");
		int id = addWidget(R.layout.morowidget_feedonly_provider);
		// Without the music entry the provider must not start the player, so addWidget leaves it
		// null.
		assertNull(player);
		TestSupport.await("the user feed", () -> rows(id).getChildCount() == 2);
		assertEquals("Great show", rowText(id, 0));
		assertEquals("bob added a photo", rowText(id, 1));

		// a known controller with its item, and an unknown one, which falls back to the same screen
		for (int row = 0; row < 2; row++) {
			rows(id).getChildAt(row).findViewById(R.id.activity_content).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(RecentActivity.class.getName(), opened.getComponent().getClassName());
			// Row 0 must carry guid 42; row 1 must carry none.
			assertEquals(row == 0 ? "42" : null, opened.getStringExtra(IntentExtras.get("guid")));
		}

		tap("ACTION_OFFICIALACTIVITY");
		// The official feed replaces the user feed's two rows with a single one.
		TestSupport.await("the official feed", () -> rows(id).getChildCount() == 1 && rowText(id, 0).equals("Tour dates announced"));
	}

	@Test
	public void theControlsFollowThePlayer() throws Exception {
		// Robolectric's media player needs info for every source it is given; each gets 60000 ms
		// of duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:18080/first.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:18081/live"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		HttpServer icy = HttpServer.create(new InetSocketAddress("localhost", 18081), 0);
		icy.createContext("/live", exchange -> {
			// 16 bytes of audio, then one metadata block of 2 x 16 bytes
			byte[] metadata = String.format("%-32s", "StreamTitle='Live Title';").getBytes("UTF-8");
			exchange.getResponseHeaders().add("icy-metaint", "16");
			// The length is 49 bytes: 16 of audio, the length byte 2, and the title padded with
			// spaces to exactly 32 bytes, so the block ends where the announced size says.
			exchange.sendResponseHeaders(200, 16 + 1 + 32);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[16]);
				out.write(2);
				out.write(metadata);
			}
		});
		icy.start();
		try {
			int id = addWidget(R.layout.morowidget_provider);
			TestSupport.await("the user feed", () -> rows(id).getChildCount() == 2);

			tap("ACTION_PLAY");
			// The first PLAY must show the pause button and the first playlist item's artist,
			// title and album.
			awaitControls(id, R.id.pause_button);
			assertEquals("The Band", text(id, R.id.artist_name));
			assertEquals("First Song", text(id, R.id.track_title));
			assertEquals("Debut", text(id, R.id.album_name));

			tap("ACTION_PLAY");
			// A second PLAY pauses, bringing the play button back.
			awaitControls(id, R.id.play_button);

			tap("ACTION_NEXT");
			TestSupport.await("the stream's title", () -> text(id, R.id.track_title).equals("Live Title"));
			assertEquals("Live", text(id, R.id.album_name));
			// The title comes from the stream's metadata block, and the visible pause button shows
			// it is still playing.
			assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.pause_button).getVisibility());

			// the title made the widget's state REFRESH_TITLE; the next progress tick makes it PLAYING again
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Airplane mode on, announced by broadcast, must bring the play button back with the
			// progress area hidden.
			Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
			awaitControls(id, R.id.play_button);
		} finally {
			// Stopped in finally so port 18081 is released even when an assertion fails.
			icy.stop(0);
		}
	}
}
