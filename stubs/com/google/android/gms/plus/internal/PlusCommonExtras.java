// Stand-in for the Plus SDK's common extras: an empty value.
package com.google.android.gms.plus.internal;

public class PlusCommonExtras {
}
