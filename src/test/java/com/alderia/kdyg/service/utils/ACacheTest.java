/*
 * Checks that values put into ACache can be read back through a different context wrapping the
 * same application, and that storing a null user or removing a key leaves nothing to read.
 */
package com.alderia.kdyg.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContextWrapper;

import com.alderia.kdyg.service.model.Comply;
import com.alderia.kdyg.service.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

	@Test
	public void signedInUserSurvivesRestartUntilSignOut() {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setCourierId("7");
		user.setPhone("13800000000");
		user.avatar = "/img/7.png";
		Comply comply = new Comply();
		comply.setCompanyName("顺丰");
		user.setComply(comply);
		ACache.get(app).put("user", user);
		ACache.get(app).put("isFirstStart", "0");

		// a restarted app reads the same files through a new context
		ACache again = ACache.get(new ContextWrapper(app));
		User read = (User) again.getAsObject("user");
		assertEquals("7", read.getCourierId());
		assertEquals("13800000000", read.getPhone());
		// The stored relative path /img/7.png is appended to the base address that ends in
		// /expressage_api.
		assertEquals("http://203.0.113.10:8088/expressage_api/img/7.png", read.getAvatarAddBaseUrl());
		assertEquals("0", again.getAsString("isFirstStart"));

		// ChangeMyPswActivity signs out by storing a null user
		User none = null;
		// Reading through the original context after the null store shows the sign-out is seen by
		// any ACache instance for this application.
		again.put("user", none);
		assertNull(ACache.get(app).getAsObject("user"));
		ACache.get(app).remove("isFirstStart");
		assertNull(ACache.get(app).getAsString("isFirstStart"));
	}
}
