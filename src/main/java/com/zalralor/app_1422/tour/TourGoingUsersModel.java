/*
 * Forwards its url straight to AbstractDataRowModel; any exception from that constructor reaches
 * the caller.
 */
package com.zalralor.app_1422.tour;

import com.zalralor.framework.AbstractDataRowModel;

public class TourGoingUsersModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public TourGoingUsersModel(String url) throws Exception {
		super(url);
	}
}
