// Stand-in for the Play services reader of field-tagged parcels.
//
// Format (this stand-in's own): every field starts with a header int whose low 16 bits are the
// field id and whose high 16 bits are the field's size in bytes; a size of 0xFFFF means the real
// size follows as the next int. An object starts with such a header whose id is OBJECT_HEADER
// (20293) and whose size is the byte length of all its fields. Ints and booleans take 4 bytes
// (a boolean is an int, non-zero = true); a String field holds Parcel.writeString data, and a size
// of 0 means null.
package com.google.android.gms.common.internal.a;

import android.os.Parcel;
import android.util.Log;

public final class b {
    public static final int OBJECT_HEADER = 20293;
    private static final String TAG = "ParcelStub";

    private b() {
    }

    /** Reads the object header; returns the end position of the object. */
    public static int b(Parcel parcel) {
        int header = a(parcel);
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (a(header) != OBJECT_HEADER) {
            throw new a("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new a("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        Log.d(TAG, "object start=" + start + " end=" + end);
        return end;
    }

    /** Reads a field header. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int a(int header) {
        return header & 0xFFFF;
    }

    /** Reads an int field. */
    public static int d(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt();
    }

    /** Reads a boolean field (stored as an int). */
    public static boolean c(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /** Reads a String field; leaves the position at the field's end. */
    public static String j(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Skips a field. */
    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    private static int size(Parcel parcel, int header) {
        int size = (header >>> 16) & 0xFFFF;
        return size == 0xFFFF ? parcel.readInt() : size;
    }

    private static void expectSize(Parcel parcel, int header, int expected) {
        int size = size(parcel, header);
        if (size != expected) {
            throw new a("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")",
                    parcel);
        }
    }

    /** Thrown when a parcel does not match the format. */
    public static class a extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public a(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
