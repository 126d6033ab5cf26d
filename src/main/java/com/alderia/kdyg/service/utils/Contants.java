/*
 * Process-wide static state and helpers: the signed-in courier, cache keys and fixed strings, the
 * push registration id, the last known location, and a per-user UserInfo cache. That cache is
 * filled by asynchronous profile lookups. Pages register Handlers in eventBus under a name so that
 * push events can signal them. clear resets the user, the handlers and the cached profiles.
 */
package com.alderia.kdyg.service.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.UserTarge;
import com.alderia.kdyg.service.http.HttpUrl;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Contants {
	public static User user = null;
	public static Order o = null;
	public static final String CACHE_DIR = "dcg";
	public static final String ACACHE_USER = "user";
	public static final String INTENT_POSITON = "position";
	public static final String HTTP_SUCCESS_CODE = "200";
	public static final String HTTP_FAIL_CODE = "100";
	public static final String HTTP_FAIL_NOTICE = "系统繁忙";
	public static final String HTTP_FAIL_NOTICE_2 = "网络异常";
	public static final String ACACHE_CONFIG = "congfig";
	public static final String ACACHE_IS_MSG = "isMsg";
	public static final String ACACHE_IS_SHAPE = "isShape";
	public static final String ACACHE_IS_VOICE = "isVoice";
	public static final String TYPE = "2";// 1用户 2配送员
	public static String regId;

	// 推送的红点通知的页面 eventBus
	public static Map<String, Handler> eventBus = new HashMap<String, Handler>();
	public static int positionOfPaySuccess = -1;

	/**
	 * Falls back step by step until a non-null id is found: the static field, then MiPushClient,
	 * then the "regId" entry in ACache, then Installation.id. The result isn't written back to the
	 * static field, so each call made while it is unset repeats these lookups.
	 */
	public static String getRegId(Context c) {
		String regId = Contants.regId;
		if (regId == null) {
			regId = MiPushClient.getRegId(c);
		}
		if (regId == null) {
			regId = ACache.get(c).getAsString("regId");
		}
		if (regId == null) {
			regId = Installation.id(c);
		}

		return regId;
	}

	/**
	 * 91 and 181 lie outside the valid latitude and longitude ranges, so they mark that no
	 * position has been set yet.
	 */
	public static double lat = 91;// 91纬度
	public static double lng = 181;// 181 经度
	public static double acc = 1200; // 精确度，对于line来说

	/**
	 * Only lng is checked. The method returns true as soon as lng has changed from the 181
	 * placeholder.
	 */
	public static boolean isLatOver() {
		return lng != 181;
	}

	// ⬇⬇ ----------------------------------------im登陆相关---------------------
	/**
	 * 获取user信息
	 */
	public static UserInfo getUser(String userId, Context context) {
		Uri uri = Uri
				.fromFile(new File(
						"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3042410010,1849246464&fm=116&gp=0.jpg"));
		// userId,用户Nmae，头像url
		UserInfo userInfo = new UserInfo(userId, "", uri);
		// For the signed-in courier, the name and avatar come from the local user. Any other id is
		// filled in later by updateUserInfo, so the returned UserInfo may still have an empty
		// name.
		if (user != null && userId.equals(user.getCourierId())) {
			userInfo.setName(user.getCourierName());
			userInfo.setPortraitUri(Uri.parse(user.getAvatarAddBaseUrl()));
		} else {
			updateUserInfo(userInfo, context);
		}
		return userInfo;
	}

	public static UserInfo curTargetUser = null;

	public static void updateUserInfo(final UserInfo userInfo, Context context) {
		if (userInfo != null) {
			MyHttpUtils httpUtils = new MyHttpUtils(context);
			Map<String, String> params = new HashMap<String, String>();
			params.put("baseId", "getUserDetails");
			params.put("paramenter1", userInfo.getUserId());
			params.put("paramenter2", userInfo.getUserId());
			User user = Contants.user;
			if (user == null) {
				user = new User();
				user.setCourierId("");
			}
			String userId = userInfo.getUserId();
			// A null user id is compared as an empty string.
			if (userId == null) {
				userId = "";
			}
			if (userId.equals(user.getCourierId())) {
				userInfo.setName(user.getCourierName());
				userInfo.setPortraitUri(Uri.parse(user.getAvatar()));
			} else {
				// The request runs asynchronously. Its callback fills the name and avatar into the
				// same UserInfo the caller already holds. If the reply isn't a success or parses
				// to null, the UserInfo is left as it was.
				httpUtils.doPostNotProgress(HttpUrl.BASE_URL_2, params,
						new MyHttpUtils.HttpCallback() {
							@Override
							public void over(ResponseModel rm) {
								if (rm.isOk()) {
									UserTarge target = JSON.parseObject(rm
											.getResponse().toString(),
											UserTarge.class);
									if (target != null) {
										userInfo.setName(target.getUserName());
										userInfo.setPortraitUri(Uri.parse(target
												.getAvatar()));
									}
								}
							}
						}, false);
			}
		}
	}

	public static Map<String, UserInfo> mapTargeUser = new HashMap<String, UserInfo>();

	public static UserInfo getTarUserInfo(String uid, Context context) {
		// Entries are cached by uid and stored before the lookup returns. Repeat calls therefore
		// get the same object, which fills in once the reply arrives, and no second request is
		// sent.
		UserInfo info = mapTargeUser.get(uid);
		if (info == null) {
			info = new UserInfo(uid, "", Uri.parse(""));
			updateUserInfo(info, context);
			mapTargeUser.put(uid, info);
		}
		return info;
	}

	public static void noticSysmsg() {
		// Sends message 0 to the handler registered as "mainTwo". If no handler is registered
		// under that name, nothing happens.
		Handler h = eventBus.get("mainTwo");
		if (h != null) {
			h.sendEmptyMessage(0);
		}
	}

	/**
	 * Resets the session state, so later getTarUserInfo calls fetch profiles again.
	 */
	public static void clear() {
		user = null;
		eventBus.clear();
		curTargetUser =null;
		mapTargeUser.clear();
	}

}
