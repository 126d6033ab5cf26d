/*
 * Splash screen that routes the user after a one-second delay. On the very first start it opens
 * GuideActivity instead and stores a marker so the guide is not shown again. Otherwise a cached
 * user leads to a courier-details request and then MyMainActivity, and a missing user leads to
 * SignInActivity.
 */
package com.alderia.kdyg.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.activity.GuideActivity;
import com.alderia.kdyg.service.activity.MyMainActivity;
import com.alderia.kdyg.service.activity.SignInActivity;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.L;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
	private final int TIME = 1000;

	ACache aCache;

	/**
	 * Set on first start so the delayed routing runnable does nothing after GuideActivity has been
	 * launched.
	 */
	boolean isLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		aCache = ACache.get(this);
		// A missing "isFirstStart" entry marks a first launch. Storing "0" makes every later
		// launch take the normal path.
		if (aCache.getAsString("isFirstStart") == null) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			aCache.put("isFirstStart", "0");
			isLock = true;
		}
		final User user = (User) aCache.getAsObject("user");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Delayed by TIME, which postDelayed reads as milliseconds.
				if (!isLock) {
					if (user == null) {
						Intent intent = new Intent(MainActivity.this,
								SignInActivity.class);
						startActivity(intent);
						finish();
					} else {
						Contants.user = user;
						// A null courier id is replaced with "" before it is sent as paramenter1
						// in getUserDetail.
						if (Contants.user.getCourierId() == null) {
							Contants.user.setCourierId("");
						}
						getUserDetail(Contants.user);
					}
				}
			}
		}, TIME);

	}

	protected void getUserDetail(final User courier) {
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("baseId", "getCourierDetails");
		// The request names the query in baseId and passes the courier id as its single parameter.
		paramMap.put("paramenter1", courier.getCourierId());
		httpUtils.doPostNotProgress("http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase",
				paramMap, new MyHttpUtils.HttpCallback() {

					@Override
					public void over(ResponseModel response) {
						if (response.isOk()) {
							User user1 = JSON.parseObject(response
									.getResponse().toString(), User.class);
							// If the response body parses to null, the cached courier is kept and
							// re-saved.
							if (user1 == null) {
								user1 = courier;
							}
							L.i(user1.toString());
							Contants.user = user1;
							ACache.get(MainActivity.this).put("user",
									Contants.user);
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									MyMainActivity.class);
							startActivity(intent);
							finish();
						} else if (!isFinishing()) {
							// no details (e.g. offline): go on with the stored courier
							startActivity(new Intent(MainActivity.this, MyMainActivity.class));
							finish();
						}
					}

				}, false);

	}

}
