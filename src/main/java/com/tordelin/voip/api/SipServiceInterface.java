package com.tordelin.voip.api;

import android.os.Bundle;

/**
 * What the SIP service offers to its clients.
 */
public interface SipServiceInterface {

	/**
	 * Places a call to callee from the account with id accountId; options may be null.
	 */
	void makeCall(String callee, int accountId, Bundle options);
}
