/*
 * Central place for opening the app's screens: each static method builds an explicit Intent for
 * one activity, attaches the extras that screen reads under fixed string keys, and starts it.
 * Screens that return data are started with startActivityForResult and one of the REQUEST_
 * constants, so the caller's onActivityResult can tell which screen replied. Any method that casts
 * its Context to Activity needs an Activity; any other Context throws ClassCastException. Several
 * screens are reused with different extras, such as CameraTestActivity for scanning, sending and
 * SMS, or SendPeopleInfoActivity for people and delivery ranges.
 */
package com.alderia.kdyg.service.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltania.zbar.CameraTestActivity;
import com.alderia.kdyg.service.activity.AddBankCardActivity;
import com.alderia.kdyg.service.activity.ChangeMyPswActivity;
import com.alderia.kdyg.service.activity.CommentAddressActivity;
import com.alderia.kdyg.service.activity.CommentKdgActivity;
import com.alderia.kdyg.service.activity.CommentQutionseActivity;
import com.alderia.kdyg.service.activity.FreeTicketActivity;
import com.alderia.kdyg.service.activity.GetAndSendManagerActivity;
import com.alderia.kdyg.service.activity.HistoryGetActivity;
import com.alderia.kdyg.service.activity.HistorySendActivity;
import com.alderia.kdyg.service.activity.KdgInfoActivity;
import com.alderia.kdyg.service.activity.MyInfoActivity;
import com.alderia.kdyg.service.activity.OrderDetailActivity;
import com.alderia.kdyg.service.activity.PayActivity;
import com.alderia.kdyg.service.activity.PicBankCardActivity;
import com.alderia.kdyg.service.activity.PswManageActivity;
import com.alderia.kdyg.service.activity.ScanPayActivity;
import com.alderia.kdyg.service.activity.SendGroupMsgActivity;
import com.alderia.kdyg.service.activity.SendPeopleInfoActivity;
import com.alderia.kdyg.service.activity.SendPeopleListActivity;
import com.alderia.kdyg.service.activity.SerchPostActivity;
import com.alderia.kdyg.service.activity.SettingActivity;
import com.alderia.kdyg.service.activity.SignInActivity;
import com.alderia.kdyg.service.activity.SmsCacheActivity;
import com.alderia.kdyg.service.activity.SureOrderActivity;
import com.alderia.kdyg.service.activity.SureSendActivity;
import com.alderia.kdyg.service.activity.UpdateBankCardActivity;
import com.alderia.kdyg.service.activity.UseWordActivity;
import com.alderia.kdyg.service.activity.startOrderDetailServer;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.model.BankCard;
import com.alderia.kdyg.service.model.KdgModel;
import com.alderia.kdyg.service.model.Orders;
import com.alderia.kdyg.service.model.SendAddress;

import java.util.List;

/**
 * activity打开类的Util类
 */
public class StartActivityUtils {

	/**
	 * 打开登陆
	 * 
	 * @param c
	 */
	public static void startSignIn(Context c) {
		// Calls startActivity on the Context directly, without casting it to Activity.
		Intent i = new Intent(c, SignInActivity.class);
		c.startActivity(i);
	}

	/**
	 * 打开快递员详情的界面
	 * 
	 * @param c
	 * @param km
	 */
	public static void startKdgInfo(Context c, KdgModel km) {
		Intent i = new Intent(c, KdgInfoActivity.class);
		// The "km" extra carries the courier model to KdgInfoActivity.
		i.putExtra("km", km);
		c.startActivity(i);
	}

	/**
	 * 打开快递员详情的界面,只查看
	 * 
	 * @param c
	 * @param km
	 */
	public static void startKdgInfoJustForView(Context c, KdgModel km) {
		Intent i = new Intent(c, KdgInfoActivity.class);
		i.putExtra("km", km);
		// Same screen and "km" extra as startKdgInfo, plus "isJustView" set to true.
		i.putExtra("isJustView", true);
		c.startActivity(i);
	}

	/**
	 * 跳转到订单确认页
	 * 
	 * @param c
	 */
	public static void startSureOrder(Context c, KdgModel km) {
		Intent i = new Intent(c, SureOrderActivity.class);
		i.putExtra("km", km);
		c.startActivity(i);
	}

