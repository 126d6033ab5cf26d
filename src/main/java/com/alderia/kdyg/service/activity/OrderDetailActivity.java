/*
 * Order detail screen. initChild looks up the layout's views into fields, and then initView tilts
 * a marker label and attaches click listeners to the two commit buttons. The helper methods change
 * how the screen shows an order: which bag type is highlighted, how many rating stars appear, and
 * clearing the sender and receiver lines. The type field picks the first commit button's action,
 * through a switch on its value.
 */
package com.alderia.kdyg.service.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.model.AddressModel;

public class OrderDetailActivity extends BaseActivity  {
	
	/**
	 * Five star icons, looked up in initChild in order; initStart makes a leading run of them
	 * visible.
	 */
	ImageView[] ivs = new ImageView[5];
	
	TextView tvGet1;
	TextView tvGet2;
	LinearLayout lin1;
	RelativeLayout rl1;
	RelativeLayout rl2;
	RelativeLayout rl3;
	
	EditText ed1;
	EditText ed2;
	TextView tv1;
	TextView tv2;
	TextView tv2_1;
	TextView tv3;
	ImageView ivAgree;
	
	TextView tv4_1;
	TextView tv4_2;
	TextView tv4_3;
	TextView tvKuaidi;

	
	TextView tvCommit1,tvCommit2;
	View tvMiddleBt;
	
	/**
	 * Read by the first commit button's click handler to choose its action.
	 */
	private int type = 0;

	@Override
	protected String getPageTitle() {
		return "快单详情";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {

		rl1 = (RelativeLayout) findViewById(R.id.layout_rl_1);
		rl2 = (RelativeLayout) findViewById(R.id.layout_rl_2);
		rl3 = (RelativeLayout) findViewById(R.id.layout_rl_3);
		lin1 = (LinearLayout) findViewById(R.id.layout_lin_1);
		
		ivAgree = (ImageView) findViewById(R.id.view_image_4);
		
		ivs[0] = (ImageView) findViewById(R.id.view_start_1);
		ivs[1] = (ImageView) findViewById(R.id.view_start_2);
		ivs[2] = (ImageView) findViewById(R.id.view_start_3);
		ivs[3] = (ImageView) findViewById(R.id.view_start_4);
		ivs[4] = (ImageView) findViewById(R.id.view_start_5);
		

		
		ed1 = (EditText) findViewById(R.id.view_edit_1);
		ed2 = (EditText) findViewById(R.id.view_edit_2);
		
		tv1 = (TextView) findViewById(R.id.view_text_title_1);
		tv2 = (TextView) findViewById(R.id.view_text_2);
		tv2_1 = (TextView) findViewById(R.id.view_text_2_1);
		tv3 = (TextView) findViewById(R.id.view_text_3);
		tv4_1 = (TextView) findViewById(R.id.view_text_4_1);
		tv4_2 = (TextView) findViewById(R.id.view_text_4_2);
		tv4_3 = (TextView) findViewById(R.id.view_text_4_3);
		tvKuaidi = (TextView) findViewById(R.id.view_text_kuaidi);
		tvCommit1 = (TextView)findViewById(R.id.view_text_commit_1);
		tvCommit2 = (TextView)findViewById(R.id.view_text_commit_2);
		
		tvMiddleBt = findViewById(R.id.view_middle_bt);
		
		tvGet1 = (TextView) findViewById(R.id.text_1);
		tvGet2 = (TextView) findViewById(R.id.text_2);
		initView();
	}


	@SuppressLint("NewApi")
	private void initView() {
		
		TextView v=((TextView) findViewById(R.id.view_biaozhi));
		v.setVisibility(View.VISIBLE);
		// A 1 ms animation sets the label's tilt to -30 degrees almost at once; animate() is an
		// API 12 call, which the NewApi suppression above covers.
		v.animate().rotation(-30).setDuration(1);
	
		tvCommit1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(type){
				default:
					break;
				}
			}
		});
		
		tvCommit2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initBagType(int i) {
		// Highlights exactly one of the three bag-type views: 0 selects tv4_1, 1 selects tv4_2 and
		// 2 selects tv4_3, while any other value changes nothing.
		switch (i) {
		case 0:
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			break;
		case 1:
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			break;
		case 2:
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_press);
			break;
		}
	}

	private void initStart(int count) {
		// Shows count + 1 stars, so count must be 0 to 4: 0 shows one star, 4 shows all five, and
		// 5 would index past the array. Stars are only made visible here, never hidden again.
		for (int i = 0; i < count + 1; i++) {
			ivs[i].setVisibility(View.VISIBLE);
		}
	}

	private void setGetPeopleView(AddressModel am) {
		// Hides tv3 and blanks both receiver lines.
		tv3.setVisibility(View.GONE);
		tvGet1.setText("");
		tvGet2.setText("");
	}
	
	private void setSendPeopleView(AddressModel am){
		// Blanks both sender lines.
		tv2.setText("");
		tv2_1.setText("");
	}



}
