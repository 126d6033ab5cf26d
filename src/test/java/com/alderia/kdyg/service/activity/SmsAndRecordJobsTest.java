/*
 * Covers composing an SMS from a template and the SMS, pick-up and deposit record lists. Each test
 * starts from a reset server and a signed-in courier. The SMS test opens NewMessageActivity from
 * the intent the work screen started, then checks the parameters the server last received on
 * smsByUserIds. The record tests share records(), which varies only the extras given to
 * GetAndSendManagerActivity.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.activity.Jobs.click;
import static com.alderia.kdyg.service.activity.Jobs.text;
import static com.alderia.kdyg.service.activity.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import expressage.server.ExpressageServer;

/** A new SMS with templates, and the records by date, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndRecordJobsTest {
	ExpressageServer server;

	@Before
	public void setUp() throws Exception {
		server = Jobs.fresh();
		Screens.signIn("13800138000", "123456");
	}

	@Test
	public void newSmsWithTemplates() throws Exception {
		MainOneActivity main = Robolectric.buildActivity(MainOneActivity.class).setup().get();
		click(main, R.id.view_title_msg_right);
		click(main, R.id.iv_right);
		// Built from the intent the work screen started, so the screen gets the same extras it
		// would get in the app.
		NewMessageActivity a = Robolectric.buildActivity(NewMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout templates = (LinearLayout) a.findViewById(R.id.address_lin);
		// Three templates load into address_lin, and each row keeps its full text in its tag.
		// Clicking a row copies that text into the message field.
		Screens.await(() -> templates.getChildCount() == 3);
		View first = templates.getChildAt(0);
		assertEquals("您好，我是顺丰速运快递员，您的快递已到，请尽快来取，电话13800138000。", first.getTag());
		first.performClick();
		assertEquals(first.getTag(), text(a, R.id.view_text_3));
		type(a, R.id.view_text_1, "SF1234567");
		type(a, R.id.view_text_2, "13912345678");
		click(a, R.id.view_text_commit_2);
		Screens.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		// The success dialog's title is looked up through the window's decor view.
		assertEquals("发送成功", text(shown.getWindow().getDecorView(), R.id.view_text_title_1));
		Map<String, String> sent = server.lastParams("expressageCourier/smsByUserIds");
		// Numbers are sent with a comma after each one, so even a single number ends with ",".
		assertEquals("13912345678,", sent.get("phones"));
		assertEquals("SF1234567", sent.get("orderNumber"));
		assertEquals(first.getTag(), sent.get("content"));
	}

	/** Opens the record screen with extras, runs today's query and returns the list once filled. */
	private ListView records(Intent extras) throws Exception {
		// An intent with no extras lists pick-ups, isSend lists deposits and sms lists SMS
		// records. view_text_3 runs the query, and exactly one row is expected, so any extra
		// record for today fails the assertion.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetAndSendManagerActivity.class).putExtras(extras);
		GetAndSendManagerActivity a = Robolectric.buildActivity(GetAndSendManagerActivity.class, intent).setup().get();
		click(a, R.id.view_text_3);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		Screens.await(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		return list;
	}

	private static View firstRow(ListView list) {
		// A null convertView makes the adapter inflate row 0, so its TextViews can be read without
		// laying out the list.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void smsRecordsOfToday() throws Exception {
		View row = firstRow(records(new Intent().putExtra("sms", true)));
		assertEquals("收信人:13900000003", text(row, R.id.tv_1_1));
		assertEquals("运单号:SF1002003004", text(row, R.id.tv_3_1));
	}

	@Test
	public void pickUpAndDepositRecordsOfToday() throws Exception {
		View got = firstRow(records(new Intent()));
		assertEquals("快递单号:SF1002003004", text(got, R.id.view_text_time));
		assertEquals("王芳", text(got, R.id.view_text_top_1));
		assertEquals("海淀区双清路77号", text(got, R.id.view_text_1_1)); // 寄件地址
		assertEquals("通州区新华大街5号", text(got, R.id.view_text_1_2)); // 收件地址
		View sent = firstRow(records(new Intent().putExtra("isSend", true)));
		assertEquals("运单号:YT8800112233", text(sent, R.id.tv_3_1));
		assertEquals("菜鸟驿站(清华东门店)", text(sent, R.id.tv_1_1));
	}
}
