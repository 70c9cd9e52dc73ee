/*
 * Adds nothing to AbstractDataRowModel; its constructor only passes the url string to the
 * superclass.
 */
package com.zalralor.app_1422.sports;

import com.zalralor.framework.AbstractDataRowModel;

public class AthleteModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public AthleteModel(String url) throws Exception {
		super(url);
	}
}
