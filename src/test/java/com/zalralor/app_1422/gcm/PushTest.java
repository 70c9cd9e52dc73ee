/*
 * Sends the intents that the push service broadcasts, runs the resulting GCMIntentService to its
 * end, and checks the registration flags, the stub server's registration list, the error toast and
 * the message notification. Every test shares the stub server, and one stops and restarts it.
 */
package com.zalralor.app_1422.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalralor.TestSupport;
import com.zalralor.app_1422.NotificationServicePopup;
import com.zalralor.app_1422.R;
import com.zalralor.app_1422.home.Home;
import com.zalralor.constants.IntentExtras;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The actions carried by the registration and message intents.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Broadcasts as the push service does, then runs the service that the manifest's receiver
	 * starts until it has handled the intent.
	 */
	private void push(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		// Idling delivers the broadcast to the manifest's receiver, which queues the service
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Fails if the receiver started anything other than GCMIntentService.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// create and startCommand run on the test thread, and the service then works until it
		// stops itself.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		// Stopping itself marks that the intent has been handled.
		TestSupport.await("the push service", () -> shadowOf(service.get()).isStoppedBySelf());
	}

	private boolean registeredPreference() {
		// Reads the flag straight from the default shared preferences, where
		// PreferenceManager.setBoolean writes.
		return android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("registered_gcm", false);
	}

	@Test
	public void homeAsksForARegistration() {
		// Starting Home must request a registration through a service intent that carries the
		// sender id.
		Robolectric.buildActivity(Home.class).setup();
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(Config.SENDER_ID, request.getStringExtra("sender"));
	}

	@Test
	public void registrationAndUnregistrationReachTheServer() throws Exception {
		push(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		// The server call runs on a thread named after onRegistered, and waiting for it to end
		// makes the checks below repeatable.
		TestSupport.awaitThreadsEnd("onRegistered");
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(registeredPreference());
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
		// The registration list must contain the id on a line with 1422.
		assertTrue(TestSupport.registrations().contains(" 1422 reg-1\n"));

		// An unregistered extra that names the package makes this the unregistration intent.
		push(new Intent(REGISTRATION).putExtra("unregistered", "com.zalralor.app_1422"));
		TestSupport.awaitThreadsEnd("onUnregistered");
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// After unregistering, the id is gone from the server's list.
		assertFalse(TestSupport.registrations().contains("reg-1"));
	}

	@Test
	public void noFlagIsSetWhileTheServerIsDown() throws Exception {
		// With the server down, the registration post fails.
		TestSupport.stopServer();
		try {
			push(new Intent(REGISTRATION).putExtra("registration_id", "reg-2"));
			TestSupport.awaitThreadsEnd("onRegistered");
		} finally {
			// Restarted in finally, so later tests find the server even when this one fails.
			TestSupport.startServer();
		}
		// After a failed post neither the registrar's flag nor the preference may be set.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(registeredPreference());
	}

	@Test
	public void anErrorShowsTheToast() throws Exception {
		push(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		// The toast appears through the looper, so await idles until it has been shown.
		TestSupport.await("the toast", () -> ShadowToast.shownToastCount() == 1);
		// The toast text is the resource message, a blank line and the error code.
		assertEquals(app.getString(R.string.push_error) + "\n\nACCOUNT_MISSING", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageIsOneNotificationThatOpensThePopup() throws Exception {
		// Two messages in a row: the second must replace the first's notification, so only one
		// remains.
		push(new Intent(RECEIVE).putExtra("message", "Doors open at eight").putExtra("title", "Tonight"));
		push(new Intent(RECEIVE).putExtra("message", "Sold out").putExtra("title", "Tomorrow").putExtra("action", "http://localhost:18080/tickets"));

		NotificationManager noteMan = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(noteMan).getAllNotifications();
		assertEquals(1, notifications.size());
		// The content intent targets the popup and carries the second message's extras.
		Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(NotificationServicePopup.class.getName(), opens.getComponent().getClassName());
		assertEquals("Sold out", opens.getStringExtra(IntentExtras.get("message")));

		NotificationServicePopup popup = Robolectric.buildActivity(NotificationServicePopup.class, opens).setup().get();
		assertEquals("Tomorrow", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		assertEquals("Sold out", ((TextView) popup.findViewById(R.id.message)).getText().toString());
		// Opening the popup cancels the notification.
		assertEquals(0, shadowOf(noteMan).size());
		// The action button opens the message's action url.
		popup.findViewById(R.id.action_button).performClick();
		assertEquals("http://localhost:18080/tickets", shadowOf(popup).getNextStartedActivity().getDataString());
	}
}
