/*
 * Creates sessions and stamps their stop time, logging each start and the length of the visit in
 * milliseconds.
 */
package com.zalralor.session;

import android.util.Log;

import com.zalralor.helpers.Strings;

public final class SessionTracker {
	public static final String TAG = SessionTracker.class.getName();

	private static SessionTracker instance = new SessionTracker();

	public static SessionTracker get() {
		return instance;
	}

	public Session newSession(String url, Class<?> screen) {
		Session session = new Session(url, screen);
		Log.i(TAG, Strings.build("Session started: ", screen.getSimpleName(), " ", url));
		return session;
	}

	public void stopSession(Session session) {
		// The logged length is stop minus start: a visit stopped 1.5 s after creation shows 1500
		// ms. Stopping the same session again overwrites stop.
		session.stop = System.currentTimeMillis();
		Log.i(TAG, Strings.build("Session stopped: ", session.screen.getSimpleName(), " ", session.url, " after ",
				String.valueOf(session.stop - session.start), " ms"));
	}
}
