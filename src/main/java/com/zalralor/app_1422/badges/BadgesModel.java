/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.badges;

import com.zalralor.framework.AbstractDataRowModel;

public class BadgesModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public BadgesModel(String url) throws Exception {
		super(url);
	}
}
