/*
 * Base for the feed models. The url constructor downloads a plist and turns its top-level array
 * into DataRow objects. A subclass whose feed has another shape uses the no-arg constructor and
 * calls the protected load and toRows helpers itself.
 */
package com.zalralor.framework;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed of rows. A generic feed is a plist array of dicts, one row each; network and parse errors
 * propagate to the caller.
 */
public abstract class AbstractDataRowModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A model whose content is not in rows sets this, so an empty row list is no error.
	 */
	protected boolean forceIsDataReady = false;
	/**
	 * Starts as an empty list, so subclasses built through the no-arg constructor can add to it
	 * straight away.
	 */
	protected ArrayList<DataRow> data = new ArrayList<DataRow>();

	public AbstractDataRowModel() {
	}

	public AbstractDataRowModel(String url) throws Exception {
		// Replaces the initial empty list with the parsed rows. An empty array gives an empty
		// list.
		data = toRows(load(url));
	}

	protected static NSObject load(String url) throws Exception {
		return PropertyListParser.parse(HttpClient.get().getBinary(url));
	}

	protected static ArrayList<DataRow> toRows(NSObject array) {
		ArrayList<DataRow> rows = new ArrayList<DataRow>();
		// The argument must be an NSArray whose elements are all dictionaries. Any other type
		// throws ClassCastException, and a null argument fails on getArray.
		for (NSObject row : ((NSArray) array).getArray()) {
			rows.add(new DataRow((NSDictionary) row));
		}
		return rows;
	}

	public ArrayList<DataRow> getData() {
		return data;
	}

	public boolean isDataReadyForced() {
		// False unless a subclass sets it.
		return forceIsDataReady;
	}
}
