/*
 * Order-confirmation screen. initChild reads the "isFast" extra, binds the views and lets initView
 * set defaults. Row clicks open pickers through StartActivityUtils, whose results come back
 * through onActivityResult. The three bag buttons set mBagType through initBagType. The Boolean
 * tag on ivAgree holds the agreement state; it gates tryAndSend2Server, which posts and then shows
 * a success dialog that mHandler dismisses after two seconds.
 */
package com.alderia.kdyg.service.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.FreeTicketModel;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.AddressModel;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

public class SureOrderActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout rl1;
	RelativeLayout rl2;
	RelativeLayout rl3;
	LinearLayout lin1;
	ImageView ivAgree;
	/**
	 * Five star images, indexed 0 to 4 and filled in order by initStart.
	 */
	ImageView[] ivs = new ImageView[5];
	EditText ed1;
	EditText ed2;
	TextView tv1;
	TextView tv2;
	TextView tv2_1;
	TextView tv3;
	TextView tv4_1;
	TextView tv4_2;
	TextView tv4_3;
	TextView tvKuaidi;
	TextView tvCommit;
	TextView tvGet1;
	TextView tvGet2;
	/**
	 * Set from the "isFast" extra (default false); when true, initView hides rl1 and its header
	 * text.
	 */
	private boolean mIsFast;
	/**
	 * Holds 0, 1 or 2 for the selected bag button; initBagType sets it.
	 */
	private int mBagType = 0;
	/**
	 * Created in initChild on the main thread; it only delays the dialog dismissal.
	 */
	private Handler mHandler;

	@Override
	protected String getPageTitle() {
		return "定向下单";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_sure_order;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {

		mHandler = new Handler();
		mIsFast = getIntent().getBooleanExtra("isFast", false);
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
		tvCommit = (TextView) findViewById(R.id.view_text_commit);
		tvGet1 = (TextView) findViewById(R.id.text_1);
		tvGet2 = (TextView) findViewById(R.id.text_2);
		ivAgree.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		lin1.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		tv4_1.setOnClickListener(this);
		tv4_2.setOnClickListener(this);
		tv4_3.setOnClickListener(this);
		initView();
	}

	private void initView() {
		if (mIsFast) {
			rl1.setVisibility(View.GONE);
			findViewById(R.id.view_text_top_1).setVisibility(View.GONE);
		}
		// The tag has to be set before any click, because onClick and tryAndSend2Server unbox it,
		// and a null tag would throw on unboxing.
		ivAgree.setTag(true);
		tvKuaidi.setText("");
		tv1.setText("");
		// With -1 the loop bound is 0, so no star is made visible.
		initStart(-1);
		tv2.setText("");
		tv2_1.setText("");
		initBagType(0);
	}

	private void initBagType(int bagType) {
		// Any value is stored, but values outside 0 to 2 fall to default and leave the button
		// backgrounds unchanged.
		mBagType = bagType;
		switch (bagType) {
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

		default:
			break;
		}
	}

	/**
	 * 初始化星星的显示,显示到lastIndex
	 * 
	 * @param lastIndex
	 */
	private void initStart(int lastIndex) {
		// Makes lastIndex + 1 stars visible; for example, 2 shows ivs[0] to ivs[2]. lastIndex has
		// to stay between -1 and 4 to keep within the array.
		for (int i = 0; i < lastIndex + 1; i++) {
			ivs[i].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_commit:
			tryAndSend2Server();
			break;
		case R.id.layout_rl_1:
			StartActivityUtils.startKdgInfoJustForView(mContext, null);
			break;
		case R.id.layout_rl_2:// 为你送件
			StartActivityUtils.startSendPeopleInfo(mContext, true);
			break;
		case R.id.layout_rl_3:// 为你取件
			StartActivityUtils.startSendPeopleInfo(mContext, false);
			break;
		case R.id.layout_lin_1:// 优惠卷
			StartActivityUtils.startFreeTicket(mContext);
			break;
		case R.id.view_image_4:
			// Reads the Boolean tag set in initView and flips both the tag and the image.
			Boolean checked = (Boolean) v.getTag();
			if (checked) {
				ivAgree.setTag(false);
				ivAgree.setImageResource(R.drawable.pic_square_no_check);
			} else {
				ivAgree.setTag(true);
				ivAgree.setImageResource(R.drawable.pic_square_check);
			}
			break;
		case R.id.view_text_4_1:
			initBagType(0);
			break;
		case R.id.view_text_4_2:
			initBagType(1);
			break;
		case R.id.view_text_4_3:
			initBagType(2);
			break;

		}

	}

	private void tryAndSend2Server() {
		// Same tag as the checkbox; nothing is sent while it is false.
		if (!(Boolean) ivAgree.getTag()) {
			T.showShort(mContext, "请同意快递服务协议");
			return;
		}
		send2server();
	}

	private void send2server() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();

		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys", params, new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {
				if (response.isOk()) {
					final Dialog dialog = DialogUtils.getTextWithPicDl(mContext, "恭喜您已成功向该快递员张三的下单，请耐心等待快递员收件!",
							true);

					// The dialog stays up for 2000 ms and is then dismissed on the main thread.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 2000);

				}
			}
		}, true, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case StartActivityUtils.REQUEST_GET_PEOPLE:
			// Each branch reads the extras only when the result is SUCCESS, so data is not read on
			// other result codes.
			if (resultCode == StartActivityUtils.SUCCESS) {
				AddressModel address = (AddressModel) data.getSerializableExtra("address");
				setGetPeopleView(address);
			}
			break;
		case StartActivityUtils.REQUEST_SEND_PEOPLE:
			if (resultCode == StartActivityUtils.SUCCESS) {
				AddressModel address = (AddressModel) data.getSerializableExtra("address");
				setSendPeopleView(address);
			}
			break;
		case StartActivityUtils.REQUEST_FREE_TICKET:
			if (resultCode == StartActivityUtils.SUCCESS) {
				FreeTicketModel freeTicket = (FreeTicketModel) data
						.getSerializableExtra("freeTicket");
				// Only a toast is shown for the chosen ticket.
				T.showShort(mContext, "已选择优惠卷");
			}
			break;
		}
	}

	/**
	 * Hides tv3 and clears the two receiver text lines.
	 */
	private void setGetPeopleView(AddressModel address) {
		tv3.setVisibility(View.GONE);
		tvGet1.setText("");
		tvGet2.setText("");
	}

	/**
	 * Clears the two sender text lines.
	 */
	private void setSendPeopleView(AddressModel address) {
		tv2.setText("");
		tv2_1.setText("");
	}
}
