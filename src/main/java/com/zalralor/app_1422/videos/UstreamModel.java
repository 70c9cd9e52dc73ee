/*
 * Adds nothing to AbstractDataRowModel; its single constructor passes the url through to super.
 */
package com.zalralor.app_1422.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class UstreamModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public UstreamModel(String url) throws Exception {
		super(url);
	}
}
