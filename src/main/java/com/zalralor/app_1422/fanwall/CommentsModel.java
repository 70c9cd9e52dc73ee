/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.fanwall;

import com.zalralor.framework.AbstractDataRowModel;

public class CommentsModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public CommentsModel(String url) throws Exception {
		super(url);
	}
}
