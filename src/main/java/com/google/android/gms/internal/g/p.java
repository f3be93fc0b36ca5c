/*
 * Rebuilds an h.e object from a Parcel. It reads until the data position reaches the end value
 * computed first, switches on a field number taken from each header, and stores the value in a
 * local of the matching type: ints for fields 1 and 10, a boolean for 7, and strings for the rest.
 * Each number handled is added to presentFields, and the set and all ten values go to the h.e
 * constructor. Fields the parcel lacks keep their defaults of null, 0 or false.
 */
package com.google.android.gms.internal.g;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class p implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String field2Value = null;
        int end = com.google.android.gms.common.internal.a.b.b(parcel);
        // Records which field numbers occurred: a parcel holding only fields 2 and 7 gives {2, 7},
        // and the other values stay at their defaults.
        Set<Integer> presentFields = new HashSet<>();
        String field3Value = null;
        String field4Value = null;
        String field5Value = null;
        String field6Value = null;
        boolean field7Flag = false;
        String field8Value = null;
        String field9Value = null;
        int field1Value = 0;
        int field10Value = 0;
        while (parcel.dataPosition() < end) {
            // Assigned in every handled case so the shared add after the switch knows which number
            // to record.
            int fieldId;
            int header = com.google.android.gms.common.internal.a.b.a(parcel);
            switch (com.google.android.gms.common.internal.a.b.a(header)) {
                case 1:
                    fieldId = 1;
                    field1Value = com.google.android.gms.common.internal.a.b.d(parcel, header);
                    break;
                case 2:
                    fieldId = 2;
                    field2Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 3:
                    fieldId = 3;
                    field3Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 4:
                    fieldId = 4;
                    field4Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 5:
                    fieldId = 5;
                    field5Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 6:
                    fieldId = 6;
                    field6Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 7:
                    fieldId = 7;
                    field7Flag = com.google.android.gms.common.internal.a.b.c(parcel, header);
                    break;
                case 8:
                    fieldId = 8;
                    field8Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 9:
                    fieldId = 9;
                    field9Value = com.google.android.gms.common.internal.a.b.j(parcel, header);
                    break;
                case 10:
                    fieldId = 10;
                    field10Value = com.google.android.gms.common.internal.a.b.d(parcel, header);
                    break;
                default:
                    // Unknown field: skip it without recording it
                    com.google.android.gms.common.internal.a.b.b(parcel, header);
                    // continue bypasses the add below, so unknown numbers never enter
                    // presentFields.
                    continue;
            }
            // If a number repeats, the set keeps one entry and the later value overwrites the
            // earlier one.
            presentFields.add(fieldId);
        }
        // Ending past end means a field read beyond the allowed size, so the parcel is rejected.
        if (parcel.dataPosition() != end) {
            throw new com.google.android.gms.common.internal.a.b.a("Overread allowed size end=" + end, parcel);
        }
        // The argument order must match the h.e constructor: the set, then fields 1 to 10.
        return new h.e(presentFields, field1Value, field2Value, field3Value, field4Value, field5Value, field6Value, field7Flag, field8Value, field9Value, field10Value);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of nulls of the requested length, typed as h.e.
        return new h.e[i];
    }
}