	/**
	 * 打开快速取件的界面
	 * 
	 * @param c
	 */
	public static void startSureOrderForFast(Context c) {
		Intent i = new Intent(c, SureOrderActivity.class);
		// No "km" extra is sent here, only "isFast" set to true.
		i.putExtra("isFast", true);
		c.startActivity(i);
	}

	/**
	 * 打开发件人或者收件人的信息页
	 * 
	 * @param c
	 * @param isSend
	 */
	public static void startSendPeopleInfo(Context c, boolean isSend) {
		Intent i = new Intent(c, SendPeopleInfoActivity.class);
		// The request code follows the flag: true gives REQUEST_SEND_PEOPLE (102), false gives
		// REQUEST_GET_PEOPLE (101).
		i.putExtra("isSend", isSend);
		((Activity) c).startActivityForResult(i, isSend ? REQUEST_SEND_PEOPLE : REQUEST_GET_PEOPLE);
	}

	/**
	 * 打开发件人或者收件人列表*
	 * 
	 * @param c
	 * @param isSend
	 */
	public static void startSendPeopleList(Context c, boolean isSend) {
		Intent i = new Intent(c, SendPeopleListActivity.class);
		// This uses REQUEST_MY_INFO (100), the same code startMyInfo uses, so a result handler
		// sees one code for both screens.
		i.putExtra("isSend", isSend);
		((Activity) c).startActivityForResult(i, REQUEST_MY_INFO);
	}

	/**
	 * Request codes 100 to 114 are distinct values. Android hands the code back to
	 * onActivityResult, where it identifies which started screen is replying.
	 */
	public final static int REQUEST_MY_INFO = 100;
	public final static int REQUEST_GET_PEOPLE = 101;
	public final static int REQUEST_SEND_PEOPLE = 102;
	public final static int REQUEST_FREE_TICKET = 103;
	public final static int REQUEST_COMMENT_ADDRESS = 104;
	public final static int REQUEST_PAY = 105;
	public final static int REQUEST_ADD_SEND_ADDRESS = 106;
	public final static int REQUEST_UPDATE_SEND_ADDRESS = 107;
	public final static int REQUEST_PICK_BANK_CARD = 108;
	public final static int REQUEST_UPDATE_BANK_CARD = 109;
	public final static int REQUEST_ADD_BANK_CARD = 110;
	public final static int REQUEST_CHANGE_BANK_CARD = 111;
	public final static int REQUEST_SURE_SEND = 112;
	public final static int REQUEST_SMS = 113;
	public final static int REQUEST_SMS_CACHE = 114;

	/**
	 * 打开抵用券列表
	 * 
	 * @param c
	 */
	public static void startFreeTicket(Context c) {
		// The result returns under REQUEST_FREE_TICKET (103).
		Intent i = new Intent(c, FreeTicketActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_FREE_TICKET);
	}

