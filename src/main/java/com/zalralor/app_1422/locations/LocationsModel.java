/*
 * Row feed model with no logic of its own; its base class loads every row.
 */
package com.zalralor.app_1422.locations;

import com.zalralor.framework.AbstractDataRowModel;

public class LocationsModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public LocationsModel(String url) throws Exception {
		super(url);
	}
}
