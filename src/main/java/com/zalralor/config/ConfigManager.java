/*
 * Parses the bundled config plist once, into a process-wide singleton, and serves its values. The
 * constructor also turns the "sections" dictionary into a table from controller name to section
 * id, which the tab host uses to build its tabs. The string getters read top-level keys and return
 * an empty string when a key is absent. The device id comes from the system settings, not from the
 * plist.
 */
package com.zalralor.config;

import android.provider.Settings;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_1422.R;
import com.zalralor.helpers.App;

import java.util.Hashtable;

/**
 * The app's settings, read from res/raw/config.plist. App.set must have been called.
 */
public final class ConfigManager {
	public static final String TAG = ConfigManager.class.getName();

	private static ConfigManager instance;

	private NSDictionary config;
	private Hashtable<String, String> controllerToSectionMap = new Hashtable<String, String>();

	/**
	 * Synchronized, so two threads calling at once cannot build two instances.
	 */
	public static synchronized ConfigManager get() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private ConfigManager() {
		try {
			// App.get() must already hold a context. Any failure to open or parse becomes an
			// unchecked IllegalStateException, so get() throws, instance stays null and the next
			// call tries again.
			config = (NSDictionary) PropertyListParser.parse(App.get().getResources().openRawResource(R.raw.config));
		} catch (Exception e) {
			throw new IllegalStateException("config.plist cannot be read", e);
		}
		// A missing or non-dictionary "sections" entry makes construction fail.
		NSDictionary sections = (NSDictionary) config.objectForKey("sections");
		for (String controller : sections.allKeys()) {
			// Each section value is stored as its string form.
			controllerToSectionMap.put(controller, sections.objectForKey(controller).toString());
		}
	}

	private String getString(String key) {
		NSObject value = config.objectForKey(key);
		// Returning "" instead of null means callers cannot tell an absent key from an empty
		// value.
		return value == null ? "" : value.toString();
	}

	public String getAppId() {
		return getString("app_id");
	}

	public String getDeviceId() {
		return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPushServiceSaveUrl() {
		return getString("push_save_url");
	}

	public String getPushServiceDeleteUrl() {
		return getString("push_delete_url");
	}

	public String getRecentActivityUrl() {
		return getString("recent_activity_url");
	}

	public String getGeoFencingUrl() {
		return getString("geofencing_url");
	}

	public String getMusicUrl() {
		return getString("music_url");
	}

	public String getBackgroundUrl() {
		return getString("background_url");
	}

	public boolean isCore() {
		NSObject core = config.objectForKey("core");
		// Only an NSNumber whose value is true counts; an absent key or any other type gives
		// false.
		return core instanceof NSNumber && ((NSNumber) core).boolValue();
	}

	/**
	 * Controller name, as in a moro:// link, to section id.
	 */
	public Hashtable<String, String> getControllerToSectionMap() {
		// Returns the shared live table, not a copy, so a change made by a caller affects every
		// user.
		return controllerToSectionMap;
	}

	public boolean hasSection(String controller) {
		return controllerToSectionMap.containsKey(controller);
	}
}
