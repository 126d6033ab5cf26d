/*
 * LruCache that builds Account entries on a cache miss. Its create method calls VoipApi.request
 * with the account id and returns a new Account whose only set field is that accountId.
 */
package com.tordelin.voip.account;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.tordelin.voip.api.VoipApi;

final class AccountCache extends LruCache {

    final Context context;

    public AccountCache(Context context) {
        super(4 * 1024 * 1024); // maximum 4M
        this.context = context;
    }

    @Override
    protected final Object create(Object o) {
        String accountId = (String) o;
        VoipApi.request(VoipApi.request(accountId));
        Account account = new Account();
        account.accountId = accountId;
        return account;
    }
}
