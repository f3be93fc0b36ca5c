/*
 * Passes fixed account settings and options to f's a method and checks the session held in the
 * plus.internal.c it returns. The checks cover the account name, the scopes in the settings'
 * order, the app's package name in two fields, and the requested actions. Null options give an
 * empty actions array, and given options list their actions in order.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.c;
import com.google.android.gms.plus.internal.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlusClientBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A LinkedHashSet keeps the two scopes in insertion order, which the scope array comparison
     * depends on.
     */
    private final c settings = new c(new Account("player@example.com", "com.google"),
            new LinkedHashSet<>(List.of("scope.profile", "scope.login")));

    private com.google.android.gms.plus.internal.c build(Object options) {
        // Both listener arguments are null; the tests only inspect the returned object, cast to
        // the plus.internal.c client type.
        return (com.google.android.gms.plus.internal.c) new f().a(context, Looper.getMainLooper(), settings, options, null, null);
    }

    @Test
    public void buildsASessionForTheAccountScopesAndPackageWithDefaultOptions() {
        com.google.android.gms.plus.internal.c client = build(null);
        e session = client.session;
        assertSame(settings, client.settings);
        assertEquals("player@example.com", session.accountName);
        assertArrayEquals(new String[]{"scope.profile", "scope.login"}, session.scopes);
        assertEquals(context.getPackageName(), session.packageName);
        assertEquals(context.getPackageName(), session.applicationPackage);
        assertArrayEquals(new String[0], session.actions);
    }

    @Test
    public void givenOptionsSupplyTheSessionActions() {
        com.google.android.gms.plus.c.a options = new com.google.android.gms.plus.c.a();
        options.a.add("AddActivity");
        options.a.add("ReviewActivity");
        assertArrayEquals(new String[]{"AddActivity", "ReviewActivity"}, build(options).session.actions);
    }
}
