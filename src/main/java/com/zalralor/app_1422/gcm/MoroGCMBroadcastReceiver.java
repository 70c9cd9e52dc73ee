/*
 * GCM broadcast receiver that names GCMIntentService as the service the base receiver starts for
 * each GCM intent.
 */
package com.zalralor.app_1422.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MoroGCMBroadcastReceiver extends GCMBroadcastReceiver {
	public static final String TAG = MoroGCMBroadcastReceiver.class.getName();

	@Override
	public String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
