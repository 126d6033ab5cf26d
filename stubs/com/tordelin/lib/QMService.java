/*
 * Stand-in for the SIP engine service com.tordelin.lib.QMService (a SIP stack that registers the
 * accounts with a SIP server and places calls). No SIP stack or server is available here: this
 * service keeps the accounts it loaded from DBProvider and records each call it is asked to place
 * (callee, account, time) in CALLS and in the log, without dialling anything.
 */
package com.tordelin.lib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.tordelin.voip.api.SipProfile;
import com.tordelin.voip.api.SipServiceBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QMService extends Service {

	private static final String TAG = "QMService";

	public static final String ACTION_SIP_REQUEST_RESTART = "com.wjt.voip.service.ACTION_SIP_REQUEST_RESTART";

	/**
	 * A call the service was asked to place.
	 */
	public static final class Call {
		public final String callee;
		public final int accountId;
		public final long time;

		Call(String callee, int accountId, long time) {
			this.callee = callee;
			this.accountId = accountId;
			this.time = time;
		}
	}

	/**
	 * Every call asked for since the process started, oldest first.
	 */
	public static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());

	/**
	 * "id acc_id" of each account loaded from DBProvider.
	 */
	private final List<String> accounts = new ArrayList<String>();

	private final SipServiceBinder binder = new SipServiceBinder() {
		@Override
		public void makeCall(String callee, int accountId, Bundle options) {
			Call call = new Call(callee, accountId, System.currentTimeMillis());
			CALLS.add(call);
			Log.i(TAG, "makeCall " + callee + " from account " + accountId + " at " + call.time);
		}
	};

	private final BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAccounts();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION_SIP_REQUEST_RESTART);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(restartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(restartReceiver, filter);
		}
		loadAccounts();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(restartReceiver);
		super.onDestroy();
	}

	private void loadAccounts() {
		accounts.clear();
		Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI,
				new String[] { "id", "acc_id" }, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					accounts.add(c.getLong(0) + " " + c.getString(1));
				}
			} finally {
				c.close();
			}
		}
		Log.i(TAG, "accounts loaded: " + accounts);
	}
}
