// Stand-in for Xiaomi push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver): turns the push service's
// broadcasts into callbacks. The app's subclass is declared in the manifest for both actions.
//
// Intent format (how the push service, or a test, delivers), sent with setPackage(<app package>):
//   action "com.xiaomi.mipush.RECEIVE_MESSAGE"
//       extra "command" = MiPushCommandMessage -> onReceiveRegisterResult (when its command is
//                         MiPushClient.COMMAND_REGISTER), then onCommandResult
//       extra "message" = MiPushMessage        -> onReceivePassThroughMessage
//   action "com.xiaomi.mipush.MESSAGE_ARRIVED"
//       extra "message" = MiPushMessage        -> onNotificationMessageArrived
// e.g. MiPushMessage m = new MiPushMessage(); m.setContent("..."); m.setTitle("..."); m.setDescription("...");
//      context.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(pkg).putExtra("message", m));
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable command = intent.getSerializableExtra("command");
		Serializable message = intent.getSerializableExtra("message");
		if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			if (command instanceof MiPushCommandMessage) {
				MiPushCommandMessage c = (MiPushCommandMessage) command;
				if (MiPushClient.COMMAND_REGISTER.equals(c.getCommand())) {
					onReceiveRegisterResult(context, c);
				}
				onCommandResult(context, c);
			}
			if (message instanceof MiPushMessage) {
				onReceivePassThroughMessage(context, (MiPushMessage) message);
			}
		} else if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction()) && message instanceof MiPushMessage) {
			onNotificationMessageArrived(context, (MiPushMessage) message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
