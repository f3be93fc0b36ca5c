package com.brilara.rigy.mstrmind.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.c_2;

public final class AdRequests {
    public static c_2.a buildAdRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "G");
        return new c_2.a().a(AdMobAdapter.class, bundle);
    }
}
