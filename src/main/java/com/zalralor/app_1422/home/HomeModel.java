/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.home;

import com.zalralor.framework.AbstractDataRowModel;

public class HomeModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public HomeModel(String url) throws Exception {
		super(url);
	}
}
