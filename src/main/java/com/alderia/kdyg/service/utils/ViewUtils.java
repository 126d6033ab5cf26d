/*
 * Null-tolerant setters for TextView and EditText text, plus string joining.
 */
package com.alderia.kdyg.service.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 关于View的设置的Util
 */
public class ViewUtils {

	/**
	 * 给textView赋值
	 * 
	 * @param tv
	 * @param s
	 */
	public static void setTvText(TextView tv, String s) {
		// A null view is skipped, and a null string shows as empty text.
		if (tv != null) {
			if (s == null) {
				tv.setText("");
			} else {
				tv.setText(s);
			}
		}
	}

	public static void setEdText(EditText ed, String s) {
		if (ed != null) {
			if (s == null) {
				ed.setText("");
			} else {
				ed.setText(s);
			}
		}
	}

	/**
	 * Null parts become a single space, so ("a", null, "b") gives "a b", and no arguments give "".
	 */
	public static String appendS(String... sS) {
		StringBuffer sb = new StringBuffer();
		for (String s : sS) {
			if (s != null) {
				sb.append(s);
			} else {
				sb.append(" ");
			}
		}
		return new String(sb);
	}

}
