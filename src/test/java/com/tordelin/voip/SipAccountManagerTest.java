package com.tordelin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alderia.kdyg.service.Screens;
import com.tordelin.lib.QMService;
import com.tordelin.voip.api.SipProfile;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SipAccountManagerTest {

	private Application app;
	private SipAccountManager manager;

	@Before
	public void startAndBind() throws Exception {
		// Robolectric creates and binds services declared in the manifest only with this set
		System.setProperty("robolectric.bindRealServices", "true");
		QMService.CALLS.clear();
		app = RuntimeEnvironment.getApplication();
		manager = SipAccountManager.getInstance();
		manager.sipService = null;
		manager.start2(app);
		Screens.await(() -> manager.sipService != null);
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.bindRealServices");
	}

	private String[] account() {
		Cursor c = app.getContentResolver().query(SipProfile.ACCOUNT_URI,
				new String[] { "id", "username", "display_name", "acc_id", "active" }, null, null, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4) };
		} finally {
			c.close();
		}
	}

	@Test
	public void buildAccountInsertsOnceThenUpdatesAndRenames() {
		assertFalse(manager.buildAccount("1001", null, "10.0.0.5"));
		assertTrue(manager.buildAccount("1001", "pw", "10.0.0.5"));
		String[] a = account();
		assertEquals("1", a[0]);
		assertEquals("\"anonymous\"<sip:1001@10.0.0.5>", a[3]);

		assertTrue(manager.buildAccount("1002", "pw2", "10.0.0.6"));
		a = account();
		assertEquals("1", a[0]);
		assertEquals("1002", a[1]);

		manager.setDisplayName("Bob");
		a = account();
		assertEquals("Bob", a[2]);
		assertEquals("\"Bob\"<sip:1002@10.0.0.6>", a[3]);
		manager.setDisplayName("");
		assertEquals("\"anonymous\"<sip:1002@10.0.0.6>", account()[3]);

		// G.729 first on both bands, every other codec last
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("100", prefs.getString("codec_wb_G729/8000/1", null));
		assertEquals("100", prefs.getString("codec_nb_G729/8000/1", null));
		assertEquals("1", prefs.getString("codec_wb_PCMU/8000/1", null));
		assertEquals("1", prefs.getString("codec_nb_speex/16000/1", null));
	}

	@Test
	public void callWhenReadyActivatesFirstThenCallsAtOnce() {
		assertTrue(manager.buildAccount("1001", "pw", "10.0.0.5"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", account()[4]);

		manager.callWhenReady("13800000000", null);
		assertEquals("1", account()[4]);
		assertEquals(0, QMService.CALLS.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, QMService.CALLS.size());
		assertEquals("13800000000", QMService.CALLS.get(0).callee);
		assertEquals(1, QMService.CALLS.get(0).accountId);

		manager.callWhenReady("13900000000", null);
		assertEquals(2, QMService.CALLS.size());
		assertEquals("13900000000", QMService.CALLS.get(1).callee);
	}
}
