package com.tordelin.voip.api;

import android.util.Log;

/**
 * Requests of the VoIP layer; AccountCache asks one for each account it creates.
 */
public class VoipApi {

	private static final String TAG = "VoipApi";

	/**
	 * Logs the request and hands it back, so requests can be chained.
	 */
	public static String request(String request) {
		Log.d(TAG, "request " + request);
		return request;
	}
}
