/*
 * Runnable posted by callWhenReady after it activates the profile, which places the delayed call
 * through whatever SIP service the manager holds when it runs.
 */
package com.tordelin.voip;

import android.os.Bundle;

final class SipRequestTask implements Runnable {

    final SipAccountManager manager;
    private final String remoteContact;
    private final Bundle extras;

    SipRequestTask(SipAccountManager manager, String remoteContact, Bundle extras) {
        this.manager = manager;
        this.remoteContact = remoteContact;
        this.extras = extras;
    }

    /**
     * If the service has disconnected, the resulting exception is
     * caught and printed.
     */
    public final void run() {
        try {
            // sipService is read at run time, so a service that reconnected meanwhile is used; the
            // extras go through unchanged.
            manager.sipService.makeCall(remoteContact, 1, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
