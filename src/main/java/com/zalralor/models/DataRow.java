/*
 * Copies every key of a property-list dictionary into a serializable string map, so a row can be
 * cached and read by key or by key resource.
 */
package com.zalralor.models;

import com.dd.plist.NSDictionary;
import com.zalralor.helpers.Keys;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of a feed: its dict's values as strings.
 */
public class DataRow implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> values = new HashMap<String, String>();

	public DataRow(NSDictionary dict) {
		for (String key : dict.allKeys()) {
			// Values of any plist type are kept only as their toString text.
			values.put(key, dict.objectForKey(key).toString());
		}
	}

	/**
	 * "" for a missing key.
	 */
	public String getValue(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public String getValue(int keyResId) {
		// Resolves the resource id to its key string first.
		return getValue(Keys.get(keyResId));
	}
}
