/*
 * Gives callers an AdMob request builder whose network extras cap the ad content rating at "G";
 * callers can add more to the builder before building it.
 */
package com.brilara.rigy.mstrmind.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdRequests {
    public static AdRequest.Builder newAdRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "G");
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
    }
}
