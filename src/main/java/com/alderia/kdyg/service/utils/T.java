/*
 * Shows toasts of short or long duration through one show method that skips the call when the text
 * is null or empty.
 */
package com.alderia.kdyg.service.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具; 文字可能是服务器返回的 message, 为空时不弹
 */
public class T {

	public static void showShort(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private static void show(Context context, CharSequence text, int duration) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, duration).show();
		}
	}
}
