/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.music;

import com.zalralor.framework.AbstractDataRowModel;

public class MusicModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public MusicModel(String url) throws Exception {
		super(url);
	}
}
