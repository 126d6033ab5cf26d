package com.tordelin.voip.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A SIP account as stored by DBProvider (table accounts, primary key "id").
 */
public class SipProfile {

	public static final String AUTHORITY = "com.tordelin.voip.db";

	public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/accounts");

	/**
	 * Base for ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, id).
	 */
	public static final Uri ACCOUNT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/accounts/");

	/**
	 * One status row per account, read by SipProfileState.
	 */
	public static final Uri ACCOUNT_STATUS_URI = Uri.parse("content://" + AUTHORITY + "/accounts_status");

	/**
	 * -1 while the profile has no stored row.
	 */
	public long id = -1L;
	public String displayName;
	public String accId;
	public String regUri;
	public String[] proxies;
	public String realm;
	public String username;
	public String scheme;
	/**
	 * 0: data is the plain-text password.
	 */
	public int dataType;
	public String data;
	public int transport;

	/**
	 * Reads the stored account with this id (only the columns of projection); gives a fresh profile
	 * with id -1 when there is no such row, and null when the accounts can't be read at all.
	 */
	public static SipProfile getProfileFromDbId(Context context, long id, String[] projection) {
		Cursor c = context.getContentResolver().query(
				ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, id),
				projection, null, null, null);
		if (c == null) {
			return null;
		}
		SipProfile profile = new SipProfile();
		try {
			if (c.moveToFirst()) {
				profile.id = c.getLong(c.getColumnIndexOrThrow("id"));
				profile.displayName = string(c, "display_name");
				profile.accId = string(c, "acc_id");
				profile.regUri = string(c, "reg_uri");
				String proxy = string(c, "proxy");
				profile.proxies = TextUtils.isEmpty(proxy) ? null : TextUtils.split(proxy, "\\|");
				profile.realm = string(c, "realm");
				profile.username = string(c, "username");
				profile.scheme = string(c, "scheme");
				int i = c.getColumnIndex("datatype");
				if (i >= 0) {
					profile.dataType = c.getInt(i);
				}
				profile.data = string(c, "data");
				i = c.getColumnIndex("transport");
				if (i >= 0) {
					profile.transport = c.getInt(i);
				}
			}
		} finally {
			c.close();
		}
		return profile;
	}

	private static String string(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	/**
	 * The stored columns of this profile (not id, not active).
	 */
	public ContentValues getDbContentValues() {
		ContentValues values = new ContentValues();
		values.put("display_name", displayName);
		values.put("acc_id", accId);
		values.put("reg_uri", regUri);
		values.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
		values.put("realm", realm);
		values.put("username", username);
		values.put("scheme", scheme);
		values.put("datatype", dataType);
		values.put("data", data);
		values.put("transport", transport);
		return values;
	}
}
