/*
 * Adds no behaviour to AbstractDataRowModel; construction forwards the url to the superclass
 * unchanged.
 */
package com.zalralor.app_1422.user;

import com.zalralor.framework.AbstractDataRowModel;

public class MessagesModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public MessagesModel(String url) throws Exception {
		super(url);
	}
}
