/*
 * Runs a two-page courier sign-up. Page one takes a phone number and an SMS code: getCode posts
 * the phone number, keeps the code the server sends back in mCode and starts a countdown through
 * mHandler. tryAndStart checks the fields for the current pageIndex. When page one passes, the
 * company list is loaded and startSecendPage shows the second set of rows. When page two passes,
 * signUp2Server registers the user, and getUserDetail then fetches the full courier record, stores
 * it in Contants.user and ACache, and opens MyMainActivity.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.Comply;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.L;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code for each countdown tick that mHandler sends to itself.
	 */
	private final int HANDLE_MSG_START_TIMER = 100;
	/**
	 * Follows the checkbox image that onClick swaps; it starts checked.
	 */
	private boolean isCheck = true;
	RelativeLayout rl1;
	RelativeLayout rl2;
	LinearLayout lin1;
	RelativeLayout rl3;
	RelativeLayout rl4;
	RelativeLayout rl5;
	RelativeLayout rl6;
	ImageView iv;
	TextView tv1;
	EditText ed1;
	EditText ed2;
	Spinner companySpinner;
	EditText ed4;
	EditText ed5;
	EditText ed6;
	TextView tvXieyi;
	TextView tvCommit;
	/**
	 * Is either 1 or 2 and selects which checks tryAndStart runs; only startSecendPage sets it to
	 * 2.
	 */
	private int pageIndex = 1;
	private String mPhone;
	/**
	 * Holds the code from the last successful getCode response. It stays null until then, so
	 * equals(null) makes every code entered fail as wrong.
	 */
	private String mCode;
	/**
	 * Index i in this list is position i + 1 in companySpinner, because position 0 holds the
	 * placeholder.
	 */
	List<Comply> comlys;
	private String mPsw;
	private String[] mItems;

	@Override
	protected String getPageTitle() {
		return "注册(1/2)";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_sign_up;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		goneSetting();
		rl1 = (RelativeLayout) findViewById(R.id.layout_rl_1);
		rl2 = (RelativeLayout) findViewById(R.id.layout_rl_2);
		rl3 = (RelativeLayout) findViewById(R.id.layout_rl_3);
		rl4 = (RelativeLayout) findViewById(R.id.layout_rl_4);
		rl5 = (RelativeLayout) findViewById(R.id.layout_rl_5);
		rl6 = (RelativeLayout) findViewById(R.id.layout_rl_6);
		lin1 = (LinearLayout) findViewById(R.id.layout_lin_1);
		iv = (ImageView) findViewById(R.id.view_image_1);
		tv1 = (TextView) findViewById(R.id.view_text_title_1);
		tvCommit = (TextView) findViewById(R.id.view_text_commit);
		ed1 = (EditText) findViewById(R.id.view_edit_1);
		ed2 = (EditText) findViewById(R.id.editText2);
		companySpinner = (Spinner) findViewById(R.id.view_edit_3);
		ed4 = (EditText) findViewById(R.id.editText4);
		ed5 = (EditText) findViewById(R.id.editText5);
		ed6 = (EditText) findViewById(R.id.editText6);
		tvXieyi = (TextView) findViewById(R.id.view_text_xieyi);
		tv1.setOnClickListener(this);
		iv.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		rl3.setOnClickListener(this);
		tvXieyi.setOnClickListener(this);

	}

	/**
	 * Only checks that the number is not empty; tryAndStart checks its format later.
	 */
	protected void getCode() {
		if (TextUtils.isEmpty(ed1.getText().toString())) {
			T.showShort(mContext, "手机号码不能为空");
			return;
		}

		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", ed1.getText().toString());
		params.put("type", "1");
		params.put("status", "2");
		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/expressageUser/smsCode", params,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {
				if (response.isOk()) {
					// Starts the countdown only when the request succeeds, so a failed request
					// leaves tv1 clickable.
					mHandler.sendEmptyMessage(HANDLE_MSG_START_TIMER);
					try {
						JSONObject json = new JSONObject(response.getResponse().toString());
						// optString gives an empty string when "vcode" is missing, and tryAndStart
						// rejects an empty entry before it compares.
						mCode = json.optString("vcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, true, true);

	}

	// Counts down once per second until the code can be requested again
	private Handler mHandler = new Handler() {
		// Each tick shows the count, decrements it and posts the next tick after 1000 ms. Starting
		// at 60, tv1 shows 60 down to 0 (61 ticks); the next tick sees -1, restores the label,
		// makes tv1 clickable again and resets the count to 60.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case HANDLE_MSG_START_TIMER:
				if (timeOfGetCode >= 0) {
					tv1.setClickable(false);
					tv1.setTextColor(Color.GRAY);
					tv1.setText("(" + timeOfGetCode + ")");
					timeOfGetCode--;
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG_START_TIMER, 1000);
				} else {
					tv1.setTextColor(getResources().getColor(R.color.wihte));
					tv1.setText("重新获取");
					tv1.setClickable(true);
					timeOfGetCode = 60;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Declared after mHandler, but it is only read when a message arrives, so its value is already
	 * 60 by then.
	 */
	private int timeOfGetCode = 60;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_commit:
			tryAndStart();
			break;
		case R.id.view_image_1:
			if (isCheck) {
				isCheck = false;
				iv.setImageResource(R.drawable.pic_square_no_check);
			} else {
				isCheck = true;
				iv.setImageResource(R.drawable.pic_square_check);
			}
			break;
		case R.id.view_text_title_1:
			getCode();
			break;
		case R.id.view_text_xieyi:
			// 跳转到使用协议
			StartActivityUtils.startUseWord(mContext);
			break;
		}

	}

	private void tryAndStart() {
		if (pageIndex == 1) {
			if (TextUtils.isEmpty(ed1.getText().toString())) {
				T.showShort(mContext, "手机号码不能为空");
				return;
			}
			if (!MyMethods.isPhone(ed1.getText().toString())) {
				T.showShort(mContext, "手机号码格式不正确");
				return;
			}
			// 手机验证码判断
			if (TextUtils.isEmpty(ed2.getText().toString())) {
				T.showShort(mContext, "验证码不能为空");
				return;
			}
			// Compared with the server-sent code, so the user has to request a code on this screen
			// first.
			if (!ed2.getText().toString().equals(mCode)) {
				T.showShort(mContext, "验证码错误");
				return;
			}
			// Stored only after every page-one check passes; signUp2Server and its callback read
			// it later.
			mPhone = ed1.getText().toString();
			getComplyListAndStart2Page();
		} else if (pageIndex == 2) {
			// With an ArrayAdapter the item id equals the position, so 0 means the placeholder is
			// still selected.
			if (companySpinner.getSelectedItemId() == 0) {
				T.showLong(mContext, "请选择所属公司");
				return;
			}

			if (TextUtils.isEmpty(ed4.getText().toString())) {
				T.showShort(mContext, "密码不能为空");
				return;
			}
			// ed5 is the confirmation field; an empty ed5 fails here because ed4 is already known
			// to be non-empty.
			if (!ed4.getText().toString().equals(ed5.getText().toString())) {
				T.showShort(mContext, "密码不一致");
				return;

			}
			mPsw = ed4.getText().toString();
			signUp2Server();
		}

	}

	private void getComplyListAndStart2Page() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("baseId", "getCompanys");
		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/sysBase/testBase", params,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {
				if (response.isOk()) {
					// A null parse result becomes an empty list, so the spinner is still built
					// with just the placeholder.
					comlys = JSON.parseArray(response.getResponse().toString(), Comply.class);
					if (comlys == null) {
						comlys = new ArrayList<Comply>();
					}
					// The page changes only on a successful response; on failure the user stays on
					// page one.
					startSecendPage();
				}
			}

		}, true, true);

	}

	private void signUp2Server() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", mPhone);
		// Sends the MD5 hash, not the plain password; the callback sets the same hash on the User.
		params.put("password", MyMethods.getMD5(mPsw));
		params.put("code", ed2.getText().toString());
		params.put("token", Contants.getRegId(mContext));
		// Subtracts 1 to map the spinner position back to comlys; for example, position 2 gives
		// comlys.get(1).
		params.put("companyId", comlys.get((int) companySpinner.getSelectedItemId() - 1).getCompanyId());
		// The referrer phone is sent only when ed6 has text.
		if (!TextUtils.isEmpty(ed6.getText())) {
			params.put("referrerPhone", ed6.getText().toString());
		}
		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/expressageCourier/saveCourier", params,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {
				if (response.isOk()) {
					User user = JSON.parseObject(response.getResponse().toString(), User.class);
					// A null parse still yields a User, which is then filled from the local phone,
					// password hash and company.
					if (user == null) {
						user = new User();
					}
					user.setPassword(MyMethods.getMD5(mPsw));
					user.setPhone(mPhone);
					user.setComply(comlys.get((int) companySpinner.getSelectedItemId() - 1));
					L.i(user.toString());
					Contants.user = user;
					// Login finishes only after the detail request; Contants.user already holds
					// the partial user in the meantime.
					getUserDetail(user);
				}
			};
		}, true, true);

	}

	protected void getUserDetail(final User currentUser) {
		if (currentUser != null) {
			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("baseId", "getCourierDetails");
			// Uses the courier id taken from the registration response.
			params.put("paramenter1", currentUser.getCourierId());
			httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/sysBase/testBase", params,
					new MyHttpUtils.HttpCallback() {

				@Override
				public void over(ResponseModel response) {
					if (response.isOk()) {
						User user = JSON.parseObject(response.getResponse().toString(), User.class);
						if (user == null) {
							// Falls back to the user built during registration when the detail
							// response cannot be parsed.
							user = currentUser;
						}
						L.i(user.toString());
						Contants.user = user;
						// Saved under "user" in ACache so it outlasts this activity.
						ACache.get(mContext).put("user", Contants.user);
						Intent intent = new Intent();
						intent.setClass(mContext, MyMainActivity.class);
						startActivity(intent);
						// Finishes sign-up so that Back from the main screen does not return here.
						AppManager.getInstance().finishActivity((Activity) mContext);
					}
				}
			}, true, true);
		}
	}


	private void startSecendPage() {
		pageIndex = 2;
		// One extra slot for the placeholder: 3 companies give 4 items.
		String[] items = new String[comlys.size() + 1];
		items[0] = "请选择所属公司";
		for (int i = 0; i < comlys.size(); i++) {
			items[i + 1] = comlys.get(i).getCompanyName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_my_simple_spinner, items);
		companySpinner.setAdapter(adapter);

		// Hides the page-one rows and shows the company, password, confirmation and referrer rows.
		rl1.setVisibility(View.GONE);
		rl2.setVisibility(View.GONE);
		rl3.setVisibility(View.VISIBLE);
		rl4.setVisibility(View.VISIBLE);
		rl5.setVisibility(View.VISIBLE);
		rl6.setVisibility(View.VISIBLE);
		topTitle.setText("注册(2/2)");

	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not touch tv1 after the activity is destroyed.
		mHandler.removeMessages(HANDLE_MSG_START_TIMER);
		super.onDestroy();
	}
}
