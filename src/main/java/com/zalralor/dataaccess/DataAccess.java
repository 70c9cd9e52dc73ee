/*
 * Starts a background load for each request and passes its result to the caller on the main
 * thread. Each getFreshData call builds a DataThreadNetwork keyed by url.hashCode() and wraps the
 * listener, so that onDataReady or onDataError runs through a Handler on the main looper.
 */
package com.zalralor.dataaccess;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.events.OnDataReadyListener;
import com.zalralor.events.OnNetworkDataListener;

public class DataAccess {

	/**
	 * Bound to the main looper whatever thread builds this object, so the callbacks reach the UI
	 * thread even when the request starts on a worker.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static DataAccess newInstance() {
		return new DataAccess();
	}

	/**
	 * Loads the model of type from url on its own thread, cached under the url's hash, and hands
	 * it or the error to the listener on the main thread.
	 */
	public void getFreshData(String url, String type, final OnDataReadyListener listener, Object arg) {
		new DataThreadNetwork(url, type, new OnNetworkDataListener() {
			@Override
			public void onCacheReady(final Object data, Integer key, String url, String type, Object arg) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the one-argument callbacks are called; the key, url, type and arg
						// passed back are dropped.
						listener.onDataReady(data);
					}
				});
			}

			@Override
			public void onCacheError(final Exception e, Integer key, String url, String type, Object arg) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDataError(e);
					}
				});
			}
		}, url.hashCode(), arg).start();
	}
}
