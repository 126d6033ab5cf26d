package com.tordelin.voip.api;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder the SIP service returns from onBind; the service runs in the app's process.
 */
public abstract class SipServiceBinder extends Binder implements SipServiceInterface {

	/**
	 * The service behind a binder got in onServiceConnected, or null when it is not a SipServiceBinder.
	 */
	public static SipServiceInterface asInterface(IBinder binder) {
		if (binder instanceof SipServiceInterface) {
			return (SipServiceInterface) binder;
		}
		return null;
	}
}
