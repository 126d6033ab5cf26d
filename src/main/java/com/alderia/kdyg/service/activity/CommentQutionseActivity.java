/*
 * A page with a fixed title that loads only the shared empty layout; initChild does nothing, so
 * the page adds no content or behaviour of its own.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;

import com.alderia.kdyg.service.R;

/**
 * 评论管理
 */
public class CommentQutionseActivity extends BaseActivity {

	@Override
	protected String getPageTitle() {
		return "评论管理";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_empty_page;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
	}
}
