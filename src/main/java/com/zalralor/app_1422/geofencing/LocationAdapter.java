/*
 * Implements all four LocationListener callbacks as no-ops, so a subclass can extend it and
 * override only what it handles.
 */
package com.zalralor.app_1422.geofencing;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Empty callbacks; override the ones that are used.
 */
public class LocationAdapter implements LocationListener {
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
