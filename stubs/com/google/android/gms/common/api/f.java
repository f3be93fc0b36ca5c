// Stand-in for the Play services API client used by the games calls: connect signs a local
// player in at once, disconnect signs out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class f {
    static final String TAG = "GamesStub";

    private final b callbacks;
    private boolean connected;

    public f(Context context, b callbacks, c failedListener) {
        this.callbacks = callbacks;
    }

    public void connect() {
        // Connects at once and never fails; the SDK's client connects asynchronously and may
        // report failure.
        connected = true;
        Log.i(TAG, "connect: local player signed in");
        if (callbacks != null) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
        Log.i(TAG, "disconnect: signed out");
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connection callbacks. */
    public interface b {
        void onConnected(Bundle hint);
    }

    /** Connection failure listener (never called by this stand-in). */
    public interface c {
    }
}
