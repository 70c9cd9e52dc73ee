/*
 * Row feed model with no logic of its own; its base class loads every row.
 */
package com.zalralor.app_1422.categories;

import com.zalralor.framework.AbstractDataRowModel;

public class CategoriesModel extends AbstractDataRowModel {
	private static final long serialVersionUID = 1L;

	public CategoriesModel(String url) throws Exception {
		super(url);
	}
}
