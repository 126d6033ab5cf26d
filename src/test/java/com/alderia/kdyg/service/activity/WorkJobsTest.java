/*
 * Exercises the work screen MainOneActivity against the test backend. It covers going on and off
 * duty, the four order tabs, grabbing and accepting orders, pick-up with payment, customer SMS,
 * the station list with a deposit, and sign-out from another device. setUp resets the server and
 * signs in. The tests that use the work screen call open(), while those that build PayActivity
 * directly leave main null. The tab, ids and row helpers read the orders a tab's adapter holds and
 * inflate one row by order id. Results are checked through toasts, started intents and the
 * server's stored orders and courier.
 */
package com.alderia.kdyg.service.activity;

import static com.alderia.kdyg.service.activity.Jobs.click;
import static com.alderia.kdyg.service.activity.Jobs.text;
import static com.alderia.kdyg.service.activity.Jobs.toast;
import static com.alderia.kdyg.service.activity.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.Screens;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import expressage.server.ExpressageServer;

/** The work screen (MainOneActivity) and what it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
	ExpressageServer server;
	/**
	 * Set by open(), and needed by row() as the context of the parent it creates.
	 */
	MainOneActivity main;

	@Before
	public void setUp() throws Exception {
		server = Jobs.fresh();
		Screens.signIn("13800138000", "123456");
	}

	private void open() {
		main = Robolectric.buildActivity(MainOneActivity.class).setup().get();
	}

	/**
	 * Jobs.tab jumps the pager only when the tab is more than one page away. It then waits until
	 * that tab's adapter holds at least one order.
	 */
	private GetBaseAdapter tab(int i) throws Exception {
		return Jobs.tab(main, i);
	}

	/**
	 * Keeps the adapter's order, so list assertions also check the order of the rows.
	 */
	private static List<String> ids(GetBaseAdapter a) {
		List<String> ids = new ArrayList<String>();
		for (Order o : a.getmInfos())
			ids.add(o.getOrderId());
		return ids;
	}

	private View row(GetBaseAdapter a, String orderId) {
		// Precondition: orderId must be in the adapter, because the row is inflated at the index
		// indexOf returns.
		return a.getView(ids(a).indexOf(orderId), null, new LinearLayout(main));
	}

	@Test
	public void goOnAndOffDuty() throws Exception {
		open();
		// Each click flips the label between 上班 and 下班 and sets the server's isWork. The first
		// click gives 下班 with isWork "2" and hides the pager, and the second gives 上班 with isWork
		// "1".
		assertEquals("上班", text(main, R.id.tv_work));
		click(main, R.id.layout_left_work);
		Screens.await(() -> text(main, R.id.tv_work).equals("下班"));
		assertEquals("2", server.courierByPhone("13800138000").getString("isWork"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.view_view_pager).getVisibility());
		click(main, R.id.layout_left_work);
		Screens.await(() -> text(main, R.id.tv_work).equals("上班"));
		assertEquals("1", server.courierByPhone("13800138000").getString("isWork"));
	}

	@Test
	public void fourOrderListsWithDistances() throws Exception {
		// The position is set before open() so the distances use it instead of the values
		// Jobs.fresh sets. 9003 must be shown as a three-digit number of meters, and 9004 as
		// between 1 and 2 kilometers with two decimals.
		Contants.lat = 39.999;
		Contants.lng = 116.326;
		open();
		assertEquals(Arrays.asList("9002", "9001"), ids(tab(0)));
		GetBaseAdapter mine = tab(1);
		assertEquals(Arrays.asList("9003", "9004"), ids(mine));
		assertTrue(text(row(mine, "9003"), R.id.view_text_1_4).matches("距离您\\d{3}米左右"));
		assertTrue(text(row(mine, "9004"), R.id.view_text_1_4).matches("距离您1\\.\\d\\d千米左右"));
		assertEquals(Arrays.asList("9005", "9006"), ids(tab(2)));
		GetBaseAdapter picked = tab(3);
		assertEquals(Arrays.asList("9007", "9008"), ids(picked));
		// a parcel picked up half an hour ago shows its age in minutes
		picked.getmInfos().get(0).setjDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1805000)));
		assertEquals("30分钟前", text(row(picked, "9007"), R.id.time));
	}

	@Test
	public void grabAnOpenOrderFirstCourierWins() throws Exception {
		open();
		GetBaseAdapter open = tab(0);
		// Registers a second courier with the same two requests the app sends: a code request,
		// whose vcode is read from the response, and then saveCourier. That courier, on token
		// other-phone, grabs 9002 before this screen tries to.
		String code = Screens.post("expressageUser/smsCode", "phone", "13922223333", "type", "1", "status", "2")
				.getJSONObject("response").getString("vcode");
		Screens.post("expressageCourier/saveCourier", "phone", "13922223333", "password", MyMethods.getMD5("x1"), "code", code,
				"companyId", "3", "token", "other-phone");
		assertEquals("000000", Screens.post("expressageOrder/receiveKKOrderByCourier", "token", "other-phone", "orderId", "9002")
				.getString("code"));
		// The taken order is refused and keeps its row. The open order succeeds, leaves the tab,
		// and is stored with status "2" and this courier's id.
		row(open, "9002").findViewById(R.id.view_text_bottom).performClick();
		toast("手慢了，该订单已被其他快递员抢走");
		row(open, "9001").findViewById(R.id.view_text_bottom).performClick();
		toast("恭喜，抢单成功！");
		assertEquals(Arrays.asList("9002"), ids(open));
		assertEquals("2", server.order("9001").getString("status"));
		assertEquals("1001", server.order("9001").getString("courierId"));
	}

	@Test
	public void acceptAnOrderAddressedToMe() throws Exception {
		open();
		GetBaseAdapter mine = tab(1);
		// Accepting removes the order from the "mine" tab and stores it with status "2".
		row(mine, "9003").findViewById(R.id.view_text_bottom).performClick();
		toast("恭喜，接单成功！");
		assertEquals(Arrays.asList("9004"), ids(mine));
		assertEquals("2", server.order("9003").getString("status"));
	}

	@Test
	public void pickUpWithWaybillAndFee() throws Exception {
		open();
		// Confirming the pick-up dialog starts PayActivity with the order. The pay screen is built
		// from that intent.
		row(tab(2), "9005").findViewById(R.id.view_text_get).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_review_yes).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The waybill is checked before the fee, so each missing field gets its own toast.
		click(pay, R.id.view_text_commit_2);
		toast("请输入快递单号");
		type(pay, R.id.view_text_1, "SF8899001122");
		click(pay, R.id.view_text_commit_2);
		toast("请输入费用");
		// a fee typed from its decimal point on has no amount due yet
		type(pay, R.id.view_text_2, ".");
		assertEquals("", text(pay, R.id.view_text_3));
		type(pay, R.id.view_text_2, "15");
		// A fee of 15 shows as "15.0" on the screen. The server stores "15.00" with status "3" and
		// payType "1". positionOfPaySuccess becomes 0, the row's position, instead of the -1 set
		// by Jobs.fresh.
		assertEquals("15.0", text(pay, R.id.view_text_3));
		click(pay, R.id.view_text_commit_2);
		toast("恭喜，收件成功!");
		JSONObject o = server.order("9005");
		assertEquals(Arrays.asList("3", "SF8899001122", "15.00", "1"),
				Arrays.asList(o.getString("status"), o.getString("orderNumber"), o.getString("orderPrice"), o.getString("payType")));
		assertEquals(0, Contants.positionOfPaySuccess);
	}

	@Test
	public void aPayScreenWithoutAnOrderShowsTheServersAnswer() throws Exception {
		// Built without an order extra, so the server answers 订单不存在 both to the cash submit and to
		// the view_text_5_2 then view_text_commit_1 path. The screen must stay open after each.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		type(pay, R.id.view_text_1, "SF8899001122");
		type(pay, R.id.view_text_2, "15");
		click(pay, R.id.view_text_commit_2);
		toast("订单不存在");
		click(pay, R.id.view_text_5_2);
		click(pay, R.id.view_text_commit_1);
		// Waits until the weixin2wm request reached the server, so the toast checked next is that
		// request's answer and not the earlier one.
		Screens.await(() -> server.lastParams("expressageOrder/weixin2wm") != null);
		toast("订单不存在");
		assertFalse(pay.isFinishing());
	}

	@Test
	public void wechatQrCodeAndPickUpStayUnpaid() throws Exception {
		// Order 9006 is copied from the server's JSON into an Order and passed with position 1.
		// Its amount shows as 9.0.
		Order order = JSON.parseObject(server.order("9006").toJSONString(), Order.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order).putExtra("position", 1);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		assertEquals("9.0", text(pay, R.id.view_text_3));
		// Choosing view_text_5_1 is refused because the order used a coupon.
		click(pay, R.id.view_text_5_1);
		toast("使用了优惠卷，只能用微信支付");
		click(pay, R.id.view_text_commit_1);
		ImageView qr = (ImageView) pay.findViewById(R.id.imageView1);
		Screens.await(() -> qr.getDrawable() instanceof BitmapDrawable);
		// The QR bitmap's pixels are decoded with ZXing. The payment URL must carry this order's
		// id and the fee with two decimals.
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))))
				.getText();
		assertTrue(code, code.startsWith("weixin://wxpay/bizpayurl?pr=") && code.endsWith("&orderId=9006&fee=9.00"));
		// The pick-up still completes while the order is unpaid, and the courier's balance is
		// checked afterwards.
		type(pay, R.id.view_text_1, "SF5566");
		click(pay, R.id.view_text_commit_2);
		toast("恭喜，收件成功!");
		assertEquals("46.50", server.courierByPhone("13800138000").getString("balance"));
	}

	@Test
	public void smsOneCustomerOfTheConfirmedList() throws Exception {
		open();
		// Opens the SMS dialog for one customer. An empty destination is refused before anything
		// is sent.
		row(tab(2), "9005").findViewById(R.id.view_text_send_msg).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.bt_review_skip).performClick();
		toast("请输入目的地");
		((EditText) d.findViewById(R.id.view_edit)).setText("小区南门");
		d.findViewById(R.id.bt_review_skip).performClick();
		toast("发送成功~");
		assertEquals("13900000001,", server.lastParams("expressageCourier/smsByUserIds").get("phones"));
		// Only that customer's number is sent. The content names the courier, the courier's phone
		// and the destination typed.
		assertTrue(server.lastParams("expressageCourier/smsByUserIds").get("content").contains("王师傅(电话号码：13800138000)已经在你的召唤下到达：小区南门"));
	}

	@Test
	public void groupSmsToTheConfirmedList() throws Exception {
		open();
		tab(2);
		// layout_right_work starts SendGroupMsgActivity with the confirmed list in its extras.
		click(main, R.id.layout_right_work);
		// the extras travel marshalled, as between Android's activities, not as the list the tab keeps reloading
		Parcel p = Parcel.obtain();
		shadowOf(main).getNextStartedActivity().writeToParcel(p, 0);
		// Rewinds the parcel before reading, because otherwise createFromParcel would start
		// reading at the end of the written data.
		p.setDataPosition(0);
		SendGroupMsgActivity g = Robolectric.buildActivity(SendGroupMsgActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
		click(g, R.id.tv_title_right);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.view_edit)).setText("菜鸟驿站");
		d.findViewById(R.id.bt_review_skip).performClick();
		toast("发送成功~");
		// Both confirmed customers get the message, and each number is followed by a comma.
		assertEquals("13900000001,13900000002,", server.lastParams("expressageCourier/smsByUserIds").get("phones"));
	}

	@Test
	public void locationUploadStationListAndADeposit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions and a simulated GPS fix are set before open(), so the screen has a location
		// at start. It uploads that latitude to the server and loads three stations.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.0005);
		here.setLongitude(116.3345);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		open();
		Screens.await(() -> main.sendAdapter.getCount() == 3);
		assertEquals(40.0005, server.courierByPhone("13800138000").getDoubleValue("lat"), 1e-9);
		click(main, R.id.view_title_msg_right);
		View first = main.sendAdapter.getView(0, null, new LinearLayout(main));
		assertEquals("菜鸟驿站(清华东门店)", text(first, R.id.tv_1));
		assertTrue(text(first, R.id.tv_2).matches("距离您\\d+米左右"));
		// Clicking the station's button and confirming starts SureSendActivity with that station.
		first.findViewById(R.id.bt_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_review_yes).performClick();
		SureSendActivity s = Robolectric.buildActivity(SureSendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(s, R.id.view_text_1, "YT123456789");
		// a mistyped phone: the server refuses the deposit, and the screen stays (no 是否继续扫描存件) for the corrected one
		type(s, R.id.view_text_2, "139-1234567");
		click(s, R.id.view_text_commit_2);
		toast("手机号码格式不正确");
		// After the refusal the latest dialog has no view_text_top_1, which shows the
		// continue-scanning dialog was not opened.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.view_text_top_1));
		type(s, R.id.view_text_2, "13912345678");
		click(s, R.id.view_text_commit_2);
		Screens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.view_text_top_1) != null);
		assertEquals("是否继续扫描存件", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.view_text_top_1));
		// The yyyy-M-d pattern leaves months and days without zero padding. The query spans the
		// whole of today for this courier, and the new deposit is expected at index 1 of the
		// response.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		JSONObject made = Screens.post("sysBase/testBase", "baseId", "getDeposits", "paramenter1", "1001", "paramenter2", today + " 00:00:00",
				"paramenter3", today + " 23:59:59").getJSONArray("response").getJSONObject(1);
		assertEquals(Arrays.asList("YT123456789", "13912345678", "s1"),
				Arrays.asList(made.getString("order_number"), made.getString("phone"), made.getString("stageId")));
	}

	@Test
	public void aDeviceSignedOutElsewhereIsSentToSignIn() throws Exception {
		open();
		// Logs this device's token out on the server, so the next duty toggle is refused. The app
		// then clears Contants.user and starts SignInActivity, and isWork stays "1".
		Screens.post("expressageUser/logout", "phone", "13800138000", "token", Contants.getRegId(main), "type", "2");
		click(main, R.id.layout_left_work);
		Screens.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(Contants.user);
		assertEquals("1", server.courierByPhone("13800138000").getString("isWork"));
	}
}