	/**
	 * 打开历史寄件记录
	 * 
	 * @param c
	 */
	public static void startHistorySend(Context c) {
		Intent i = new Intent(c, HistorySendActivity.class);
		// This cast throws ClassCastException if c is not an Activity, the same as in every method
		// below that casts.
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开历史收件记录
	 * 
	 * @param c
	 */
	public static void startHistoryGet(Context c) {
		Intent i = new Intent(c, HistoryGetActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开订单详情
	 * 
	 * @param c
	 */
	public static void startOrderDetail(Context c) {
		Intent i = new Intent(c, OrderDetailActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 开启跟服务员可以交互的订单详情页
	 * 
	 * @param c
	 */
	public static void startOrderDetailServer(Context c) {
		// The target class is named startOrderDetailServer, and it is used as an activity class
		// here.
		Intent i = new Intent(c, startOrderDetailServer.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开查询页
	 * 
	 * @param c
	 */
	public static void startSerchPost(Context c) {
		Intent i = new Intent(c, SerchPostActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开摄像头
	 * 
	 * @param c
	 */
	public static void startScanPic(Context c, Order o, int p) {
		Intent i = new Intent(c, CameraTestActivity.class);
		// The order and its list position go along as extras. No result is requested, unlike the
		// other two CameraTestActivity launchers.
		i.putExtra("order", o);
		i.putExtra("position", p);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开扫一扫支付 or 取货成功
	 * 
	 * @param c
	 */
	public static void startScanPay(Context c, String data) {
		Intent i = new Intent(c, ScanPayActivity.class);
		i.putExtra("data", data);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开摄像头
	 * 
	 * @param c
	 */
	public static void startScanPayForSend(Context c, SendItemModel model) {
		Intent i = new Intent(c, CameraTestActivity.class);
		// Scanning for a send item: "isSend" is true and the SendItemModel goes as "model". The
		// result comes back under REQUEST_SURE_SEND (112).
		i.putExtra("isSend", true);
		i.putExtra("model", model);
		((Activity) c).startActivityForResult(i, StartActivityUtils.REQUEST_SURE_SEND);
	}

	/**
	 * 打开摄像头--短信
	 * 
	 * @param c
	 */
	public static void startScanPayForSms(Context c) {
		Intent i = new Intent(c, CameraTestActivity.class);
		// The "sms" flag picks SMS mode on the same camera screen, with the result under
		// REQUEST_SMS (113).
		i.putExtra("sms", true);
		((Activity) c).startActivityForResult(i, REQUEST_SMS);
	}

	/**
	 * 打开确认订单
	 * 
	 * @param c
	 */
	public static void startSureSend(Context c, String data, SendItemModel model) {
		Intent i = new Intent(c, SureSendActivity.class);
		// SureSendActivity is started without a result request, even though it receives the same
		// "model" extra the camera screen gets.
		i.putExtra("model", model);
		i.putExtra("data", data);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开支付界面
	 * 
	 * @param c
	 */
	public static void startPay(Context c, boolean isCash, int position,
			Order o) {
		Intent i = new Intent(c, PayActivity.class);
		// Pay screen with "isCash", "order" and "position". The result comes back under
		// REQUEST_PAY (105).
		i.putExtra("isCash", isCash);
		i.putExtra("order", o);
		i.putExtra("position", position);
		((Activity) c).startActivityForResult(i, REQUEST_PAY);
	}

	/**
	 * 打开支付界面
	 * 
	 * @param c
	 */
	public static void startPay2(Context c, boolean isCash, int position,
			Order o, String data) {
		Intent i = new Intent(c, PayActivity.class);
		i.putExtra("isCash", isCash);
		i.putExtra("order", o);
		// The only difference from startPay is the extra "data" string. Both use REQUEST_PAY, so
		// the result handler cannot tell them apart by code.
		i.putExtra("data", data);
		i.putExtra("position", position);
		((Activity) c).startActivityForResult(i, REQUEST_PAY);
	}

	/**
	 * 打开取件人界面--发信息界面
	 * 
	 * @param c
	 */
	public static void startSendGroupMsg(Context c, List<Order> os,
			boolean isGetType) {
		// The list is wrapped in an Orders object so that it travels as a single "orders" extra.
		Orders orders = new Orders(os);
		Intent i = new Intent(c, SendGroupMsgActivity.class);
		i.putExtra("orders", orders);
		i.putExtra("isGetType", isGetType);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开我的界面
	 * 
	 * @param c
	 */
	public static void startMyInfo(Context c) {
		// The result returns under REQUEST_MY_INFO (100).
		Intent i = new Intent(c, MyInfoActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_MY_INFO);
	}

	/**
	 * 打开设置界面
	 * 
	 * @param c
	 */
	public static void startSetting(Context c) {
		Intent i = new Intent(c, SettingActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开修改密码界面
	 * 
	 * @param c
	 */
	public static void startChangeMyPsw(Context c, int type) {
		Activity a = (Activity) c;
		Intent i = new Intent(c, ChangeMyPswActivity.class);
		// "type" is passed as an int for ChangeMyPswActivity to read.
		i.putExtra("type", type);
		a.startActivity(i);
	}

	/**
	 * 打开评价界面
	 * 
	 * @param c
	 */
	public static void startCommentQutionse(Context c) {
		Intent i = new Intent(c, CommentQutionseActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开送货范围的界面
	 * 
	 * @param c
	 */
	public static void startSendRange(Context c) {
		// Reuses SendPeopleListActivity without any "isSend" extra and without a result request.
		Intent i = new Intent(c, SendPeopleListActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开保存送货范围的界面
	 * 
	 * @param c
	 */
	public static void startSaveSendRange(Context c) {
		// Reuses SendPeopleInfoActivity with no extras. The result comes back under
		// REQUEST_ADD_SEND_ADDRESS (106).
		Intent i = new Intent(c, SendPeopleInfoActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_ADD_SEND_ADDRESS);
	}

	/**
	 * 打开更新送货范围的界面
	 * 
	 * @param c
	 * @param s
	 */
	public static void startUpdateSendRange(Context c, SendAddress s, int pos) {
		Intent i = new Intent(c, SendPeopleInfoActivity.class);
		// Update mode: "isUpdate", the list position "pos" and the "sendAddress" to edit. The
		// result comes back under REQUEST_UPDATE_SEND_ADDRESS (107).
		i.putExtra("isUpdate", true);
		i.putExtra("pos", pos);
		i.putExtra("sendAddress", s);
		((Activity) c).startActivityForResult(i, REQUEST_UPDATE_SEND_ADDRESS);
	}

	/**
	 * 打开评论派件员的界面
	 * 
	 * @param c
	 */
	public static void startCommentKdg(Context c) {
		Intent i = new Intent(c, CommentKdgActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开评论地点界面
	 * 
	 * @param c
	 */
	public static void startCommentAddress(Context c) {
		Intent i = new Intent(c, CommentAddressActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开寄件和收件界面
	 * 
	 * @param c
	 */
	public static void startGetAndSendManager(Context c, boolean isSend) {
		Intent i = new Intent(c, GetAndSendManagerActivity.class);
		// "isSend" selects the send or receive view of the same manager screen.
		i.putExtra("isSend", isSend);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开寄件和收件界面--短信记录
	 * 
	 * @param c
	 */
	public static void startGetAndSendManagerForSmsRecord(Context c) {
		Intent i = new Intent(c, GetAndSendManagerActivity.class);
		// Same manager screen with "sms" set to true instead of "isSend".
		i.putExtra("sms", true);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开支付密码管理
	 * 
	 * @param c
	 */
	public static void startPswManage(Context c) {
		Intent i = new Intent(c, PswManageActivity.class);
		Activity a = (Activity) c;
		a.startActivity(i);
	}

	/**
	 * 打开绑定银行卡界面
	 * 
	 * @param c
	 */
	public static void startPicBankCard(Context c) {
		// The result returns under REQUEST_PICK_BANK_CARD (108).
		Intent i = new Intent(c, PicBankCardActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_PICK_BANK_CARD);
	}

	/**
	 * 打开变更银行卡界面
	 * 
	 * @param c
	 */
	public static void startUpdateBankCard(Context c) {
		// The result returns under REQUEST_UPDATE_BANK_CARD (109).
		Intent i = new Intent(c, UpdateBankCardActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_UPDATE_BANK_CARD);
	}

	/**
	 * Static, so every caller in the process shares one value, which starts as null.
	 */
	public static BankCard bankCard = null;

	/**
	 * 打开录入银行卡界面
	 * 
	 * @param c
	 */
	public static void startAddBankCard(Context c, BankCard b) {
		Intent i = new Intent(c, AddBankCardActivity.class);
		// The "bankCard" extra is put even when b is null.
		i.putExtra("bankCard", b);
		Activity a = (Activity) c;
		int requestCode = REQUEST_ADD_BANK_CARD;
		if (b != null) {
			// A non-null card turns the launch into a change (111) instead of an add (110).
			requestCode = REQUEST_CHANGE_BANK_CARD;
		}
		a.startActivityForResult(i, requestCode);
	}

	/**
	 * 打开操作指引界面
	 * 
	 * @param c
	 */
	public static void startUseWord(Context c) {
		Intent i = new Intent(c, UseWordActivity.class);
		// Like startSignIn, this starts the screen from the Context without casting.
		c.startActivity(i);
	}

	/**
	 * 打开短信缓存界面
	 * 
	 * @param c
	 */
	public static void startSmsCache(Context c) {
		Intent i = new Intent(c, SmsCacheActivity.class);
		((Activity) c).startActivityForResult(i, REQUEST_SMS_CACHE);
	}

	/**
	 * Status values 10 and 11, which fall outside the 100 to 114 range of request codes.
	 */
	public static final int SUCCESS = 10;
	public static final int FAIL = 11;

}
