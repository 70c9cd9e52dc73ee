/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.items;

import com.zalralor.framework.AbstractDataRowModel;

public class ItemsModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public ItemsModel(String url) throws Exception {
		super(url);
	}
}
