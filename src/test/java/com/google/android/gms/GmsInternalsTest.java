/*
 * Writes field-tagged parcels by hand and checks what p's createFromParcel makes of them. The
 * fields are nested inside a header whose id is b.OBJECT_HEADER. One test mixes known, absent and
 * unknown ids; the other shrinks the object size so that a string runs past its end, and expects
 * b.a.
 */
package com.google.android.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.a.b;
import com.google.android.gms.internal.g.h;
import com.google.android.gms.internal.g.p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class GmsInternalsTest {
    /** Writes a header (size in the high 16 bits, id in the low 16) followed by the body; returns its size. */
    private static int field(Parcel parcel, int id, Consumer<Parcel> body) {
        int headerAt = parcel.dataPosition();
        // The body's size is known only after the body is written, so a zero placeholder holds the
        // header's place until it is patched.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        body.accept(parcel);
        int end = parcel.dataPosition();
        parcel.setDataPosition(headerAt);
        // For field 1 holding one int, the body is 4 bytes, so the header is (4 << 16) | 1. Sizes
        // must stay below 0xFFFF, which b reads as a size given in the next int.
        parcel.writeInt(((end - start) << 16) | id);
        parcel.setDataPosition(end);
        return end - start;
    }

    @Test
    public void creatorReadsKnownFieldsAndSkipsUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        field(parcel, b.OBJECT_HEADER, o -> {
            field(o, 1, q -> q.writeInt(42));
            field(o, 3, q -> q.writeString("alpha"));
            // Id 15 is none of h.e's fields 1 to 10, so it has to be skipped by its size before
            // field 7 can be read.
            field(o, 15, q -> q.writeString("unknown"));
            field(o, 7, q -> q.writeInt(1));
            field(o, 8, q -> q.writeString("beta"));
        });
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);

        h.e value = (h.e) new p().createFromParcel(parcel);
        assertEquals(Set.of(1, 3, 7, 8), value.presentFields);
        assertEquals(42, value.field1);
        assertEquals("alpha", value.field3);
        assertTrue(value.field7);
        assertEquals("beta", value.field8);
        // Fields 2 and 10 were never written, so they stay null and 0 and are left out of
        // presentFields.
        assertNull(value.field2);
        assertEquals(0, value.field10);
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void creatorRejectsFieldsThatOverrunTheObject() {
        Parcel parcel = Parcel.obtain();
        field(parcel, b.OBJECT_HEADER, o -> {
            field(o, 1, q -> q.writeInt(42));
            field(o, 2, q -> q.writeString("overrun"));
        });
        parcel.setDataPosition(0);
        // 12 bytes: field 1 (8) and the header of field 2, whose string then runs past the end
        parcel.writeInt((12 << 16) | b.OBJECT_HEADER);
        parcel.setDataPosition(0);

        b.a error = assertThrows(b.a.class, () -> new p().createFromParcel(parcel));
        assertTrue(error.getMessage().startsWith("Overread"));
        parcel.recycle();
    }
}
