// Stand-in for the Plus SDK's client: holds what it was built with and does nothing else.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.f;

/**
 * Keeps each argument in a public field and logs the session's account and package, or null when
 * session is null.
 */
public class c implements a.f {
    public final Context context;
    public final Looper looper;
    public final com.google.android.gms.common.internal.c settings;
    public final e session;
    public final f.b connectionCallbacks;
    public final f.c connectionFailedListener;

    public c(Context context, Looper looper, com.google.android.gms.common.internal.c settings, e session,
            f.b connectionCallbacks, f.c connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
        this.session = session;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        Log.i("PlusStub", "client built for " + (session == null ? null : session.accountName)
                + " package=" + (session == null ? null : session.packageName));
    }
}
