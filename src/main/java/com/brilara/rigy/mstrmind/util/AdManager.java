/*
 * Singleton that owns one AdMob interstitial and limits how often it appears. Construction
 * initialises MobileAds, wires a close listener that reloads, starts the first load and starts the
 * clock. showAd counts a skip and returns until the whole seconds since lastTimestamp plus the
 * banked elapsedSeconds reach intervalSeconds. After that it shows the ad if one is loaded,
 * otherwise it requests another, and resetState restarts the count. startTimer, accumulateElapsed
 * and resetTimer all work on that same timestamp and bank.
 */
package com.brilara.rigy.mstrmind.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.ads.AdRequests;

import java.util.Date;

public class AdManager {
    private static long intervalSeconds = 200;
    private static int shownCount = 0;
    private Context context;
    private static AdManager instance = null;
    private InterstitialAd interstitial;
    private boolean loaded;
    private long lastTimestamp;
    private boolean testMode = false; //when true, register test devices with each request
    private int skipCount = 0;
    private long elapsedSeconds = 0;

    protected AdManager(Context context) {
        this.context = context;

        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed (){
                // Reloading on close means an ad shown by showAd is replaced before the next
                // interval ends.
                loadAd();
            }});
        loaded = true; //don't wait for the first ad before starting
        loadAd();

        resetTimer();
    }

    /**
     * The first context passed creates the instance; later calls ignore their argument.
     */
    public static AdManager getInstance (Context context){
        if (instance==null) instance = new AdManager(context);
        return instance;
    }

    private AdRequest buildRequest(){
        return newRequestBuilder().build();
    }

    private AdRequest.Builder newRequestBuilder(){
        AdRequest.Builder builder = AdRequests.newAdRequest();
        if (testMode){
            builder.addTestDevice("B6F993C5AD61282D16A8EB419B887D87");
            builder.addTestDevice("3EC271D1D4F7E291405FE4CA1A97668B");
        }
        return builder;
    }

    private void loadAd(){
        AdRequest adRequest = buildRequest();
        interstitial.loadAd(adRequest);
    }

    public AdRequest getRequest(){
        return buildRequest();
    }

    public void startTimer(){
        lastTimestamp = new Date().getTime();
    }

    /**
     * Adds whole seconds since lastTimestamp to the bank without moving lastTimestamp; integer
     * division drops the fraction, so 59.9 seconds adds 59.
     */
    public void accumulateElapsed(){
        long now = new Date().getTime();
        elapsedSeconds += (now-lastTimestamp)/1000;
    }

    public void resetTimer(){
        lastTimestamp = new Date().getTime();
    }

    private boolean isIntervalElapsed(){
        if (!loaded) return false;
        long now = new Date().getTime();
        long diff = now-lastTimestamp;
        // Example: 150 banked seconds and a timestamp taken 60.5 seconds ago give 60 + 150 = 210,
        // which reaches 200, so the interval counts as elapsed.
        long total = diff/1000+elapsedSeconds;
        if (total >= intervalSeconds){
            return true;
        }
        else {
            return false;
        }
    }

    private boolean isWaiting(){
        return !isIntervalElapsed();
    }

    private void resetState(){
        skipCount = 0;
        elapsedSeconds = 0;
        loaded = true;
        resetTimer();
    }

    public void showAd(){
        if (isWaiting()){
            ++skipCount;
            return;
        }
        if (interstitial.isLoaded()){
            interstitial.show();
        } else {
            // The last load failed or has not finished, and only a closed ad loads the next one.
            loadAd();
        }
        // Runs after both branches, so a call that only starts a new load also restarts the wait.
        resetState();
    }
}
