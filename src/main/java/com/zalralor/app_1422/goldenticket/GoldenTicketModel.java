/*
 * Row feed model with no logic of its own; its base class loads every row.
 */
package com.zalralor.app_1422.goldenticket;

import com.zalralor.framework.AbstractDataRowModel;

public class GoldenTicketModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public GoldenTicketModel(String url) throws Exception {
		super(url);
	}
}
