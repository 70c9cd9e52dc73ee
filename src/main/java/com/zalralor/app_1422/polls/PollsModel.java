/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.polls;

import com.zalralor.framework.AbstractDataRowModel;

public class PollsModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public PollsModel(String url) throws Exception {
		super(url);
	}
}
