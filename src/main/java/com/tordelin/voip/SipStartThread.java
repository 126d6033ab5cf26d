/*
 * Background thread started by start2 that launches QMService with the SIP service action and an
 * outgoing_activity extra, then binds to it through the manager's shared connection.
 */
package com.tordelin.voip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tordelin.lib.QMService;

final class SipStartThread extends Thread {

	final SipAccountManager manager;

	SipStartThread(SipAccountManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	/**
	 * Starts the service first so it is not tied to the binding alone, then binds it.
	 */
	public final void run() {
		try {
			Intent intent = new Intent(manager.context, QMService.class);
			intent.setAction("com.tordelin.voip.service.SipService");
			intent.putExtra("outgoing_activity", new ComponentName(
					manager.context, manager.context.getClass()));
			manager.context.startService(intent);
			intent = new Intent(manager.context, QMService.class);
			// BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
			// arrive later, not on this thread.
			manager.context.bindService(intent, manager.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
