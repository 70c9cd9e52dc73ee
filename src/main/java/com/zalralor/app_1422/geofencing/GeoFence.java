/*
 * Serializable polygon fence with an id, a message, a URL and its corner coordinates. It also
 * holds a mutable flag recording whether its dialog has been shown while the user is inside it.
 */
package com.zalralor.app_1422.geofencing;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoFence implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TAG = GeoFence.class.getName();

	private ArrayList<Coordinate> bounds;
	private String id;
	private String message;
	private String url;

	/**
	 * Kept out of equality, so a reloaded fence with identical data can inherit this flag from the
	 * old instance.
	 */
	private boolean dialogShown = false;
	
	public GeoFence(String id, String message, String url, ArrayList<Coordinate> bounds) {
		this.id = id;
		this.bounds = bounds;
		this.message = message;
		this.url = url;
	}

	public String getId() {
		return id;
	}
	public ArrayList<Coordinate> getBounds() {
		return bounds;
	}
	public String getUrl() {
		return url;
	}
	public String getMessage() {
		return message;
	}
	
	public void setDialogShown(boolean shown){
		dialogShown = shown;
	}
	public boolean isDialogShown(){
		return dialogShown;
	}
	
	/**
	 * Equal when id, bounds, message and url match, ignoring dialogShown so setGeoFences can carry
	 * it over. Message and url may be null, as in hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GeoFence) {
			GeoFence geo = (GeoFence) obj;
			return
				geo.getId().equals(this.id) &&
				geo.getBounds().equals(this.bounds) &&
				TextUtils.equals(geo.getMessage(), this.message) &&
				TextUtils.equals(geo.getUrl(), this.url);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Bounds and dialogShown are left out, so equal fences still hash alike. For example, id
		// "a" (hash 97) with null message and url gives 17+97=114, then 31*114=3534, then
		// 13*3534=45942.
		int result = 17;
		result = result + this.id.hashCode();
		result = 31 * result + ((this.message == null) ? 0 : this.message.hashCode());
		result = 13 * result + ((this.url != null) ? this.url.hashCode() : 0);
		
		return result;
	}
}
