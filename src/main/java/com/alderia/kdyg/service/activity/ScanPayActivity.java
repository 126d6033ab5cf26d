/*
 * Shows a scan-to-pay page whose first text view displays the "data" extra when present. It also
 * reads the "isSend" flag and binds four text views, giving the fourth a click listener.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderia.kdyg.service.R;

public class ScanPayActivity extends BaseActivity {
	String data;
	boolean isSend;
	TextView tv1, tv2, tv3, tv4;
	@Override
	protected String getPageTitle() {
		return "扫一扫支付";
	}
	@Override
	protected int getContentRes() {
		return R.layout.activity_scan_pay;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		data = getIntent().getStringExtra("data");
		isSend = getIntent().getBooleanExtra("isSend", false);
		tv1 = (TextView) findViewById(R.id.view_text_1);
		tv2 = (TextView) findViewById(R.id.view_text_2);
		tv3 = (TextView) findViewById(R.id.view_text_3);
		tv4 = (TextView) findViewById(R.id.view_text_4);
		// Without the extra, the first view keeps its layout text.
		if (data != null) {
			tv1.setText(data);
		}
		tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
