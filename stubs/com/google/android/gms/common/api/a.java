// Stand-in for the Play services API descriptor: the client builder type (a_2) and the built
// client type (f) that the Plus builder names.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class a {
    private a() {
    }

    /** Builds the client of an API. */
    public abstract static class a_2 {
        /** Priority of the API. */
        public abstract int a();

        public abstract f a(Context context, Looper looper, com.google.android.gms.common.internal.c settings,
                Object options, com.google.android.gms.common.api.f.b connectionCallbacks,
                com.google.android.gms.common.api.f.c connectionFailedListener);
    }

    /** A built client. */
    public interface f {
    }
}
