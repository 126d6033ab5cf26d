/*
 * Drives the home screen shown after sign-in, and the work screen it opens, under Robolectric.
 * Each test signs the same courier in through Screens and builds the activity, then clicks views
 * by id. It checks the intents recorded by the shadow activity, the pager position, the label
 * colors and the list contents. The message-list test compares the system-message list with
 * Screens.messages() and then waits until the server marks every message read. Only the
 * anOrderRowsPhoneIconOpensTheDialer test builds an adapter by hand, so that only the row's phone
 * icon is exercised.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.adapter.GetType4Adapter;
import com.alderia.kdyg.service.http.model.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The home after sign-in, its entries, its message lists and its eventBus handlers. */
@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {

	/**
	 * The one courier that every test signs in as.
	 */
	static final String PHONE = "13800138000", PASSWORD = "123456";

	@After
	public void answersLandInTheirTest() throws Exception {
		Screens.await(() -> true); // none is posted into the next test's start
	}

	/**
	 * Jobs.page returns the pager's fragment for page i, and getView() gives that fragment's
	 * inflated view. Call this only after the tab has been selected, or the fragment may have no
	 * view yet.
	 */
	static ListView list(MyMainActivity a, int i) {
		return (ListView) Jobs.page(a, i).getView().findViewById(R.id.listView1);
	}

	@Test
	public void eachEntryOpensItsPage() throws Exception {
		Screens.signIn(PHONE, PASSWORD);
		MyMainActivity a = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		// Each pair is an entry view id and the activity class its click must start. A new home
		// entry needs a new pair here.
		Object[][] entries = { { R.id.view_text_1, MainOneActivity.class }, { R.id.view_text_2, CommentKdgActivity.class },
				{ R.id.view_text_3, CommentAddressActivity.class }, { R.id.view_text_4, SettingActivity.class },
				{ R.id.view_text_5, SendPeopleListActivity.class }, { R.id.view_text_6, GetAndSendManagerActivity.class },
				{ R.id.view_text_7, NearKdgActivity.class }, { R.id.view_text_8, HistorySendActivity.class },
				{ R.id.view_text_9, HistoryGetActivity.class }, { R.id.view_text_10, ScanPayActivity.class },
				{ R.id.view_text_11, SureOrderActivity.class }, { R.id.view_text_12, SerchPostActivity.class } };
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity removes the recorded intent, so each pass of the loop reads
			// only the intent its own click produced.
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// Builds the started page from that same intent so it receives the same extras, then
			// checks that setup did not finish it.
			android.app.Activity page = Robolectric.buildActivity(((Class<?>) e[1]).asSubclass(android.app.Activity.class), i).setup().get();
			await(() -> true);
			assertTrue(!page.isFinishing());
		}
		// The same record screen, started with the boolean extra sms, must show the SMS-record
		// title instead of its default one.
		assertEquals("短信记录", ((TextView) Robolectric.buildActivity(GetAndSendManagerActivity.class,
				new Intent().putExtra("sms", true)).setup().get().findViewById(R.id.tx_base_title)).getText().toString());
	}

	// the chat list (its rows: ChatAndLocationJobsTest) and the system messages, read and marked read
	@Test
	public void theMessageListsShow() throws Exception {
		Screens.signIn(PHONE, PASSWORD);
		ActivityController<MyMainActivity> c = Robolectric.buildActivity(MyMainActivity.class).setup();
		MyMainActivity a = c.get();
		// an empty chat list clears the chat's unread mark ("MyMain" 11)
		a.findViewById(R.id.view_dot_chat).setVisibility(View.VISIBLE);
		// Pausing and resuming reruns the home's resume-time refresh, and idling the main looper
		// runs what it posted. Only then is the dot's visibility read.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.view_dot_chat).getVisibility());

		// the labels a user sees are the home's own, not the hidden pair in the title bar
		View content = a.findViewById(R.id.layout_base_content);
		TextView chats = (TextView) content.findViewById(R.id.view_title_msg_left), system = (TextView) content.findViewById(R.id.view_title_msg_right);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_view_pager);
		// Selecting a label moves the pager to its page and paints that label white. The other
		// label gets the app_oringe color.
		system.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, system.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.app_oringe), chats.getCurrentTextColor());
		chats.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.WHITE, chats.getCurrentTextColor());
		system.performClick();
		ListView sys = list(a, 1);
		// Waits until the system list has an adapter with at least one row. Its count must then
		// equal the number of messages the server holds.
		await(() -> sys.getAdapter() != null && sys.getAdapter().getCount() > 0);
		JSONArray all = Screens.messages();
		assertEquals(all.size(), sys.getAdapter().getCount());
		// Messages are marked read only after the list loads, so the test polls until every
		// message's read field is "1" instead of asserting at once.
		await(() -> { for (Object m : Screens.messages()) if (!"1".equals(((com.alibaba.fastjson.JSONObject) m).getString("read"))) return false; return true; });
		// Clicking position 0 with no view and id 0 opens a dialog whose title shows the first
		// message's content.
		sys.performItemClick(null, 0, 0);
		assertEquals(all.getJSONObject(0).getString("content"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_text_title_1)).getText().toString());
	}

	@Test
	public void anOrderRowsPhoneIconOpensTheDialer() throws Exception {
		Screens.signIn(PHONE, PASSWORD);
		MyMainActivity a = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		// The adapter is filled by hand with one order, so no list load is involved. The dial URI
		// is "tel:" followed by the order's jPhone.
		GetType4Adapter adapter = new GetType4Adapter(a);
		Order o = new Order();
		o.setUserId("u4");
		o.setjPhone("13900000004");
		o.setjDate("2026-01-01 10:00:00");
		adapter.setAndNotice(Collections.singletonList(o));
		// A null convertView makes getView inflate a fresh row. The new ListView only serves as
		// its parent.
		adapter.getView(0, null, new ListView(a)).findViewById(R.id.view_phone_1).performClick();
		// Runs anything the click posted to the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000004", dial.getDataString());
	}

	@Test
	public void newSmsOpensFromTheDeliveryView() throws Exception {
		// The signed-in user's isWork is set to "1" before the work screen opens.
		Screens.signIn(PHONE, PASSWORD).setIsWork("1");
		MainOneActivity a = Robolectric.buildActivity(MainOneActivity.class).setup().get();
		View edit = a.findViewById(R.id.iv_right);
		// Selecting the right title tab makes the iv_right icon visible, and clicking that icon
		// must start NewMessageActivity.
		a.findViewById(R.id.view_title_msg_right).performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertEquals(NewMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
