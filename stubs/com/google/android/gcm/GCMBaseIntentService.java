/*
 * Stand-in for the push client library's service base (com.google.android.gcm), which is not
 * served by any package registry. The push service itself is not rebuilt: its REGISTRATION and
 * RECEIVE broadcasts arrive through GCMBroadcastReceiver and are turned into the callbacks here.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldRegistrationId);
			} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				// Re-registers at once; the library instead schedules the retry with an alarm and
				// a growing backoff.
				if (onRecoverableError(context, error)) {
					GCMRegistrar.register(context, senderIds);
				}
			} else if (error != null) {
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			// Every RECEIVE goes to onMessage; the library sends deleted-messages notices to
			// onDeletedMessages instead.
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * true asks for the registration again.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
