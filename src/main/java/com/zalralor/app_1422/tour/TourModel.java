/*
 * Adds nothing to AbstractDataRowModel except a constructor that hands the url to super.
 */
package com.zalralor.app_1422.tour;

import com.zalralor.framework.AbstractDataRowModel;

public class TourModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public TourModel(String url) throws Exception {
		super(url);
	}
}
