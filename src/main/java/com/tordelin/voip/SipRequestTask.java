package com.tordelin.voip;

import android.os.Bundle;

final class SipRequestTask implements Runnable {

    final SipAccountManager manager;
    private final String action;
    private final Bundle extras;

    SipRequestTask(SipAccountManager manager, String action, Bundle extras) {
        this.manager = manager;
        this.action = action;
        this.extras = extras;
    }

    /**
     * action is the remote contact. If the service has disconnected, the resulting exception is
     * caught and printed.
     */
    public final void run() {
        try {
            manager.sipService.makeCall(action, 1, extras);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
