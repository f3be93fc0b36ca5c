// Stand-in for the ads SDK's start-up entry point: records the app id it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static final String TAG = "AdsStub";

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Only logs; the SDK would start here.
        Log.i(TAG, "initialize appId=" + appId);
    }
}
