/*
 * Thin wrappers around android.util.Log plus a file logger, all controlled by the public,
 * changeable isDebug flag. writeLog appends one timestamped line per call to dcg/kdyg_log.txt in
 * external storage and only logs a warning if that fails.
 */
package com.alderia.kdyg.service.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具, isDebug 为 false 时什么也不做
 */
public class L {

	public static boolean isDebug = true;

	private static final String TAG = "Kdyg";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null msg into the text "null" before it reaches Log.i.
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * 追加到 sdcard/dcg/kdyg_log.txt (与更新包同一目录)
	 */
	public static synchronized void writeLog(String text) {
		if (!isDebug) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "dcg");
		dir.mkdirs();
		try {
			// The true argument opens in append mode, so earlier lines are kept.
			FileWriter w = new FileWriter(new File(dir, "kdyg_log.txt"), true);
			try {
				// Each line starts with the local time, such as "2000-01-01 08:30:00", followed by
				// one space and the text.
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
				w.write(time + " " + text + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "writeLog failed", e);
		}
	}
}
