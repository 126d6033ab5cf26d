/*
 * Shows details for a KdgModel that arrives in the launching intent under "km", and reacts to taps
 * on three layout rows. The first row closes the screen when the intent flagged "isJustView".
 * Otherwise it hands the model to the order-confirmation start helper. The second row posts to the
 * server and, on an OK response, shows a text dialog that mHandler dismisses 1.5 seconds later.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.KdgModel;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.StartActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class KdgInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected String getPageTitle() {
		return "";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_kdg_info;
	}

	private KdgModel model;

	@Override
	protected void initChild(Bundle savedInstanceState) {
		// getSerializableExtra returns null when the extra is absent; the value is passed on
		// unchanged to startSureOrder.
		model = (KdgModel) getIntent().getSerializableExtra("km");
		// Defaults to false, so without this extra the first row opens ordering instead of
		// closing.
		mIsJustView = getIntent().getBooleanExtra("isJustView", false);
		// Created here on the UI thread, so the delayed dismiss below also runs on the UI thread.
		mHandler = new Handler();
		setTitle("");

		tv1 = (TextView) findViewById(R.id.view_text_title_1);
		tv2 = (TextView) findViewById(R.id.view_text_2);
		tv3 = (TextView) findViewById(R.id.view_text_3);

		// The five image views are kept by position 0 to 4 in ivs.
		ivs[0] = (ImageView) findViewById(R.id.view_image_1);
		ivs[1] = (ImageView) findViewById(R.id.view_image_2);
		ivs[2] = (ImageView) findViewById(R.id.view_image_3);
		ivs[3] = (ImageView) findViewById(R.id.view_image_4);
		ivs[4] = (ImageView) findViewById(R.id.view_image_5);

		lin1 = (LinearLayout) findViewById(R.id.layout_lin_1);
		lin2 = (LinearLayout) findViewById(R.id.layout_lin_2);
		lin3 = (LinearLayout) findViewById(R.id.layout_lin_3);

		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);

	}

	LinearLayout lin1, lin2, lin3;
	TextView tv1, tv2, tv3;
	ImageView[] ivs = new ImageView[5];

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_lin_1:
			// The break inside the if skips startSureOrder, so in view-only mode the tap only
			// closes this activity.
			if (mIsJustView) {
				AppManager.getInstance().finishActivity((Activity) mContext);
				break;
			}
			StartActivityUtils.startSureOrder(mContext, model);
			break;
		case R.id.layout_lin_2:
			setCommentKdg2Server();
			break;
		}
	}
	/**
	 * 是否仅仅是浏览，即普通的消息解析(如果是，则只是关闭)
	 */
	private boolean mIsJustView;
	private Handler mHandler;

	private void setCommentKdg2Server() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("", "");
		MyHttpUtils.HttpCallback callback = new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {
				// A response that is not OK shows nothing.
				if (response.isOk()) {
					final Dialog dialog = DialogUtils.getTextDl(mContext,
							"成功设置李￥￥为常用快递员", true);
					// The dialog is captured as final so the runnable can dismiss it after 1500
					// ms.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, 1500);
				}
			}
		};
		httpUtils
				.doPost(
						"http://203.0.113.10:8088/expressage_api/rbac/sys",
						params, callback, true, true);
	}
}
