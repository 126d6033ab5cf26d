/*
 * Robolectric tests that drive the courier's account screens against the test server. They cover a
 * withdrawal to a picked bank card, the redirect to set a pay password, paged account records,
 * bank cards and delivery ranges added, edited and deleted through their forms, and both
 * passwords. The static helpers count list rows around header and footer views and press the
 * footer buttons. They also replay a form opened for a result back into its list, and read the
 * server's data for the signed-in courier through sysBase/testBase to check what the screens sent.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.TestBackend;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import expressage.server.ExpressageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Jobs on the courier's account, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	static final String PHONE = "13800138000";

	/** rows of a list that has a footer (the add / delete buttons) */
	static int rows(ListView list) {
		// Returns -1 while the list has no adapter, so await(rows == 0) cannot pass before the
		// first load; an adapter of 3 items with one footer and no header gives 2.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View footer(ListView list) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
		// Takes the adapter's last position, so this relies on the button footer being the last
		// item; getView builds a fresh footer view to click on.
		return h.getView(h.getCount() - 1, null, list);
	}

	static JSONArray testBase(String baseId) throws Exception {
		// Needs Contants.user set by a sign-in; the server's answer array is returned unchanged.
		return Screens.post("sysBase/testBase", "baseId", baseId, "paramenter1", Contants.user.getCourierId()).getJSONArray("response");
	}

	/** fills the form the list page opened for a result, and hands its result back to the list */
	static void form(Activity list, Class<? extends Activity> form, int edit, String text, int spinner) throws Exception {
		// Consumes the list's pending for-result start, so each form call matches one earlier
		// click that opened a form.
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(form.getName(), asked.intent.getComponent().getClassName());
		Activity f = Robolectric.buildActivity(form, asked.intent).setup().get();
		((EditText) f.findViewById(edit)).setText(text);
		// A spinner argument of 0 leaves the spinner untouched, as the delivery-range calls do.
		if (spinner > 0)
			((Spinner) f.findViewById(R.id.view_spinner)).setSelection(spinner);
		f.findViewById(R.id.view_text_commit).performClick();
		// await also runs the looper until no request thread is left, so the form's server answer
		// has been handled once it is finishing.
		await(f::isFinishing);
		// The list receives the form's result code and data here, with the request intent it made.
		shadowOf(list).receiveResult(asked.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	static void deleteSelected(ListView list) {
		// The second footer button deletes the rows marked before it, once the confirmation
		// dialog's yes is pressed.
		footer(list).findViewById(R.id.view_text_commit_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_review_yes).performClick();
	}

	@Test
	public void withdraw() throws Exception {
		ExpressageServer server = TestBackend.start();
		// The withdrawal below changes the courier's balance on the server, so the server is reset
		// before signing in.
		server.reset();
		Screens.signIn(PHONE, "123456");
		ActivityController<CommentKdgActivity> c = Robolectric.buildActivity(CommentKdgActivity.class).setup();
		View money = Jobs.page(c.get(), 0).getView();
		money.findViewById(R.id.layout_lin_1).performClick();
		// The money page opens the card picker for a result; that request's intent builds the
		// picker.
		ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
		PicBankCardActivity p = Robolectric.buildActivity(PicBankCardActivity.class, pick.intent).setup().get();
		ListView cards = (ListView) p.findViewById(R.id.listView1);
		await(() -> cards.getAdapter().getCount() > 0);
		// Clicking the first card finishes the picker. The page is then paused and resumed instead
		// of receiving a result, and the asserted card number shows that the pick is visible after
		// resume.
		cards.performItemClick(null, 0, 0);
		await(p::isFinishing);
		c.pause().resume();
		assertEquals(testBase("getBanksByCourierId").getJSONObject(0).getString("codeNumber"),
				((TextView) money.findViewById(R.id.view_text_3)).getText().toString());
		money.findViewById(R.id.view_bt_commit).performClick();
		// The withdraw button asks for the pay password in an alert dialog; its positive button
		// sends the request.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("666666");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the in-memory balance to reach 0, then checks that the server holds 0.00 for
		// the same courier.
		await(() -> "0".equals(Contants.user.getBalance()));
		assertEquals("0.00", server.courierByPhone(PHONE).getString("balance"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aCourierWithoutThePayPasswordFlagIsSentToSetIt() throws Exception {
		Screens.signIn(PHONE, "123456");
		// A missing flag counts as no pay password, so both screens open the password screen with
		// type 0, the mode password(0, ...) uses to set one.
		Contants.user.setIsPayp(null); // details that carry no pay-password flag
		PswManageActivity m = Robolectric.buildActivity(PswManageActivity.class).setup().get();
		m.findViewById(R.id.layout_lin_1).performClick();
		assertEquals(0, shadowOf(m).getNextStartedActivity().getIntExtra("type", -1));
		ActivityController<CommentKdgActivity> c = Robolectric.buildActivity(CommentKdgActivity.class).setup();
		View money = Jobs.page(c.get(), 0).getView();
		money.findViewById(R.id.layout_lin_1).performClick();
		PicBankCardActivity p = Robolectric.buildActivity(PicBankCardActivity.class,
				shadowOf(c.get()).getNextStartedActivityForResult().intent).setup().get();
		ListView cards = (ListView) p.findViewById(R.id.listView1);
		await(() -> cards.getAdapter().getCount() > 0);
		cards.performItemClick(null, 0, 0);
		await(p::isFinishing);
		c.pause().resume();
		money.findViewById(R.id.view_bt_commit).performClick();
		// The withdraw button starts the set-password screen instead of showing the pay-password
		// dialog.
		assertEquals(0, shadowOf(c.get()).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void accountRecordsComeTenAPage() throws Exception {
		Screens.signIn(PHONE, "123456");
		CommentKdgActivity a = Robolectric.buildActivity(CommentKdgActivity.class).setup().get();
		a.findViewById(R.id.view_title_msg_right).performClick();
		PullToRefreshListView records = (PullToRefreshListView) Jobs.page(a, 1).getView().findViewById(R.id.listView1);
		ListView list = records.getRefreshableView();
		// Fetching every record in one 1000-row page gives the count that the second page is
		// checked against.
		int all = Screens.post("expressageCourier/getPayLogByCourier", "token", Contants.getRegId(a), "pageN", "1", "pageSize", "1000")
				.getJSONArray("response").size();
		await(() -> rows(list) == 10);
		// a pull-up at the end of the list (the library's refresh listener, which a drag calls)
		Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		pull.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) pull.get(records)).onRefresh(records);
		// The second page appends up to ten more rows: with 25 records the list holds 20, with 13
		// it holds 13.
		await(() -> rows(list) == Math.min(20, all));
	}

	@Test
	public void addEditAndDeleteABankCard() throws Exception {
		// A new courier starts with no bank cards, so the list begins empty.
		Screens.newCourier("abc123");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.layout_lin_4).performClick();
		UpdateBankCardActivity a = Robolectric.buildActivity(UpdateBankCardActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		await(() -> rows(list) == 0);
		footer(list).findViewById(R.id.view_text_commit).performClick();
		// The bank name the server stores for the card follows the spinner choice, as the next
		// assertion checks.
		form(a, AddBankCardActivity.class, R.id.view_edit_2, "6222020200112233445", 1);
		await(() -> rows(list) == 1);
		assertEquals("中国工商银行", testBase("getBanksByCourierId").getJSONObject(0).getString("bankName"));
		// This row image opens the same form to edit the card. Saving it with another spinner
		// choice and a spaced number replaces the card rather than adding one, as the size check
		// shows.
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_image_2).performClick();
		form(a, AddBankCardActivity.class, R.id.view_edit_2, "6222 0202 0011 2233 446", 6);
		await(() -> "招商银行".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.view_text_title_1)).getText().toString()));
		assertEquals("招商银行", testBase("getBanksByCourierId").getJSONObject(0).getString("bankName"));
		assertEquals(1, testBase("getBanksByCourierId").size());
		// This row image marks the card for the footer's delete button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_image_1).performClick();
		deleteSelected(list);
		await(() -> rows(list) == 0);
		assertEquals(0, testBase("getBanksByCourierId").size());
	}

	@Test
	public void addEditAndDeleteADeliveryRange() throws Exception {
		Screens.newCourier("abc123");
		SendPeopleListActivity a = Robolectric.buildActivity(SendPeopleListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		await(() -> rows(list) == 0);
		footer(list).findViewById(R.id.view_text_commit).performClick();
		form(a, SendPeopleInfoActivity.class, R.id.view_edit_2, "海淀区学院路1号至30号", 0);
		await(() -> rows(list) == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_image_2).performClick();
		form(a, SendPeopleInfoActivity.class, R.id.view_edit_2, "海淀区学院路全段", 0);
		await(() -> "海淀区学院路全段".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.view_text_title_1)).getText().toString()));
		assertEquals(1, testBase("getSendByCourierId").size());
		// In this list the row's fl view marks the range for deletion.
		list.getAdapter().getView(0, null, list).findViewById(R.id.fl).performClick();
		deleteSelected(list);
		await(() -> rows(list) == 0);
		assertEquals(0, testBase("getSendByCourierId").size());
	}

	static ChangeMyPswActivity password(int type, String old, String p) {
		// Fills the old password and the new one twice, then commits without waiting. In the tests
		// below, type 0 sets the pay password, 1 changes it and 2 changes the login password.
		ChangeMyPswActivity a = Robolectric.buildActivity(ChangeMyPswActivity.class, new Intent().putExtra("type", type)).setup().get();
		((EditText) a.findViewById(R.id.view_edit_1)).setText(old);
		((EditText) a.findViewById(R.id.view_edit_2)).setText(p);
		((EditText) a.findViewById(R.id.view_edit_3)).setText(p);
		a.findViewById(R.id.view_text_commit).performClick();
		return a;
	}

	@Test
	public void setAndChangeThePayPassword() throws Exception {
		String phone = Screens.newCourier("abc123");
		// Setting a first pay password needs no old one, so the old field is left empty.
		ChangeMyPswActivity set = password(0, "", "112233");
		await(set::isFinishing);
		assertEquals("1", Contants.user.getIsPayp());
		ChangeMyPswActivity change = password(1, "112233", "445566");
		await(change::isFinishing);
		// The server keeps the MD5 of the pay password, not its text.
		assertEquals(MyMethods.getMD5("445566"), TestBackend.start().courierByPhone(phone).getString("payPassword"));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		String phone = Screens.newCourier("abc123");
		ChangeMyPswActivity a = password(2, "abc123", "xyz789");
		// Changing the login password signs the courier out: the user is cleared and sign-in is
		// started.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(Contants.user);
		assertEquals(MyMethods.getMD5("xyz789"), TestBackend.start().courierByPhone(phone).getString("password"));
		// Shows that the new password works for a later login, not just that its hash was stored.
		assertEquals("000000", Screens.post("expressageCourier/loginCourier", "phone", phone, "password", MyMethods.getMD5("xyz789"),
				"token", Contants.getRegId(RuntimeEnvironment.getApplication())).getString("code"));
	}
}
