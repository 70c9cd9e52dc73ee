/*
 * Passes its url to the AbstractDataRowModel constructor and adds no fields or behaviour.
 */
package com.zalralor.app_1422.topusers;

import com.zalralor.framework.AbstractDataRowModel;

public class TopUsersModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public TopUsersModel(String url) throws Exception {
		super(url);
	}
}
