package com.tordelin.voip.api;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * One row of SipProfile.ACCOUNT_STATUS_URI.
 */
public class SipProfileState {

	private final boolean active;
	private final String accId;
	private final String regUri;

	public SipProfileState(Cursor c) {
		active = c.getInt(c.getColumnIndexOrThrow("active")) != 0;
		accId = c.getString(c.getColumnIndexOrThrow("acc_id"));
		regUri = c.getString(c.getColumnIndexOrThrow("reg_uri"));
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The account names who calls (acc_id) and the server to call through (reg_uri).
	 */
	public boolean isValidForCall() {
		return !TextUtils.isEmpty(accId) && !TextUtils.isEmpty(regUri);
	}
}
