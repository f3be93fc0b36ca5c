/*
 * Keeps an apiClient created in onCreate, with this activity passed as both of its callback
 * listeners, and a GameHelper inner object that shares it. startSignIn either submits the score
 * straight away when already connected or asks apiClient to connect, after which onConnected
 * submits it. Subclasses supply submitScore and onSignOut. connectOnStart only feeds
 * shouldAutoSignIn.
 */
package com.brilara.rigy.mstrmind.base;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.f;

/**
 * Activity with a Play Games sign-in. Once signed in it calls submitScore; signing out through
 * getGameHelper().disconnect() calls onSignOut.
 */
public abstract class BaseActivity extends Activity implements f.b, f.c {
    private f apiClient;
    private GameHelper gameHelper;
    /**
     * True by default, so shouldAutoSignIn answers yes until setConnectOnStart(false) is called or
     * a connection exists.
     */
    private boolean connectOnStart = true;

    public abstract void submitScore();

    public abstract void onSignOut();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so every other method assumes onCreate has run.
        apiClient = new f(this, this, this);
        gameHelper = new GameHelper();
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public boolean shouldAutoSignIn() {
        return connectOnStart && !isSignedIn();
    }

    public void startSignIn() {
        if (isSignedIn()) {
            submitScore();
        } else {
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle hint) {
        submitScore();
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public f getApiClient() {
        return apiClient;
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    /**
     * Drops the connection when the activity goes, without signing the player out.
     */
    public void releaseGameHelper() {
        apiClient.disconnect();
    }

    /**
     * Inner, not static, so it disconnects this activity's apiClient; unlike releaseGameHelper it
     * also calls onSignOut.
     */
    public class GameHelper {
        public void disconnect() {
            apiClient.disconnect();
            onSignOut();
        }
    }
}
