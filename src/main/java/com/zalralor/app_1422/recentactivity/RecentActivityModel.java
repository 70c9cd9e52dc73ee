/*
 * Parses a dictionary feed into two row lists that are kept apart and also appended to the
 * inherited data list, official rows first.
 */
package com.zalralor.app_1422.recentactivity;

import com.dd.plist.NSDictionary;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent activity feed: a dict whose "official" and "users" arrays are two lists of rows.
 * getData() holds both.
 */
public class RecentActivityModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	private ArrayList<DataRow> official;
	private ArrayList<DataRow> users;

	public RecentActivityModel(String url) throws Exception {
		// Uses the base class's no-arg constructor, so data starts empty and this constructor
		// loads the feed itself. The root has to be a dictionary, and a missing key fails inside
		// toRows.
		NSDictionary root = (NSDictionary) load(url);
		official = toRows(root.objectForKey("official"));
		users = toRows(root.objectForKey("users"));
		data.addAll(official);
		data.addAll(users);
	}

	/**
	 * feed is "official" or "users".
	 */
	public List<DataRow> getRecentActivity(String feed) {
		// Any other value, null included, returns the users list.
		return "official".equals(feed) ? official : users;
	}
}
