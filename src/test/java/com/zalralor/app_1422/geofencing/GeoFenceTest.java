/*
 * Checks geofencing against the stub feed's single fence "venue" with fixes simulated through
 * Robolectric's location manager. One dialog should appear per entry into the fence, a reload of
 * the same fence should keep its state, an older and less accurate fix should be ignored, and a
 * disabled provider should lead to a settings prompt.
 */
package com.zalralor.app_1422.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.zalralor.TestSupport;
import com.zalralor.app_1422.R;
import com.zalralor.app_1422.home.Home;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {
	private static final String FEED = "http://localhost:18080/geofencing.plist";

	private ShadowLocationManager locations;
	/**
	 * Fences the listener was asked to show, in order.
	 */
	private List<GeoFence> shown = new ArrayList<GeoFence>();

	/**
	 * Records showDialog calls only, and ignores entering and leaving.
	 */
	private GeoFenceListener listener = new GeoFenceListener() {
		@Override
		public void showDialog(GeoFence geoFence) {
			shown.add(geoFence);
		}

		@Override
		public void enterFence(GeoFence geoFence) {
		}

		@Override
		public void exitFence(GeoFence geoFence) {
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// Both providers start enabled, and one test turns network off.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	private void fix(double lat, double lon, long time, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		// Elapsed realtime matches the fix time, so age comparisons agree with setTime: 1000 ms
		// becomes 1,000,000,000 ns.
		location.setElapsedRealtimeNanos(time * 1000000);
		location.setAccuracy(accuracy);
		locations.simulateLocation(location);
		// Delivers the fix to listeners before returning.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private GeoFencingHelper startHelper(Activity activity) throws Exception {
		GeoFencingHelper helper = new GeoFencingHelper(activity, listener);
		// Loads the fences from the stub feed on the test thread, then starts listening.
		helper.setGeoFences(new GeoFencingModel(FEED).getGeoFences());
		helper.startLocationUpdates();
		return helper;
	}

	@Test
	public void homeShowsAFencesMessageOncePerEntry() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Home's location listener is registered later, so the test waits for it.
		TestSupport.await("location updates", () -> !locations.getLocationUpdateListeners().isEmpty());

		// Inside the fence: one dialog with the fence's message.
		fix(10.5, 20.5, 1000, 10);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome to the venue", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Confirming opens the fence's url.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://localhost:18080/venue", shadowOf(home).getNextStartedActivity().getDataString());

		// Still inside, so no second dialog appears.
		fix(10.6, 20.6, 2000, 10);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Latitude 12 lies outside the fence, and coming back inside shows the dialog again.
		fix(12.0, 20.5, 3000, 10);
		fix(10.5, 20.5, 4000, 10);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theFeedGivesItsFencesWithReadablePoints() throws Exception {
		List<GeoFence> fences = new GeoFencingModel(FEED).getGeoFences();
		assertEquals(1, fences.size());
		assertEquals("venue", fences.get(0).getId());
		assertEquals(4, fences.get(0).getBounds().size());
		// The third corner is (11, 21), which passes only if Coordinate compares by value.
		assertEquals(new Coordinate(11.0, 21.0), fences.get(0).getBounds().get(2));
	}

	@Test
	public void reloadingAnUnchangedFenceKeepsItShown() throws Exception {
		GeoFencingHelper helper = startHelper(Robolectric.buildActivity(Activity.class).setup().get());
		fix(10.5, 20.5, 1000, 10);
		// Loading the same fence again must keep its inside state, so the next inside fix shows
		// nothing new.
		helper.setGeoFences(new GeoFencingModel(FEED).getGeoFences());
		fix(10.6, 20.6, 2000, 10);
		assertEquals(1, shown.size());
	}

	@Test
	public void anOlderLessAccurateFixIsNotTaken() throws Exception {
		startHelper(Robolectric.buildActivity(Activity.class).setup().get());
		// An accurate fix outside arrives first. The later fix is 60 s older and 300 m accurate,
		// and must not put the user inside.
		fix(12.0, 20.5, 100000, 10);
		fix(10.5, 20.5, 40000, 300);
		assertTrue(shown.isEmpty());
	}

	@Test
	public void withLocationOffTheSettingsAreOffered() throws Exception {
		// With network off, the helper registers no listener and offers the location settings
		// instead.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		startHelper(activity);
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.location_gps_disabled), shadowOf(alert).getMessage().toString());
		// The positive button opens the location source settings.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
