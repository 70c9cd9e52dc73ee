/*
 * Callbacks for showing a fence's dialog and for entering or leaving it.
 */
package com.zalralor.app_1422.geofencing;

public abstract class GeoFenceListener {
	public abstract void showDialog(GeoFence geoFence);
	public abstract void enterFence(GeoFence geoFence);
	public abstract void exitFence(GeoFence geoFence);
}
