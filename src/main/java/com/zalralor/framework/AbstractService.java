/*
 * Gives services the same setup as screens: it registers the application context with App before
 * building ConfigManager, which reads its resources through that context.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.App;

/**
 * Base for services: the application context is registered and the config loaded on create.
 */
public abstract class AbstractService extends Service {
	protected Context context;
	/**
	 * Bound to the looper of the thread that constructs the service.
	 */
	protected Handler handler = new Handler();
	protected ConfigManager confMan;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before ConfigManager.get(), whose first call needs App.get().
		App.set(getApplicationContext());
		context = this;
		confMan = ConfigManager.get();
	}
}
