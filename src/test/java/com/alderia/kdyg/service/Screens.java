package com.alderia.kdyg.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Test helper of the screens tests: waiting for the app's answers, and a courier signed in on this device. */
public class Screens {

	/** Runs the main looper until no request is in flight (the stand-ins' answers are posted to it) and cond holds, at most 10 s. */
	public static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			boolean quiet = quiet();
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && quiet() && cond.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** No request thread of the xUtils stand-in (HttpUtils, BitmapUtils) is running. */
	static boolean quiet() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().matches("HttpUtils|BitmapUtils"))
				return false;
		return true;
	}

	/** A form POST to the stand-in at the app's address (.../rbac/sys/ + tail); returns the whole reply. */
	public static JSONObject post(String tail, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8088/expressage_api/rbac/sys/" + tail).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(b.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;)
			bo.write(n);
		return JSON.parseObject(bo.toString("UTF-8"));
	}

	/** The system messages the stand-in keeps for the signed-in courier. */
	public static JSONArray messages() throws Exception {
		return post("expressageMessage/getMessageByType", "token", Contants.getRegId(RuntimeEnvironment.getApplication()), "type", "2")
				.getJSONArray("response");
	}

	/** Signs this device's push token in as that courier (as SignInActivity does) and caches the courier. */
	public static User signIn(String phone, String password) throws Exception {
		TestBackend.start();
		await(() -> true); // answers to earlier tests' requests land before this courier is set
		JSONObject r = post("expressageCourier/loginCourier", "phone", phone, "password", MyMethods.getMD5(password),
				"token", Contants.getRegId(RuntimeEnvironment.getApplication()));
		return details(r.getJSONObject("response").getString("courierId"));
	}

	/** Registers a new courier of company 1 with the code the stand-in sends and signs it in; returns its phone. */
	public static String newCourier(String password) throws Exception {
		TestBackend.start();
		await(() -> true);
		String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
		String code = post("expressageUser/smsCode", "phone", phone, "type", "1", "status", "2").getJSONObject("response").getString("vcode");
		JSONObject r = post("expressageCourier/saveCourier", "phone", phone, "password", MyMethods.getMD5(password), "code", code,
				"companyId", "1", "token", Contants.getRegId(RuntimeEnvironment.getApplication()));
		details(r.getJSONObject("response").getString("courierId"));
		return phone;
	}

	private static User details(String courierId) throws Exception {
		JSONObject r = post("sysBase/testBase", "baseId", "getCourierDetails", "paramenter1", courierId);
		Contants.user = JSON.parseObject(r.getString("response"), User.class);
		ACache.get(RuntimeEnvironment.getApplication()).put("user", Contants.user);
		return Contants.user;
	}
}
