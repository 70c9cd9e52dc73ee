/*
 * A latitude and longitude pair with value equality, serializable along with the objects that hold
 * it.
 */
package com.zalralor.app_1422.geofencing;

import java.io.Serializable;

/**
 * A point of a fence. Equal on latitude and longitude, so fences with the same points are equal.
 */
public class Coordinate implements Serializable {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Coordinate) {
			Coordinate other = (Coordinate) obj;
			// Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, the same way
			// Double.hashCode does, so equals and hashCode agree.
			return Double.compare(other.latitude, latitude) == 0 && Double.compare(other.longitude, longitude) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the two hashes in order, so swapping latitude and longitude usually gives a
		// different hash.
		return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
	}
}
