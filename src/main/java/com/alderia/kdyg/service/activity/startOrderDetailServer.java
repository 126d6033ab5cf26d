/*
 * A screen with a fixed title and layout; initChild binds no views or data, so it shows only what
 * the layout declares.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;

import com.alderia.kdyg.service.R;

public class startOrderDetailServer extends BaseActivity {

	@Override
	protected String getPageTitle() {
		return "快单详情";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_order_detail_server;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		
	}
}
