// Stand-in for the Play services holder of the value that the parcel creator p builds (e).
package com.google.android.gms.internal.g;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class h {
    private h() {
    }

    /** The value read by p: fields 1 to 10 of the parcel, and which of them were present. */
    public static final class e {
        public final Set<Integer> presentFields;
        public final int field1;
        public final String field2;
        public final String field3;
        public final String field4;
        public final String field5;
        public final String field6;
        public final boolean field7;
        public final String field8;
        public final String field9;
        public final int field10;

        public e(Set<Integer> presentFields, int field1, String field2, String field3, String field4,
                String field5, String field6, boolean field7, String field8, String field9, int field10) {
            this.presentFields = Collections.unmodifiableSet(new HashSet<>(presentFields));
            this.field1 = field1;
            this.field2 = field2;
            this.field3 = field3;
            this.field4 = field4;
            this.field5 = field5;
            this.field6 = field6;
            this.field7 = field7;
            this.field8 = field8;
            this.field9 = field9;
            this.field10 = field10;
        }
    }
}
