// Stand-in for the ads SDK's interstitial: loadAd makes an ad ready at once; show "closes" it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        Log.i(MobileAds.TAG, "setAdUnitId " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The ad is ready at once and the load never fails, unlike the SDK's asynchronous load.
        loaded = true;
        Log.i(MobileAds.TAG, "loadAd unit=" + adUnitId + " " + request);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(MobileAds.TAG, "show unit=" + adUnitId);
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
