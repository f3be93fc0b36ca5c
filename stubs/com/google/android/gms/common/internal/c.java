// Stand-in for the Play services client settings: the account and the scopes a client is built with.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class c {
    private final Account account;
    private final Set<String> scopes;

    public c(Account account, Set<String> scopes) {
        this.account = account;
        this.scopes = scopes == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    /** The account. */
    public Account b() {
        return account;
    }

    /** The scopes. */
    public Set<String> e() {
        return scopes;
    }
}
