/*
 * Links the bound SIP service to the manager. On connect it stores the service interface and
 * applies codec priorities. On disconnect it clears the interface so callWhenReady stops placing
 * calls until the next connect.
 */
package com.tordelin.voip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tordelin.voip.api.SipServiceBinder;

final class SipServiceConnection implements ServiceConnection {

    final SipAccountManager manager;

    SipServiceConnection(SipAccountManager manager) {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        manager.sipService = SipServiceBinder.asInterface(service);
        Log.d(TAG, "onServiceConnected");
        // manager.context was set by start2 before the bind began, so it is available here.
        manager.applyCodecPriorities(manager.context);
    }

    public final void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected");
        manager.sipService = null;
    }

    private static final String TAG = "PjService";
}
