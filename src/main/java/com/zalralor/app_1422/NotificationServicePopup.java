/*
 * Shows a pushed message's title and text from the launching intent's extras, and then removes the
 * matching status-bar notification. An action button appears only when the intent carries an
 * action url, and tapping it opens that url in a viewing activity. Both first creation and a new
 * intent delivered to the running screen go through showMessage.
 */
package com.zalralor.app_1422;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractActivity;
import com.zalralor.helpers.Utils;

/**
 * Shows the push message that GCMIntentService put in its notification, and cancels that
 * notification. A message with an action url offers to open it.
 */
public class NotificationServicePopup extends AbstractActivity {
	public static final String TAG = NotificationServicePopup.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_popup);
		showMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showMessage();
	}

	/**
	 * The extras are read under keys that IntentExtras.get builds, so the sender has to store them
	 * under the same keys.
	 */
	private void showMessage() {
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra(IntentExtras.get("title")));
		((TextView) findViewById(R.id.message)).setText(intent.getStringExtra(IntentExtras.get("message")));

		final String action = intent.getStringExtra(IntentExtras.get("action"));
		Button actionButton = (Button) findViewById(R.id.action_button);
		// GONE rather than INVISIBLE, so an empty or absent action takes no room in the layout.
		if (Utils.isEmpty(action)) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
				}
			});
		}

		NotificationManager noteMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// With no id extra the default 0 is used, so the notification with id 0 is cancelled.
		noteMan.cancel(intent.getIntExtra(IntentExtras.get("id"), 0));
	}
}
