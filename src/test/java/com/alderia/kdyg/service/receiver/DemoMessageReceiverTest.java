/*
 * Exercises the push receiver and related startup code through broadcasts, the settings page and
 * RongIM's location provider. Pushes go out as broadcasts carrying a MiPushMessage, and the main
 * looper is idled so the receiver has run before the checks. The three static switches in
 * KdygConfig decide whether a push shows a toast, plays a sound and vibrates. Those switches are
 * shared by every test in the process, so an @After hook turns all three back on.
 */
package com.alderia.kdyg.service.receiver;

import static com.alderia.kdyg.service.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import com.alderia.kdyg.service.KdygApplication;
import com.alderia.kdyg.service.KdygConfig;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.activity.MyMainActivity;
import com.alderia.kdyg.service.activity.SettingActivity;
import com.alderia.kdyg.service.activity.SignInActivity;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import expressage.server.ExpressageServer;
import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pushed messages by the notice switches, the switches after a restart, RongIM's location provider. */
@RunWith(RobolectricTestRunner.class)
public class DemoMessageReceiverTest {

	/**
	 * The application the broadcasts are sent from and the system services are read from.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void earlierAnswersLand() throws Exception {
		await(() -> true); // answers to earlier tests' requests show their toasts before this test's
	}

	/**
	 * Tests set switches off; without restoring them a later test would see its pushes silenced.
	 */
	@After
	public void switchesOn() {
		KdygConfig.IS_MSG = KdygConfig.IS_VOICE = KdygConfig.IS_SHAPE = true;
	}

	void push(String action, String text) {
		MiPushMessage m = new MiPushMessage();
		m.setContent(text);
		// The intent is limited to this app's package and carries the message under the "message"
		// extra; idling the main looper afterwards delivers it before the caller asserts.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("message", m));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a fresh start registers with the push service; the receiver keeps the id, which the next sign-in sends as its token
	@Test
	public void theNextSignInCarriesTheRegistrationId() throws Exception {
		ExpressageServer server = TestBackend.start();
		// With no signed-in user, starting SignInActivity must leave the push registration id in
		// both Contants.regId and the cache under "regId".
		Contants.user = null;
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String regId = MiPushClient.getRegId(a);
		assertEquals(regId, Contants.regId);
		assertEquals(regId, ACache.get(a).getAsString("regId"));
		((EditText) a.findViewById(R.id.view_edit_1)).setText("13800138000");
		((EditText) a.findViewById(R.id.editText2)).setText("123456");
		a.findViewById(R.id.view_text_2).performClick();
		// A started activity marks a finished sign-in; the login request's token parameter must be
		// that same registration id.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(regId, server.lastParams("expressageCourier/loginCourier").get("token"));
	}

	@Test
	public void aPushShowsSoundsAndVibratesByTheSwitches() {
		Contants.eventBus.clear(); // no page of an earlier test listens
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each media source reports 200 ms length and no prepare delay, and every created player
		// is recorded, so a new entry shows a sound was started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		// all on, then each switch off alone: 消息推送, 语音提示, 震动
		boolean[][] switches = { { true, true, true }, { false, true, true }, { true, false, true }, { true, true, false } };
		for (int i = 0; i < switches.length; i++) {
			KdygConfig.IS_MSG = switches[i][0];
			KdygConfig.IS_VOICE = switches[i][1];
			KdygConfig.IS_SHAPE = switches[i][2];
			// Counts taken before the push; a rise in either shows this row's switch let the toast
			// or the sound through.
			int toasts = ShadowToast.shownToastCount(), played = players.size();
			// Even rows use ACTION_RECEIVE_MESSAGE and odd rows ACTION_MESSAGE_ARRIVED, so both
			// actions are covered; row 1, for example, pushes 新订单1 as an arrived message with 消息推送
			// off, so no toast may appear while a new player and vibration must.
			push(i % 2 == 0 ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE : PushMessageReceiver.ACTION_MESSAGE_ARRIVED, "新订单" + i);
			assertEquals(switches[i][0], ShadowToast.shownToastCount() > toasts);
			if (switches[i][0])
				assertEquals("新订单" + i, ShadowToast.getTextOfLatestToast());
			assertEquals(switches[i][1], players.size() > played);
			if (switches[i][1])
				assertTrue(players.get(players.size() - 1).isPlaying());
			assertEquals(switches[i][2], shadowOf(vibrator).isVibrating());
			// Moving the clock two seconds lets the 200 ms sound end before the next row, whose
			// checks assume nothing from this row is still going.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	// 震动 switched off in 设置 stays off when the app starts again
	@Test
	public void theSwitchesSurviveARestart() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.layout_lin_5).performClick();
		// Set back to on in memory only, so the false read after onCreate must come from the
		// stored setting.
		KdygConfig.IS_SHAPE = true;
		((KdygApplication) app).onCreate();
		assertFalse(KdygConfig.IS_SHAPE);
		// The other switches keep their on state.
		assertTrue(KdygConfig.IS_MSG);
	}

	// a system-message push marks the home's messages unread and refreshes them
	@Test
	public void aPushRefreshesTheHomesSystemMessages() throws Exception {
		Screens.signIn("13800138000", "123456");
		MyMainActivity a = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		String path = "expressageMessage/getMessageByType";
		await(() -> TestBackend.start().lastParams(path) != null && TestBackend.start().lastParams("testBase/updateMessageByUserId") != null);
		Map<String, String> before = TestBackend.start().lastParams(path);
		push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, "您有一条新的系统消息");
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_dot_sys).getVisibility());
		// Compared by reference: any new getMessageByType request replaces the stored map, even
		// with equal parameters, which is the refresh the push must cause.
		await(() -> TestBackend.start().lastParams(path) != before);
		a.findViewById(R.id.layout_base_content).findViewById(R.id.view_title_msg_right).performClick();
		// Opening the message tab clears the unread dot the push set.
		assertEquals(View.GONE, a.findViewById(R.id.view_dot_sys).getVisibility());
	}

	@Test
	public void rongImsLocationProviderAnswersWithAFix() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.999);
		fix.setLongitude(116.326);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		// A one-element array lets the anonymous callback hand the message back; onFailure fails
		// the test outright.
		final LocationMessage[] got = new LocationMessage[1];
		RongIM.getLocationProvider().onStartLocation(app, new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				got[0] = message;
			}

			@Override
			public void onFailure(String reason) {
				fail(reason);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The coordinates must match the simulated GPS fix to within 1e-9.
		assertEquals(39.999, got[0].getLat(), 1e-9);
		assertEquals(116.326, got[0].getLng(), 1e-9);
		assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
	}
}
