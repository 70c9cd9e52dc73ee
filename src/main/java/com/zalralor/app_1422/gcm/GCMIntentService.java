/*
 * Handles GCM callbacks. Registration and unregistration pass the token to ServerUtilities, which
 * reports it to the app's server. Each incoming message becomes a status-bar notification that
 * opens NotificationServicePopup, with the message, title, action and queue id copied into its
 * extras. Errors are shown as a long toast through the handler. Recoverable errors are logged, and
 * the base class then decides whether to retry.
 */
package com.zalralor.app_1422.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.zalralor.app_1422.NotificationServicePopup;
import com.zalralor.app_1422.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;

public class GCMIntentService extends GCMBaseIntentService {
	public static final String TAG_ = GCMIntentService.class.getName();

	/**
	 * Created with the service, so it is bound to the constructing thread's looper. onError posts
	 * through it because GCM callbacks run on the intent service's worker thread.
	 */
	private Handler handler = new Handler();

	public GCMIntentService() {
		super(Config.SENDER_ID);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			// A missing extra yields null. A missing extras bundle throws, and the catch below
			// logs it, so that message is dropped.
			String message = intent.getExtras().getString(Config.C2DM_MESSAGE_EXTRA);
			String title = intent.getExtras().getString(Config.C2DM_TITLE_EXTRA);
			String action = intent.getExtras().getString(Config.C2DM_ACTION_EXTRA);
			String queueId = intent.getExtras().getString(Config.C2DM_QUEUE_ID);

			String appName = getString(R.string.app_name);

			CharSequence notificationText = String.format(getString(R.string.push_notification_from), appName);
			CharSequence notificationLabel = message;

			Intent noteIntent = new Intent(context, NotificationServicePopup.class);
			
			noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			noteIntent.putExtra(IntentExtras.get("message"), message);
			noteIntent.putExtra(IntentExtras.get("title"), title);
			noteIntent.putExtra(IntentExtras.get("action"), action);
			noteIntent.putExtra(IntentExtras.get("queueId"), queueId);
			noteIntent.putExtra(IntentExtras.get("id"), TAG_.hashCode());

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras, so tapping opens the popup with the latest message.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					/* requestCode = */0, /* intent = */noteIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(R.drawable.icon,
					notificationText, System.currentTimeMillis());

			notification.setLatestEventInfo(this, notificationLabel,
					notificationText, contentIntent);

			NotificationManager noteMan = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The fixed id TAG_.hashCode() makes each new message replace the previous
			// notification instead of adding another.
			noteMan.notify(TAG_.hashCode(), notification);

		} catch (Exception e) {
			Log.e(TAG_, "", e);
		}
	}

	@Override
	public void onError(Context context, final String errorId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG_, "Received error: " + errorId);

				MoroToast.makeText(
						Strings.build(getString(R.string.push_error), "\n\n",
								errorId), Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected boolean onRecoverableError(Context context, final String errorId) {
		// The boolean from the base class is returned unchanged, so retry behaviour stays the
		// library's.
		Log.i(TAG_, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
}
