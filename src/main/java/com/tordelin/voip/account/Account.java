package com.tordelin.voip.account;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

public final class Account {
    public static final Account EMPTY = new Account();

    private static LruCache cache;

    public String accountId;

    public int type;

    public String name;

    public boolean valid;

    public Uri avatar;

    public String token;

    /**
     * Returns the cached {@link Account} for {@code accountId}, creating it in the cache if needed.
     * An empty {@code accountId} yields {@link #EMPTY}.
     *
     * @param context The {@link Context} for the operation.
     * @param accountId The accountId for the {@link Account} you want.
     * @return The Account for the accountId.
     */
    public static Account get(Context context, String accountId) {
        Account account;
        if (TextUtils.isEmpty(accountId)) {
            account = EMPTY;
        } else {
            if (cache == null) {
                cache = new AccountCache(context);
            }
            synchronized (cache) {
                account = (Account) cache.get(accountId);
            }
        }
        return account;
    }
}
