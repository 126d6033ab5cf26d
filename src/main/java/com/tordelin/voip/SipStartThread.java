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
			Intent intent = new Intent(manager.context, QMService.class);
			intent.setAction("com.tordelin.voip.service.SipService");
			intent.putExtra("outgoing_activity", new ComponentName(
					manager.context, manager.context.getClass()));
			manager.context.startService(intent);
			intent = new Intent(manager.context, QMService.class);
			manager.context.bindService(intent, manager.serviceConnection, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
