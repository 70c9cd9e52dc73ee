/*
 * Subclass of AbstractDataRowModel whose constructor only hands the url to the superclass.
 */
package com.zalralor.app_1422.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class PlaylistModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public PlaylistModel(String url) throws Exception {
		super(url);
	}
}
