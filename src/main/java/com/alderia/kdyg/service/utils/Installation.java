/*
 * id() returns one string per installation. On the first call it writes a random UUID to an
 * INSTALLATION file in the app's files directory if that file is missing, reads the file back and
 * caches the text in sId. Later calls, and later runs after the file exists, return the same
 * value.
 */
package com.alderia.kdyg.service.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 本次安装的唯一 id: 第一次调用时生成 UUID 存入 files/INSTALLATION, 之后一直读它
 */
public class Installation {

	private static final String FILE = "INSTALLATION";

	/**
	 * Null until the first successful read; after that, id() returns it without touching the file.
	 */
	private static String sId;

	/**
	 * synchronized, so two threads on the first call cannot both find the file missing and write
	 * two different UUIDs.
	 */
	public static synchronized String id(Context context) {
		if (sId == null) {
			File f = new File(context.getFilesDir(), FILE);
			try {
				if (!f.exists()) {
					FileOutputStream out = new FileOutputStream(f);
					try {
						out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
					} finally {
						out.close();
					}
				}
				// The buffer is sized from the file length; the loop fills it until it is full or
				// until read returns -1, which ends the loop early.
				byte[] data = new byte[(int) f.length()];
				FileInputStream in = new FileInputStream(f);
				try {
					int off = 0;
					while (off < data.length) {
						int n = in.read(data, off, data.length - off);
						if (n < 0) {
							break;
						}
						off += n;
					}
				} finally {
					in.close();
				}
				sId = new String(data, StandardCharsets.UTF_8);
			} catch (IOException e) {
				// I/O failures are rethrown unchecked; sId stays null, so the next call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
