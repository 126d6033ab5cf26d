/*
 * ACache.get builds a new instance on every call, but all instances point at the same directory,
 * so they share state only through the files. Both put overloads end in write and both getters
 * start with read. A missing file makes either getter return null. I/O and deserialization errors
 * are printed and then turn into a no-op or a null return.
 */
package com.alderia.kdyg.service.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 简单的键值缓存: 每个键一个文件, 放在 getCacheDir()/ACache 下, 所以应用重启后仍在。
 * 字符串存为 UTF-8 文本, 对象用 Java 序列化; 存 null 等于删除该键。
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// The result of mkdirs is ignored; if the directory cannot be made, the later writes fail
		// and are only printed.
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		// Uri.encode turns each key into one safe file name, so "a/b" becomes "a%2Fb" instead of a
		// subdirectory path.
		return new File(dir, Uri.encode(key));
	}

	/**
	 * A String argument picks this overload because it is more specific than Serializable, so
	 * strings are stored as UTF-8 text and have to be read back with getAsString.
	 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		write(key, value.getBytes(StandardCharsets.UTF_8));
	}

	public void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		// If serialization fails, the method returns before write, so any file already stored
		// under this key stays as it was.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		write(key, bos.toByteArray());
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * A key stored by put(String, String) holds raw text, so deserializing it throws, the
	 * exception is caught, and null is returned.
	 */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false when no file existed for the key.
	 */
	public boolean remove(String key) {
		return file(key).delete();
	}

	private void write(String key, byte[] data) {
		try {
			// FileOutputStream without append truncates the file first, so each put replaces the
			// whole value.
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies the file in 4096-byte chunks until read returns -1, so values of any
				// length are read whole.
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
