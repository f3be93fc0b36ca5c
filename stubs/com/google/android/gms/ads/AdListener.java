// Stand-in for the ads SDK's ad event listener: only the close event is delivered.
package com.google.android.gms.ads;

/**
 * The SDK's listener also has load and failure callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
