/*
 * Robolectric tests of where the launcher activity sends the user. A first start goes straight to
 * the guide. Later starts wait for the splash and, with no stored courier, go to sign-in. A stored
 * courier reaches the home screen from its cached details even when the server cannot be reached.
 */
package com.alderia.kdyg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alderia.kdyg.service.activity.GuideActivity;
import com.alderia.kdyg.service.activity.MyMainActivity;
import com.alderia.kdyg.service.activity.SignInActivity;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void guideShowsOnlyOnFirstStart() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// State left by the first start persists, so the second instance starts nothing at once
		// and navigates only after the delayed splash runs.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// no user stored yet: the splash goes on to sign-in, not to the guide
		assertEquals(SignInActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		// The first activity started only the guide; nothing more is queued for it.
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void aStoredCourierGoesHomeWhenItsDetailsCannotBeHad() throws Exception {
		Screens.signIn("13800138000", "123456");
		// With the in-memory user cleared and the guide marked as seen, only the cached courier is
		// left for the splash to go on.
		Contants.user = null;
		ACache.get(RuntimeEnvironment.getApplication()).put("isFirstStart", "0");
		System.setProperty("http.proxyPort", "9"); // no server there: the details request fails
		try {
			MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screens.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
			assertEquals(MyMainActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// The courier id comes from the cache that Screens.signIn wrote, since no details
			// arrive from the server.
			assertEquals("1001", Contants.user.getCourierId());
		} finally {
			// Points the proxy back at the running server for the tests that follow.
			TestBackend.start();
		}
	}
}
