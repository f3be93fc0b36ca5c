// Stand-in for the Play services collection helper: collection of strings to an array.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class r {
    private r() {
    }

    public static String[] a(Collection<String> values) {
        return values == null ? new String[0] : values.toArray(new String[0]);
    }
}
