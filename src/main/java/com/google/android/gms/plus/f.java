/*
 * Subclass of a.a_2 whose a() returns 2 and whose factory builds a plus.internal.c client. When no
 * options are passed it uses a default c.a. The client is built from a plus.internal.e made of the
 * settings' account name, the settings' e() value passed through r.a, the options' collection as a
 * string array, an empty array, and the package name twice.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.util.r;
import com.google.android.gms.plus.internal.PlusCommonExtras;

final class f extends a.a_2 {
    f() {
    }

    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final a.f a(Context context, Looper looper, com.google.android.gms.common.internal.c settings, Object options,
            com.google.android.gms.common.api.f.b connectionCallbacks, com.google.android.gms.common.api.f.c connectionFailedListener) {
        c.a plusOptions = (c.a) options;
        // A null options argument is replaced with a default c.a so the collection read below
        // always has an object.
        if (plusOptions == null) {
            plusOptions = new c.a();
        }
        return new com.google.android.gms.plus.internal.c(context, looper, settings, new com.google.android.gms.plus.internal.e(settings.b().name, r.a(settings.e()), plusOptions.a.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), connectionCallbacks, connectionFailedListener);
    }
}
