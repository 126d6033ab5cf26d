// Stand-in for Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): registration with a push service
// that can't be had here. The registration id is made on this phone once and kept in the app's
// private SharedPreferences "mipush"; the register result goes to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";

	private static final String PREFS = "mipush";
	private static final String KEY_REG_ID = "regId";

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(KEY_REG_ID, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REG_ID, regId).commit();
		}
		Logger.log("register " + appId + " -> " + regId);
		MiPushCommandMessage msg = new MiPushCommandMessage();
		msg.setCommand(COMMAND_REGISTER);
		msg.setCommandArguments(Collections.singletonList(regId));
		msg.setResultCode(0);
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
				.setPackage(context.getPackageName()).putExtra("command", msg));
	}

	/** The registration id, or null before registerPush. */
	public static String getRegId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
	}
}
