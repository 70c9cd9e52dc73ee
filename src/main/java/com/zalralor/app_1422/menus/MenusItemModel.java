/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.menus;

import com.zalralor.framework.AbstractDataRowModel;

public class MenusItemModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public MenusItemModel(String url) throws Exception {
		super(url);
	}
}
