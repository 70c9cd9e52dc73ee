/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.news;

import com.zalralor.framework.AbstractDataRowModel;

public class NewsModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public NewsModel(String url) throws Exception {
		super(url);
	}
}
