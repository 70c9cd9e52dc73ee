/*
 * Callbacks for a finished load, in three forms each for success and for failure. DataAccess calls
 * only the one-argument forms.
 */
package com.zalralor.events;

public interface OnDataReadyListener {
	void onDataReady(Object data);
	void onDataReady(Object data, String requestType);
	void onDataReady(Object data, String url, Object requestType);
	void onDataError(Exception e);
	void onDataError(Exception e, String requestType);
	void onDataError(Exception e, String url, Object requestType);
}
