/*
 * Stand-in for the push client library's receiver (com.google.android.gcm), which is not served
 * by any package registry: hands each push intent to the app's push service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, getGCMIntentServiceClassName(context));
		// Starts the service without the wake lock that the library's receiver takes.
		context.startService(serviceIntent);
	}

	/**
	 * The class name of the service that handles the push intents.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
