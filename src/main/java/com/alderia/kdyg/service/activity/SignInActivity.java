/*
 * Handles courier login, registration and forgot-password links, and uses a user cached in ACache
 * to skip the form. A login first posts the phone number and the MD5 of the password, then fetches
 * courier details. It stores the result in Contants.user and in ACache under "user", then opens
 * MyMainActivity and finishes this screen. SettingActivity.logout removes that same cache key.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.L;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
	EditText ed1, ed2;

	TextView tv1, tv2, tv3;

	@Override
	protected String getPageTitle() {
		return "登陆";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_sign_in;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		goneSetting();
		topRightView.setVisibility(View.INVISIBLE);
		// A cached user forwards straight to the main screen; the view setup below still runs
		// because there is no return.
		User user = (User) ACache.get(mContext).getAsObject("user");
		if(user != null) {
			Contants.user = user;
			Intent intent = new Intent();
			intent.setClass(mContext, MyMainActivity.class);
			startActivity(intent);
			AppManager.getInstance().finishActivity((Activity) mContext);
		}
		
		
		
		ed1 = (EditText) findViewById(R.id.view_edit_1);
		ed2 = (EditText) findViewById(R.id.editText2);

		tv1 = (TextView) findViewById(R.id.view_text_title_1);
		tv2 = (TextView) findViewById(R.id.view_text_2);
		tv3 = (TextView) findViewById(R.id.view_text_3);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.view_text_title_1:
			// 忘记密码
			intent.setClass(mContext, ForgetPasswordActivity.class);
			startActivity(intent);
			break;

		// The login request is skipped only when an in-memory user exists and both the typed phone
		// and the MD5 of the typed password match it; in that case only the details are fetched
		// again.
		case R.id.view_text_2:
			// 登录
			if (Contants.user == null || !ed1.getText().toString().equals(Contants.user.getPhone())
					|| !MyMethods.getMD5(ed2.getText().toString()).equals(Contants.user.getPassword()))
				signIn();
			else
				getUserDetail(Contants.user);
			break;

		case R.id.view_text_3:
			// 注册
			intent.setClass(mContext, SignUpActivity.class);
			startActivity(intent);

			break;

		}
	}

	/**
	 * Checks run in order (empty phone, phone format, empty password), and the first failure shows
	 * a toast and stops before any request.
	 */
	private void signIn() {
		if (TextUtils.isEmpty(ed1.getText().toString())) {
			T.showShort(mContext, "手机号码不能为空");
			return;
		}
		if (TextUtils.isEmpty(ed1.getText().toString())) {
			T.showShort(mContext, "手机号码不能为空");
			return;
		}
		if (!MyMethods.isPhone(ed1.getText().toString())) {
			T.showShort(mContext, "手机号码格式不正确");
			return;
		}
		if (TextUtils.isEmpty(ed2.getText().toString())) {
			T.showShort(mContext, "密码不能为空");
			return;
		}

		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		final String phone = ed1.getText().toString();
		// Only the MD5 hash is sent and kept; the check in onClick compares against this same
		// hash.
		final String pwd = MyMethods.getMD5(ed2.getText().toString());
		params.put("phone", phone);
		params.put("password", pwd);
		String regId = Contants.getRegId(mContext);
		// A missing registration id is replaced by the fixed string "token_is_null", so the token
		// parameter is always sent.
		if (regId != null)
			params.put("token", Contants.getRegId(mContext));
		else
			params.put("token", "token_is_null");

		httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/loginCourier", params,
				new MyHttpUtils.HttpCallback() {

			@Override
			public void over(final ResponseModel response) {
				if (response.isOk()) {
					User user = JSON.parseObject(response.getResponse().toString(), User.class);
					if (null == user) {
						user = new User();
					}
					// Phone and hashed password are written onto the parsed user, so the next
					// login tap can match them without a new request.
					user.setPassword(pwd);
					user.setPhone(phone);
					L.i(user.toString());
					Contants.user = user;
					getUserDetail(user);
				}
			}
		}, true, true);

	}

	/**
	 * Does nothing for a null user. The details request is keyed by getCourierId, and an empty
	 * details response falls back to the user passed in.
	 */
	protected void getUserDetail(final User u) {
		if (u != null) {

			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("baseId", "getCourierDetails");
			params.put("paramenter1", u.getCourierId());

			httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase", params,
					new MyHttpUtils.HttpCallback() {

				@Override
				public void over(ResponseModel response) {
					if (response.isOk()) {
						User user = JSON.parseObject(response.getResponse().toString(), User.class);
						if (user == null)
							user = u;
						L.i(user.toString());
						Contants.user = user;
						// Caching under "user" lets initChild skip the form on the next launch,
						// until logout removes it.
						ACache.get(mContext).put("user", Contants.user);
						Intent intent = new Intent();
						intent.setClass(mContext, MyMainActivity.class);
						startActivity(intent);
						AppManager.getInstance().finishActivity((Activity) mContext);
					}
				}
			}, true, true);

		}
	}
}
