/*
 * Base activity that provides shared setup and lifecycle handling for its subclasses. onCreate
 * registers the application context, reads the screen orientation, loads the config and menu
 * helpers, applies window flags and reads the category id from the launching intent; onNewIntent
 * re-reads that id. The lifecycle callbacks pause, resume and destroy the ad network once a
 * subclass has created one, and they report foreground and background changes. They also open and
 * close a tracking session around onStart and onStop when serviceUrl is set. The data listener
 * callbacks are empty hooks for subclasses, and the background image loads only when a subclass
 * supplies its url.
 */
package com.zalralor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.actionbarsherlock.R;
import com.zalralor.adnetwork.AdNetworkHelper;
import com.zalralor.adnetwork.IAdNetwork;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.App;
import com.zalralor.helpers.MenuHelper;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.session.Session;
import com.zalralor.session.SessionTracker;

public abstract class AbstractActivity extends Activity implements OnDataReadyListener{
	public static final String TAG_ABS_ACTIVITY = AbstractActivity.class.getName();
	protected int currentOrientation;
	protected Context context;
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the activity.
	 */
	protected Handler handler = new Handler();

	/**
	 * Holds a value after processExtras() and defaults to "0" when the first intent lacks the
	 * extra.
	 */
	protected String categoryId;
	protected Bundle extras;

	/**
	 * Subclasses must set this before onStart() for a session to be tracked.
	 */
	protected String serviceUrl;
	protected boolean initialized;

	protected ImageView backgroundImageView;
	protected ConfigManager confMan;
	protected IAdNetwork adNetwork;

	protected boolean isPaused;

	private MenuHelper menuHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG_ABS_ACTIVITY, Strings.build("onCreate() for ", getClass().getSimpleName()));

		getWindow().setFormat(PixelFormat.RGBA_8888);


		// App must receive the context before it is read back on the next line.
		App.set(getApplicationContext());
		context = App.get();
		currentOrientation = Utils.getScreenOrientation();


		String concreteClass = getClass().getSimpleName();

		// Runs before processExtras() and before any subclass code that follows super.onCreate(),
		// so confMan and menuHelper are ready for that code.
		initConfigManager();
		//do not set window flags in the notification popup
		if (!concreteClass.equals("NotificationServicePopup")) {
			ViewBuilder.setWindowFlags(this);
		} 

		processExtras();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG_ABS_ACTIVITY, Strings.build("Receiving new Intent via onNewIntent() in class: ", getClass().getSimpleName()));
		setIntent(intent);
		processExtras();
	}

	//set and/or reset extras when receiving an Intent
	private void processExtras(){
		// getIntent() returns the intent stored by setIntent() in onNewIntent, so a relaunch
		// replaces the extras. If the new intent has no extras, categoryId keeps its previous
		// value. If it has extras without the key, getString yields null and the id resets to "0".
		extras = getIntent().getExtras();
		if (extras != null) {
			categoryId = extras.getString(IntentExtras.get("categoryId"));
		}
		if(categoryId == null) {
			categoryId = "0";
		}
	}

	//called from onCreate
	protected void initConfigManager() {
		confMan = ConfigManager.get();
		if(confMan == null) {
			confMan = ConfigManager.get();
		}

		menuHelper = MenuHelper.get();
	}

	/**
	 * Not called in this class; until a subclass calls it, adNetwork stays null and every ad call
	 * here is skipped.
	 */
	protected void initAdNetwork() {
		adNetwork = AdNetworkHelper.getAdNetwork(this);
	}

	protected void requestAd() {
		if(adNetwork != null) {
			adNetwork.requestAd();
		}
	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		Activity parent = getParent();

		// Inside a tab host, the parent AbstractTabActivityII builds the menu for this screen.
		if(parent instanceof AbstractTabActivityII) {
			return ((AbstractTabActivityII) parent).onCreateOptionsMenu(menu);
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) { 
		// The helper acts on the item first, but the return value still comes from the platform
		// default.
		menuHelper.handleMenuOption(item, this);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// portrait mode only for core apps.
		if(confMan != null && confMan.isCore()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if(adNetwork != null) {
			adNetwork.pause();
		}

		//Don't check backstack if notification has instantiated also
		if (!getClass().getSimpleName().equals("NotificationServicePopup")) {
			App.applicationToBackgroundCheck();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if(adNetwork != null) {
			adNetwork.resume();
		}

		//Don't check backstack if notification has instantiated also
		if (!getClass().getSimpleName().equals("NotificationServicePopup")) {
			App.applicationToForegroundCheck();
		}
	}


	private Session session;

	@Override
	protected void onStart() {
		super.onStart();

		// A session opens only when serviceUrl is non-empty, and onStop closes the last session
		// opened.
		if(!Utils.isEmpty(serviceUrl)) {
			session = SessionTracker.get().newSession(serviceUrl, getClass());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(session != null) {
			SessionTracker.get().stopSession(session);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adNetwork != null) {
			adNetwork.destroy();
		}
	}

	//implement in subclass to receive callback upon data being loaded
	@Override
	public void onDataReady(Object data) {
	}
	//implement in subclass to receive callback upon data being loaded
	@Override
	public void onDataReady(Object data, String requestType) {
	}

	@Override
	public void onDataReady(Object data, String url, Object requestType){
	}
	//implement in subclass
	@Override
	public void onDataError(Exception e) {
	}
	@Override
	public void onDataError(Exception e, String requestType) {
	}
	@Override
	public void onDataError(Exception e, String url, Object requestType) {
	}

	//For Background images
	public boolean hasBackgroundImage() {
		return !Utils.isEmpty(getBackgroundImageUrl());
	}

	//implement in subclass
	protected String getBackgroundImageUrl() {
		return "";
	}

	protected void initBackground() {
		if(hasBackgroundImage()) {
			// Must run after a layout containing background_image has been set, because
			// findViewById returns null otherwise.
			backgroundImageView = (ImageView) findViewById(R.id.background_image);
			ViewBuilder.backgroundImage(getBackgroundImageUrl(), backgroundImageView);
		}
	}
}
