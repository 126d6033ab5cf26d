/*
 * Checks sign-in, two-step registration and password reset by typing into each screen with the
 * Jobs helpers. Results are read from toasts, from the activity that was started, from the cached
 * User and from the server's courier records. Every test starts from Jobs.fresh(), which resets
 * the server and Contants, so no test depends on another test's sign-in. Verification codes are
 * read back with server.sentCode instead of arriving by SMS.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.activity.Jobs.click;
import static com.alderia.kdyg.service.activity.Jobs.text;
import static com.alderia.kdyg.service.activity.Jobs.toast;
import static com.alderia.kdyg.service.activity.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import expressage.server.ExpressageServer;

/** Sign in, register and reset the password against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
	/**
	 * Replaced before each test by the freshly reset server.
	 */
	ExpressageServer server;

	@Before
	public void setUp() throws Exception {
		server = Jobs.fresh();
	}

	@Test
	public void signInCachesTheCourierAndOpensHome() throws Exception {
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(a, R.id.view_edit_1, "13800138000");
		type(a, R.id.editText2, "123456");
		click(a, R.id.view_text_2);
		// The sign-in answer arrives after the click returns, so the test waits until an activity
		// was started and only then pops it.
		Screens.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The signed-in courier is kept in two places: in ACache under the key "user" and in
		// Contants.user.
		User cached = (User) ACache.get(a).getAsObject("user");
		assertEquals("1001", cached.getCourierId());
		assertEquals("13800138000", cached.getPhone());
		assertEquals("顺丰速运", Contants.user.getCompanyName());
		assertEquals("1", Contants.user.getIsPayp());
	}

	/**
	 * The checks fire in a fixed order: empty phone, badly formed phone, empty password, then the
	 * server's refusals for a wrong password and an unknown phone. Each click changes one field,
	 * so the next check in line is reached.
	 */
	@Test
	public void signInChecksAndRefusals() throws Exception {
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		click(a, R.id.view_text_2);
		toast("手机号码不能为空");
		type(a, R.id.view_edit_1, "2380013800");
		click(a, R.id.view_text_2);
		toast("手机号码格式不正确");
		type(a, R.id.view_edit_1, "13800138000");
		click(a, R.id.view_text_2);
		toast("密码不能为空");
		type(a, R.id.editText2, "654321");
		click(a, R.id.view_text_2);
		toast("密码错误");
		type(a, R.id.view_edit_1, "13700000000");
		click(a, R.id.view_text_2);
		toast("该手机号尚未注册");
		// After every refusal no user is set and no screen has been started.
		assertNull(Contants.user);
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void registerInTwoSteps() throws Exception {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(a, R.id.view_edit_1, "13800138000");
		// Asking for a code for a phone that is already registered is refused before any code is
		// sent.
		click(a, R.id.view_text_title_1);
		toast("该手机号已注册");
		type(a, R.id.view_edit_1, "13911112222");
		click(a, R.id.view_text_title_1);
		// The button's text begins with "(" once the code request was accepted, and only then can
		// the code be read back.
		Screens.await(() -> text(a, R.id.view_text_title_1).startsWith("("));
		// Registration codes are stored under type "1", while the reset codes below use type "2".
		type(a, R.id.editText2, server.sentCode("13911112222", "1"));
		click(a, R.id.view_text_commit);
		// The second step is recognized by the title changing to 注册(2/2).
		Screens.await(() -> text(a, R.id.tx_base_title).equals("注册(2/2)"));
		Spinner companies = (Spinner) a.findViewById(R.id.view_edit_3);
		// The company chosen at position 2 decides the user's company name, and here its isPayp is
		// "0".
		assertEquals("圆通速递", companies.getItemAtPosition(2));
		companies.setSelection(2);
		type(a, R.id.editText4, "abc123");
		type(a, R.id.editText5, "abc123");
		click(a, R.id.view_text_commit);
		Screens.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("圆通速递", Contants.user.getCompanyName());
		assertEquals("0", Contants.user.getIsPayp());
		// The server stores the MD5 of the password, not the password itself.
		assertEquals(MyMethods.getMD5("abc123"), server.courierByPhone("13911112222").getString("password"));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(a, R.id.view_edit_1, "13800138000");
		click(a, R.id.view_text_title_1);
		Screens.await(() -> text(a, R.id.view_text_title_1).startsWith("("));
		type(a, R.id.view_edit_2, server.sentCode("13800138000", "2"));
		type(a, R.id.view_edit_3, "654321");
		type(a, R.id.view_edit_4, "654321");
		click(a, R.id.view_text_commit);
		Screens.await(a::isFinishing);
		assertEquals(MyMethods.getMD5("654321"), server.courierByPhone("13800138000").getString("password"));
		// A code is removed once it has been used, so asking for it again returns null.
		assertNull(server.sentCode("13800138000", "2"));
	}
}
