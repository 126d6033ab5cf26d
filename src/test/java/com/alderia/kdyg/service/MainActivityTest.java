package com.alderia.kdyg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alderia.kdyg.service.activity.GuideActivity;
import com.alderia.kdyg.service.activity.SignInActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void guideShowsOnlyOnFirstStart() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// no user stored yet: the splash goes on to sign-in, not to the guide
		assertEquals(SignInActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(first).getNextStartedActivity());
	}
}
