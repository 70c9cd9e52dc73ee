/*
 * Reports the device's GCM token to the app's server. register posts the device id, app id and
 * token to the push save URL, and unregister posts the same three fields to the delete URL. Each
 * request runs on its own named thread. After the post returns, the GCMRegistrar
 * registered-on-server flag is updated, and register also sets the registered_gcm preference.
 */
package com.zalralor.app_1422.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ServerUtilities {
	public static final String TAG = ServerUtilities.class.getName();

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static void register(final Context context, String newRegistrationId) {

		// The try covers only the work on the calling thread: reading config, building parameters
		// and starting the thread. The request itself runs later on the new thread.
		try{
			ConfigManager confMan = ConfigManager.get();

			final String dataSource = confMan.getPushServiceSaveUrl();


			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
			params.add(new BasicNameValuePair("token", newRegistrationId));

			final HttpClient httpClient = HttpClient.get();

			ThreadFactory.newThread(new Runnable() {

				@Override
				public void run() {
					httpClient.postRequest(dataSource, params);

					// Both flags are set only after postRequest has returned on the worker thread.
					GCMRegistrar.setRegisteredOnServer(context, true);
					PreferenceManager.get().setBoolean("registered_gcm", true);					
				}
			}, Strings.build(TAG, "->onRegistered().register")).start();
		}
		catch(Exception e){
			Log.e(TAG, "An error occured while sending push registrationId to server for onRegistered()",e);
		}
	}

	/**
	 * Unregister this account/device pair within the server.
	 *
	 */
	public static void unregister(final Context context,
			String oldRegistrationId) {

		try{
			ConfigManager confMan = ConfigManager.get();

			final String dataSource = confMan.getPushServiceDeleteUrl();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
			params.add(new BasicNameValuePair("token", oldRegistrationId));

			final HttpClient httpClient = HttpClient.get();

			ThreadFactory.newThread(new Runnable() {

				@Override
				public void run() {
					httpClient.postRequest(dataSource, params);
					// This mirrors register for the registrar flag, but the registered_gcm
					// preference is left as it is.
					GCMRegistrar.setRegisteredOnServer(context, false);
				}
			}, Strings.build(TAG, "->onUnregistered().unregister")).start();
		}
		catch(Exception e){
			Log.e(TAG, "An error occured while sending push registrationId to server for unregister()",e);
		}


	}
}
