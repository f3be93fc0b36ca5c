// Stand-in for the ads SDK's banner view: an empty View that logs the requests it is asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner for the request. */
    public void a(AdRequest request) {
        // Only logs; the SDK would fetch and show an ad.
        Log.i(MobileAds.TAG, "banner load " + request);
    }
}
