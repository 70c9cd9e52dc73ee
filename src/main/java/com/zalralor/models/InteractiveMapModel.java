/*
 * Interactive map rows as an AbstractDataRowModel built from the feed url; construction can throw.
 */
package com.zalralor.models;

import com.zalralor.framework.AbstractDataRowModel;

public class InteractiveMapModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public InteractiveMapModel(String url) throws Exception {
		super(url);
	}
}
