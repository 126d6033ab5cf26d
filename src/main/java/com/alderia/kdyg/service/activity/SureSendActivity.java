/*
 * Collects an order number (prefilled from the "data" extra) and a recipient phone, checks them,
 * and posts a deposit request. When no "model" extra arrives, it also shows an auto-complete
 * station field whose past entries are kept in ACache as a JSON string list. initChild sets
 * mIsNewSendAddress before building views, because setIsNewSendAddressView, tryAndCommit and
 * send2Server all branch on it. The commit button runs tryAndCommit, then send2Server; on success
 * noticeAgainNext asks whether to keep scanning.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SureSendActivity extends BaseActivity {

	EditText tv;
	TextView tvCommit;
	EditText ed;
	String data;
	SendItemModel model;
	AutoCompleteTextView autTextView;
	/**
	 * True only when no "model" extra was passed. It decides whether the station field is shown
	 * and checked, and whether the request carries the model's stage id or the typed station name.
	 */
	private boolean mIsNewSendAddress;
	/**
	 * ACache key under which namesOfSendAddress is stored as a JSON array of strings.
	 */
	private static String ACACHE_KEY_OF_SEND_ADDRESS = "sendAddress";
	private ACache mACache;
	/**
	 * This list backs arrayAdapter, so names appended in tryAndCommit show in the dropdown after
	 * notifyDataSetChanged, without building a new adapter.
	 */
	List<String> namesOfSendAddress;
	ArrayAdapter<String> arrayAdapter;

	@Override
	protected String getPageTitle() {
		return null;
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_sure_send;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		{
			data = getIntent().getStringExtra("data");
			model = (SendItemModel) getIntent().getSerializableExtra("model");
		}


		if (model == null) {
			mIsNewSendAddress = true;
		}
		// 获取各对象
		{
			mACache = ACache.get(mContext);
		}
		// 初始化视图
		{
			tv = (EditText) findViewById(R.id.view_text_1);
			tvCommit = (TextView) findViewById(R.id.view_text_commit_2);
			ed = (EditText) findViewById(R.id.view_text_2);
			if (data != null)
				tv.setText(data);
			if (mIsNewSendAddress) {
				setIsNewSendAddressView();
			}
			tvCommit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tryAndCommit();
				}
			});
		}

	}

	private void setIsNewSendAddressView() {
		autTextView = (AutoCompleteTextView) findViewById(R.id.view_text_3);
		findViewById(R.id.layout_lin_3).setVisibility(View.VISIBLE);
		// With nothing cached, the dropdown starts from an empty list.
		String js = mACache.getAsString(ACACHE_KEY_OF_SEND_ADDRESS);
		if (js != null) {
			namesOfSendAddress = JSON.parseArray(js, String.class);
		} else {
			namesOfSendAddress = new ArrayList<String>();
		}
		arrayAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, namesOfSendAddress);
		autTextView.setAdapter(arrayAdapter);
		// A threshold of 1 lets suggestions filter after the first typed character.
		autTextView.setThreshold(1);
		// Any touch opens the whole dropdown, even before typing. Returning false lets the field
		// still take focus and place the cursor.
		autTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				autTextView.showDropDown();
				return false;
			}
		});
	}

	/**
	 * Checks run in a fixed order: order number, phone present, phone format, then (in new-address
	 * mode) station name. The first failure shows a toast and nothing is sent.
	 */
	protected void tryAndCommit() {
		if (TextUtils.isEmpty(tv.getText())) {
			T.showShort(mContext, "请填写单号!");
			return;
		}
		if (TextUtils.isEmpty(ed.getText())) {
			T.showShort(mContext, "请填写收件人收件号码，平台将会发送短信提醒收件人!");
			return;
		}
		if (!MyMethods.isPhone(ed.getText().toString())) {
			T.showShort(mContext, "手机号码格式不正确!");
			return;
		}
		if (mIsNewSendAddress) {
			if (TextUtils.isEmpty(autTextView.getText().toString())) {
				T.showShort(mContext, "请填写驿站地址");
				return;
			}
			{
				// A typed name is saved only if it is not already in the list. For example, with
				// ["A"] saved, typing "A" changes nothing, while "B" appends it and rewrites the
				// cache as ["A","B"]. This happens before the request, so the name is kept even if
				// the server refuses.
				String address = autTextView.getText().toString();
				boolean isSaved = false;
				for (String name : namesOfSendAddress) {
					if (address.equals(name)) {
						isSaved = true;
						break;
					}
				}
				if (!isSaved) {
					namesOfSendAddress.add(autTextView.getText().toString());
					arrayAdapter.notifyDataSetChanged();
					mACache.put(ACACHE_KEY_OF_SEND_ADDRESS,
							JSON.toJSONString(namesOfSendAddress));
				}
			}
		}
		// Reads the field again so that edits to a prefilled number are the ones sent.
		data = tv.getText().toString();
		send2Server();

	}

	/**
	 * 提交存件信息
	 */
	public void send2Server() {

		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(mContext));
		params.put("phone", ed.getText().toString());
		params.put("orderNumber", data);
		// Exactly one station key is sent: stageId from the passed model, or yzName from the typed
		// text.
		if (!mIsNewSendAddress) {
			params.put("stageId", model.getStage_id());
		} else {
			params.put("yzName", autTextView.getText().toString());
		}
		httpUtils
				.doPost(
						"http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/getDepositOrder",
						params, new MyHttpUtils.HttpCallback() {
							@Override
							public void over(ResponseModel response) {
								if (response.isOk()) {
									 noticeAgainNext();
								} else {
									// not stored: the form stays for a corrected entry (the refusal is toasted)
								}
							}
						}, true, true);
	}

	/**
	 * Confirming opens the scan-pay screen with the same model and then closes this one; declining
	 * only closes this screen.
	 */
	protected void noticeAgainNext() {
		DialogUtils.getTvWithIsSure(mContext, new CallBack() {
			@Override
			public Object callBack(Object t) {
				
				StartActivityUtils.startScanPayForSend(mContext, model);
				AppManager.getInstance().finishActivity((Activity)mContext);
				return null;
			}
		}, new CallBack() {
			
			@Override
			public Object callBack(Object t) {
				AppManager.getInstance().finishActivity((Activity)mContext);
				return null;
			}
		}, "是否继续扫描存件");
	}
}
