/*
 * Row feed model; the base constructor downloads the url and parses every row.
 */
package com.zalralor.app_1422.photos;

import com.zalralor.framework.AbstractDataRowModel;

public class PhotosModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public PhotosModel(String url) throws Exception {
		super(url);
	}
}
