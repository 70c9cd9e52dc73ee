/*
 * Row feed model with no logic of its own; its base class loads every row.
 */
package com.zalralor.app_1422.attendees;

import com.zalralor.framework.AbstractDataRowModel;

public class AttendeesModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public AttendeesModel(String url) throws Exception {
		super(url);
	}
}
