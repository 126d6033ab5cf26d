package com.caltania.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.activity.NewMessageActivity;
import com.alderia.kdyg.service.activity.PayActivity;
import com.alderia.kdyg.service.activity.SureSendActivity;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning a waybill: the camera hands CameraTestActivity a frame holding a Code 128 barcode. */
@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

	@Before
	public void setUp() {
		// Registers camera 0 as back-facing with the shadow camera list, so the activity has a
		// camera to open.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// a silent phone: the scan only vibrates (Robolectric's MediaPlayer can't open the raw beep here)
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	@After
	public void answersLandInTheirTest() throws Exception {
		Screens.await(() -> true); // none is posted into the next test's start
	}

	/** A preview frame (NV21) of the camera's preview size whose luma shows each text as a Code 128 barcode, one above the other. */
	static byte[] frame(Camera camera, String... texts) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 is a full luma plane of w*h bytes followed by interleaved chroma at a quarter of
		// that size each, so the buffer is 1.5 times w*h (for example 640x480 gives 460800 bytes);
		// only the luma plane is drawn on.
		byte[] f = new byte[w * h * 3 / 2];
		// A light background (0xf0) against dark bars (0x10) gives the decoder a strong contrast.
		Arrays.fill(f, (byte) 0xf0);
		for (int i = 0; i < texts.length; i++) {
			BitMatrix bars = new Code128Writer().encode(texts[i], BarcodeFormat.CODE_128, w * 2 / 3, h / 4);
			// The barcode is centred across the width, and barcode i is centred in band i of
			// texts.length equal bands; with two texts and h = 480 the centres fall at rows 120
			// and 360.
			int x0 = (w - bars.getWidth()) / 2, y0 = h * (2 * i + 1) / (2 * texts.length) - bars.getHeight() / 2;
			for (int y = 0; y < bars.getHeight(); y++)
				for (int x = 0; x < bars.getWidth(); x++)
					if (bars.get(x, y))
						f[(y0 + y) * w + x0 + x] = 0x10;
		}
		return f;
	}

	static CameraTestActivity scan(Intent intent, String... texts) {
		CameraTestActivity cam = Robolectric.buildActivity(CameraTestActivity.class, intent).setup().get();
		// The camera is only reachable through the activity's private field, so the test reads it
		// by reflection.
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");
		for (String text : texts)
			shadowOf(camera).invokePreviewCallback(frame(camera, text));
		// Runs work the preview callback posted to the main looper, such as starting the next
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return cam;
	}

	static String waybill(Activity a) {
		return ((TextView) a.findViewById(R.id.view_text_1)).getText().toString();
	}

	@Test
	public void aScannedWaybillGoesOnByMode() throws Exception {
		TestBackend.start().reset();
		Screens.signIn("13800138000", "123456");
		// pickup: only digits are taken, then on to the payment of that order
		Order order = JSON.parseObject(TestBackend.start().order("9005").toJSONString(), Order.class);
		Intent pickup = new Intent().putExtra("order", order).putExtra("position", 2);
		// The first frame's text holds letters, so the scanner neither starts anything nor
		// finishes.
		CameraTestActivity cam = scan(pickup, "SF-7788");
		assertNull(shadowOf(cam).peekNextStartedActivity());
		assertFalse(cam.isFinishing());
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");
		shadowOf(camera).invokePreviewCallback(frame(camera, "7788990011"));
		assertTrue(cam.isFinishing());
		Intent pay = shadowOf(cam).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("position", -1));
		assertEquals("9005", ((Order) pay.getSerializableExtra("order")).getOrderId());
		// PayActivity, built from the forwarded intent, shows the scanned number in its waybill
		// field.
		assertEquals("7788990011", waybill(Robolectric.buildActivity(PayActivity.class, pay).setup().get()));

		// deposit at a station: the number as the courier corrected it in the field reaches the server
		SendItemModel station = new SendItemModel();
		station.setStage_id("s1");
		// isSend together with a model carrying a stage id selects the deposit path instead of
		// payment.
		cam = scan(new Intent().putExtra("isSend", true).putExtra("model", station), "1122334455");
		Intent sure = shadowOf(cam).getNextStartedActivity();
		assertEquals(SureSendActivity.class.getName(), sure.getComponent().getClassName());
		SureSendActivity deposit = Robolectric.buildActivity(SureSendActivity.class, sure).setup().get();
		assertEquals("1122334455", waybill(deposit));
		((TextView) deposit.findViewById(R.id.view_text_1)).setText("1122334456");
		((TextView) deposit.findViewById(R.id.view_text_2)).setText("13912345678");
		deposit.findViewById(R.id.view_text_commit_2).performClick();
		Screens.await(() -> TestBackend.start().lastParams("sysBase/getDepositOrder") != null);
		assertEquals("1122334456", TestBackend.start().lastParams("sysBase/getDepositOrder").get("orderNumber"));

		// SMS: the number goes back into the new message's waybill field
		NewMessageActivity sms = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		sms.findViewById(R.id.imageView1).performClick();
		// The scanner is built from the intent NewMessageActivity asked for, and its result code
		// and intent are passed back to that activity by hand.
		Intent forResult = shadowOf(sms).getNextStartedActivityForResult().intent;
		cam = scan(forResult, "556677");
		assertTrue(cam.isFinishing());
		shadowOf(sms).receiveResult(forResult, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		assertEquals("556677", waybill(sms));
	}

	@Test
	public void scanningGoesOnAfterComingBackAndTakesOneCodeOfAFrame() throws Exception {
		TestBackend.start().reset();
		Screens.signIn("13800138000", "123456");
		Order order = JSON.parseObject(TestBackend.start().order("9005").toJSONString(), Order.class);
		ActivityController<CameraTestActivity> screen = Robolectric.buildActivity(CameraTestActivity.class,
				new Intent().putExtra("order", order)).setup();
		// the courier turns the screen off and on again: the camera released on pause scans again
		screen.pause().stop().restart().start().resume();
		CameraTestActivity cam = screen.get();
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");
		assertNotNull(camera);
		// a frame holding two waybills starts the payment once, for one of them
		shadowOf(camera).invokePreviewCallback(frame(camera, "7788990011", "1122334455"));
		assertTrue(cam.isFinishing());
		Intent pay = shadowOf(cam).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// Either barcode may win, because the frame holds both.
		assertTrue(Arrays.asList("7788990011", "1122334455").contains(pay.getStringExtra("data")));
		// No second started intent proves the payment screen was started only once for the two
		// codes.
		assertNull(shadowOf(cam).getNextStartedActivity());
	}
}
