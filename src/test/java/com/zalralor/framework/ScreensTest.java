/*
 * Robolectric tests that build the app's screens and check them: Home's tab and single menu item,
 * RecentActivity's feed list and background image, the categoryId it takes from each intent, and
 * the start and stop lines SessionTracker logs for a screen. Every test begins in setUp, which
 * brings up the local test server, because the screens load their content while being set up.
 * Waits for that content go through TestSupport.await, given a label and a condition.
 */
package com.zalralor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalralor.TestSupport;
import com.zalralor.app_1422.R;
import com.zalralor.app_1422.home.Home;
import com.zalralor.app_1422.recentactivity.RecentActivity;
import com.zalralor.constants.IntentExtras;
import com.zalralor.session.SessionTracker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, since the screens request their feed and images
		// during setup.
		TestSupport.startServer();
	}

	private static Intent withCategory(String categoryId) {
		// Builds a RecentActivity intent whose category extra uses the key from IntentExtras.get,
		// so withCategory("5") sets that extra to "5".
		return new Intent(RuntimeEnvironment.getApplication(), RecentActivity.class).putExtra(IntentExtras.get("categoryId"), categoryId);
	}

	@Test
	public void homeHoldsTheSectionsAsTabsAndMenu() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertNotNull(shadowOf(home.getTabHost()).getSpecByTag("RecentActivity"));

		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// Home must add exactly one item, and selecting it must start RecentActivity.
		assertEquals(1, menu.size());
		home.onOptionsItemSelected(menu.getItem(0));
		assertEquals(RecentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a plain screen takes the platform's menu item too
		RecentActivity screen = Robolectric.buildActivity(RecentActivity.class).setup().get();
		screen.onOptionsItemSelected(menu.getItem(0));
		assertEquals(RecentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recentActivityListsTheUserFeedOnItsBackground() throws Exception {
		RecentActivity screen = Robolectric.buildActivity(RecentActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The feed arrives after setup returns, so the test waits for both rows; each row reads as
		// name, newline, text.
		TestSupport.await("the feed", () -> list.getAdapter().getCount() == 2);
		assertEquals("ann\nann commented", list.getAdapter().getItem(0));
		ImageView background = (ImageView) screen.findViewById(R.id.background_image);
		TestSupport.await("the background", () -> background.getDrawable() != null);
	}

	@Test
	public void categoryIdComesFromTheLatestIntent() {
		ActivityController<RecentActivity> controller = Robolectric.buildActivity(RecentActivity.class, withCategory("5")).setup();
		// newIntent must replace the value read at creation, 5 becoming 7, and a screen built with
		// no extra reports "0".
		assertEquals("5", controller.get().categoryId);
		controller.newIntent(withCategory("7"));
		assertEquals("7", controller.get().categoryId);
		assertEquals("0", Robolectric.buildActivity(RecentActivity.class).setup().get().categoryId);
	}

	@Test
	public void aScreensSessionRunsFromStartToStop() {
		ActivityController<RecentActivity> controller = Robolectric.buildActivity(RecentActivity.class).setup();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SessionTracker.TAG);
		// Robolectric clears ShadowLog between tests, so setup alone must have logged exactly one
		// start line, carrying the screen's simple name and its feed URL; pause().stop() then adds
		// the stop line as the second.
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg.startsWith("Session started: RecentActivity http://localhost:18080/recent_activity.plist"));
		controller.pause().stop();
		logs = ShadowLog.getLogsForTag(SessionTracker.TAG);
		assertEquals(2, logs.size());
		assertTrue(logs.get(1).msg.startsWith("Session stopped: RecentActivity"));
	}
}
