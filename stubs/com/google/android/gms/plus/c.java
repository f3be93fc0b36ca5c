// Stand-in for the Plus API holder: only its options type (a) is used.
package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private c() {
    }

    /** Plus options: the action strings requested. */
    public static class a {
        public final List<String> a = new ArrayList<>();
    }
}
