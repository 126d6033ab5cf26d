package com.tordelin.voip;

import android.content.ComponentName;
import android.content.Intent;

import com.tordelin.lib.QMService;

final class SipStartThread extends Thread {

	final SipAccountManager manager;

	SipStartThread(SipAccountManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	/**
	 * Starts the service first so it is not tied to the binding alone, then binds with flag 1,
	 * which is BIND_AUTO_CREATE.
	 */
	public final void run() {
		try {
			Intent localIntent = new Intent(manager.context, QMService.class);
			localIntent.setAction("com.tordelin.voip.service.SipService");
			localIntent.putExtra("outgoing_activity", new ComponentName(
					manager.context, manager.context.getClass()));
			manager.context.startService(localIntent);
			localIntent = new Intent(manager.context, QMService.class);
			manager.context.bindService(localIntent, manager.serviceConnection, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
