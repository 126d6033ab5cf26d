package com.tordelin.voip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void emptyIdGivesEmptyAndEachIdOneCachedAccount() {
		Context c = RuntimeEnvironment.getApplication();
		assertSame(Account.EMPTY, Account.get(c, ""));
		assertSame(Account.EMPTY, Account.get(c, null));
		Account a = Account.get(c, "1001");
		assertEquals("1001", a.accountId);
		assertSame(a, Account.get(c, "1001"));
		assertNotSame(a, Account.get(c, "1002"));
	}
}
