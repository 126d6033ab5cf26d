package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.activity.Jobs.click;
import static com.alderia.kdyg.service.activity.Jobs.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import expressage.server.ExpressageServer;

/** Settings (version, log out), the recording upload and the stand-in's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	ExpressageServer server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Jobs.fresh();
		Screens.signIn("13800138000", "123456");
	}

	@Test
	public void newVersionIsOfferedAndItsFileRefusedBySignature() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(a, R.id.layout_lin_6);
		Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本：修复若干问题，优化抢单速度", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("更新失败");
	}

	@Test
	public void anUpdateSentWithoutItsLengthIsDownloadedToo() throws Exception {
		byte[] apk = server.file("/app/kdyg-2.apk");
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
			ex.getResponseBody().write(apk);
			ex.close();
		});
		chunked.start();
		try {
			SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
			a.downloadApp("http://127.0.0.1:" + chunked.getAddress().getPort() + "/app/kdyg-2.apk");
			toast("更新失败"); // downloaded, then refused by its signature
			assertFalse(a.isDownloading);
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void logOutUnbindsThisDevice() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(a, R.id.view_text_commit);
		Screens.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(Contants.user);
		assertEquals("100005", Screens.post("expressageCourier/getStagesByToken", "token", Contants.getRegId(app)).getString("code"));
	}

	@Test
	public void recordingUploadKeepsTheFileWithTheOrder() throws Exception {
		File rec = new File(app.getCacheDir(), "call.amr");
		byte[] voice = "#!AMR\n\u0001\u0002voice".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(rec.toPath(), voice);
		// an upload the server refuses (not this courier's order) keeps the recording
		MyHttpTask.upLoadVoice(app, "9001", rec, JSON.parseObject(server.order("9001").toJSONString(), Order.class));
		Screens.await(() -> true);
		assertTrue(rec.exists());
		MyHttpTask.upLoadVoice(app, "9005", rec, JSON.parseObject(server.order("9005").toJSONString(), Order.class));
		Screens.await(() -> !rec.exists());
		String path = server.order("9005").getString("record");
		assertTrue(path, path.startsWith("/upload/record/9005-") && path.endsWith(".amr"));
		assertArrayEquals(voice, server.file(path));
	}

	private static void refused(String message, String tail, String... kv) throws Exception {
		JSONObject r = Screens.post(tail, kv);
		assertEquals(message, r.getString("message"));
		assertEquals("100001", r.getString("code"));
	}

	@Test
	public void standInRefusesLikeARealServer() throws Exception {
		String token = Contants.getRegId(app);
		Screens.post("expressageUser/smsCode", "phone", "13955556666", "type", "1", "status", "2");
		refused("验证码错误", "expressageCourier/saveCourier", "phone", "13955556666", "password", MyMethods.getMD5("a"), "code", "x",
				"companyId", "1", "token", "t2");
		refused("该手机号已注册", "expressageCourier/saveCourier", "phone", "13800138000", "password", MyMethods.getMD5("a"), "code", "x",
				"companyId", "1", "token", "t2");
		String[] withdraw = { "token", token, "bankName", "招商银行", "bankCode", "6225 8801 2345 6789", "payPassword", MyMethods.getMD5("111111") };
		refused("提现密码错误", "expressageCourier/withdrawDeposit", withdraw);
		withdraw[7] = MyMethods.getMD5("666666");
		assertEquals("000000", Screens.post("expressageCourier/withdrawDeposit", withdraw).getString("code"));
		assertEquals("0.00", server.courierByPhone("13800138000").getString("balance"));
		refused("余额为零，没有可提现的金额", "expressageCourier/withdrawDeposit", withdraw);
		assertEquals("100005", Screens.post("expressageOrder/receiveKKOrderByCourier", "token", "unknown-device", "orderId", "9001").getString("code"));
		assertEquals("100404", Screens.post("", "", "").getString("code"));
	}
}
