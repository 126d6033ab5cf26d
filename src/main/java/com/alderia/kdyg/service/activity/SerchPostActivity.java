/*
 * A page with the fixed title "查询" that loads only the shared empty layout; initChild does
 * nothing, so it shows no content of its own.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;

import com.alderia.kdyg.service.R;

/**
 * 查询页
 */
public class SerchPostActivity extends BaseActivity {

	@Override
	protected String getPageTitle() {
		return "查询";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_empty_page;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
	}
}
