/*
 * Static helpers for checking digit and phone-like strings, building MD5 hex digests, formatting
 * numbers and elapsed times, and parsing dates. The chat and phone helpers act through Contants:
 * one sets its curTargetUser field, and the other looks up a handler in Contants.eventBus and
 * posts to it.
 */
package com.alderia.kdyg.service.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alderia.kdyg.service.http.model.Order;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些共用方法的类
 */
public class MyMethods {

	/**
	 * 判断是否是数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isNumber(String mobiles) {
		// The * quantifier also accepts zero digits, so an empty string returns true, while a null
		// argument makes matcher throw NullPointerException.
		Pattern p = Pattern.compile("^[0-9]*$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Returns true only when both checks pass: exactly 11 characters and a leading "1". Other
	 * characters are not checked, so "1abcdefghij" also passes.
	 */
	public static boolean isPhone(String mobiles) {
		int count = 0;
		if (mobiles.length() == 11) {
			count++;
		}
		if (mobiles.startsWith("1")) {
			count++;
		}
		return count == 2;
	}

	/**
	 * 将字符串 进行MD5加密
	 * 
	 * @param password
	 * @return
	 */
	public static String getMD5(String password) {
		return getMD5(password.getBytes());
	}

	/**
	 * 将字节进行MD5加密
	 * 
	 * @param s
	 * @return
	 */
	public static String getMD5(byte[] s) {
		// Stays null if MessageDigest throws, so callers may get null instead of a 32-character
		// lowercase hex string.
		String MD5Str = null;
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			int k = 0; // 所以表示成 16 进制需要 32 个字符
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				byte byte0 = tmp[i]; // 转换成 16 进制字符的转换
				// The byte is sign-extended to int before the shift, and the mask drops those
				// extra bits: 0xAB becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and masking leaves
				// 0xA, printed as 'a'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			MD5Str = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return MD5Str;
	}

	public static void startRongImChatPerson(String targId, Context context) {
		if (targId == null) {
			T.showShort(context, "抱歉，出现了某种异常~");
			return;
		}
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().startConversation(context,
					Conversation.ConversationType.PRIVATE, targId, "");
		}
		// Runs even when RongIM has no instance, so the current target user is updated whether or
		// not a conversation opened.
		Contants.curTargetUser = Contants.getTarUserInfo(targId, context);
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 * @param context
	 */
	public static void startPhone(String phone, Context context, Order order) {
		// If no handler is stored under "MyMain", nothing happens; otherwise that handler gets
		// what = 4 with the phone string as obj.
		Handler handler = Contants.eventBus.get("MyMain");
		if (handler != null) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = phone;
			handler.sendMessage(msg);
		}
	}

	public static String save2Double(double value) {
		DecimalFormat df = new DecimalFormat("######0");
		// Scales by 1000 and prints a whole number without grouping, using DecimalFormat's default
		// half-even rounding, so 2.5 gives "2500".
		return df.format(value * 1000);
	}

	public static String save2Double2(double value) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(value);
	}

	public static String save2DoubleFor1(double value) {
		DecimalFormat df = new DecimalFormat("######0.0");
		return df.format(value);
	}

	public static String getShowTime(long time) {

		long elapsed = System.currentTimeMillis() - time;
		long minute = 60 * 1000;
		String s;
		// A future time gives a negative count and so "刚刚". For example, 45 minutes gives "45分钟前",
		// 90 gives "1小时前", and 150 falls through to an "MM/dd HH:mm" date.
		int m = (int) (elapsed / minute);
		if (m < 1) {
			s = "刚刚";
		} else if (m < 60) {
			s = m + "分钟前";
		} else if (m < 120) {
			s = "1小时前";
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"MM/dd HH:mm");
			try {
				s = simpleDateFormat.format(new Date(time));
			} catch (Exception e) {
				e.printStackTrace();
				s = "-";
			}
		}
		return s;
	}

	/**
	 * 将指定格式换成long类型
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static long convert2long(String date, String format) {
		SimpleDateFormat sf = null;
		try {
			sf = new SimpleDateFormat(format == null || format.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : format);
			// A null or empty format falls back to "yyyy-MM-dd HH:mm:ss". An unparseable date
			// returns 0, but an invalid pattern throws IllegalArgumentException, which is not
			// caught here.
			return sf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
