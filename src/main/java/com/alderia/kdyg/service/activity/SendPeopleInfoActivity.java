/*
 * Lets a courier enter or edit the street address of one delivery range and posts it to the
 * server. initChild reads the mode flags and any existing address from the intent, and in edit
 * mode retitles the page and prefills the address field. The commit button checks the field and
 * calls save2Server. On a successful reply save2Server sets the SUCCESS result and finishes the
 * page, so the starting activity can react to it.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.SendAddress;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

public class SendPeopleInfoActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int REQUEST_COMMENT_LIST = 100;
	private boolean isSend;
	EditText ed1;
	EditText ed2;
	EditText ed3;
	TextView tvCommit;
	ImageView ivAdress;
	SendAddress mSAddress;
	boolean isUpdate;
	int pos;

	@Override
	protected String getPageTitle() {
		return "新增派送范围";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_info;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		this.isSend = this.getIntent().getBooleanExtra("isSend", false);
		this.isUpdate = this.getIntent().getBooleanExtra("isUpdate", false);
		// Defaults to -1 when the caller passes no position.
		this.pos = this.getIntent().getIntExtra("pos", -1);
		this.mSAddress = (SendAddress) this.getIntent().getSerializableExtra(
				"sendAddress");
		this.ed1 = (EditText) this.findViewById(R.id.view_edit_1);
		this.ed2 = (EditText) this.findViewById(R.id.view_edit_2);
		this.tvCommit = (TextView) this.findViewById(R.id.view_text_commit);
		this.ivAdress = (ImageView) this.findViewById(R.id.imageView1);
		// In add mode the title from getPageTitle stays and the address field starts empty.
		if (this.isUpdate) {
			this.topTitle.setText("编辑派送范围");
			this.setView(this.mSAddress);
		}
		this.tvCommit.setOnClickListener(this);
		this.ivAdress.setOnClickListener(this);

	}

	private void setView(SendAddress sendAddress) {
		if (sendAddress != null) {
			this.ed2.setText(sendAddress.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_commit:
			this.tryAndCommit();
			break;
		}
	}

	private void tryAndCommit() {
		// Only the detailed-address field is required; blank input shows a toast and no request is
		// made.
		if (TextUtils.isEmpty(this.ed2.getText())) {
			T.showShort(this.mContext, "详细地址不能为空");
			return;
		}

		this.save2Server();
	}

	/**
	 * 提交派送范围地址至服务器
	 */
	protected void save2Server() {
		MyHttpUtils util = new MyHttpUtils(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(this.mContext));
		params.put("address", this.ed2.getText().toString());
		// sendId is added only when an existing address came in with the intent; in the add case
		// the request carries just token and address.
		if (this.mSAddress != null) {
			params.put("sendId", this.mSAddress.getSendId());
		}
		String url = "http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/updateSendById";
		util.doPost(url, params, new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel model) {
				// On a failed reply the page stays open with its input intact; only success
				// reports SUCCESS to the starting activity and closes this one through AppManager.
				if (model.isOk()) {
					Intent intent = new Intent();
					SendPeopleInfoActivity.this.setResult(StartActivityUtils.SUCCESS, intent);
					AppManager.getInstance().finishActivity(
							(Activity) SendPeopleInfoActivity.this.mContext);
				}

			}
		}, true, true);
	}
}
