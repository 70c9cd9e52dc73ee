/*
 * Result callbacks from a network load, which carry back the request's key, url, type and
 * argument.
 */
package com.zalralor.events;

public interface OnNetworkDataListener {
	void onCacheReady(Object data, Integer key, String url, String type, Object arg);
	void onCacheError(Exception e, Integer key, String url, String type, Object arg);
}
