/*
 * The launcher tab host. On creation it registers the device for push messages when no
 * registration id is stored, then fetches the geofence feed in the background. When the feed
 * arrives on the main thread, a GeoFencingHelper is built with this screen's listener, given the
 * fences and started, and onDestroy tears it down. The listener shows an alert with the fence's
 * message and, when the fence has a url, an Open button that views it.
 */
package com.zalralor.app_1422.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.zalralor.app_1422.R;
import com.zalralor.app_1422.gcm.Config;
import com.zalralor.app_1422.geofencing.GeoFence;
import com.zalralor.app_1422.geofencing.GeoFenceListener;
import com.zalralor.app_1422.geofencing.GeoFencingHelper;
import com.zalralor.app_1422.geofencing.GeoFencingModel;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractTabActivityII;
import com.zalralor.helpers.Utils;

/**
 * The launcher: the sections' tabs, push registration and the geofences.
 */
public class Home extends AbstractTabActivityII {
	public static final String TAG = Home.class.getName();

	private GeoFencingHelper geoFencingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An empty registration id means the device is not registered yet; an existing id is kept
		// and no new registration is made.
		if (Utils.isEmpty(GCMRegistrar.getRegistrationId(this))) {
			GCMRegistrar.register(this, Config.SENDER_ID);
		}

		DataAccess.newInstance().getFreshData(confMan.getGeoFencingUrl(), "GeoFencing", new OnDataReadyAdapter() {
			@Override
			public void onDataReady(Object data) {
				// If the screen finished before the feed arrived, no helper is made, so location
				// updates never start after onDestroy has already run.
				if (isFinishing()) {
					return;
				}
				// The helper needs its fences before the first fix.
				geoFencingHelper = new GeoFencingHelper(Home.this, geoFenceListener);
				geoFencingHelper.setGeoFences(((GeoFencingModel) data).getGeoFences());
				geoFencingHelper.startLocationUpdates();
			}
		}, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is still null when the feed has not arrived or failed, because
		// OnDataReadyAdapter leaves errors unhandled.
		if (geoFencingHelper != null) {
			geoFencingHelper.destroy();
		}
	}

	/**
	 * Only showDialog acts; entering and leaving a fence do nothing here.
	 */
	private GeoFenceListener geoFenceListener = new GeoFenceListener() {
		@Override
		public void showDialog(final GeoFence geoFence) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(geoFence.getMessage());
			if (!Utils.isEmpty(geoFence.getUrl())) {
				builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoFence.getUrl())));
					}
				});
			}
			// A null listener means Cancel only dismisses the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}

		@Override
		public void enterFence(GeoFence geoFence) {
		}

		@Override
		public void exitFence(GeoFence geoFence) {
		}
	};
}
