/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.features;

import com.zalralor.framework.AbstractDataRowModel;

public class FeaturesModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public FeaturesModel(String url) throws Exception {
		super(url);
	}
}
