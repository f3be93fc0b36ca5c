// Stand-in for the games SDK's leaderboards (i) and achievements (g) entry points: logs what the
// app submits; nothing is sent anywhere.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.f;

/**
 * Submissions and unlocks are dropped with a warning when the client is null or disconnected; the
 * leaderboard intent is built without that check.
 */
public final class b_2 {
    static final String TAG = "GamesStub";
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private b_2() {
    }

    private static boolean connected(f client, String what) {
        if (client == null || !client.isConnected()) {
            Log.w(TAG, what + " ignored: client not connected");
            return false;
        }
        return true;
    }

    /** Leaderboards. */
    public static final class i {
        private i() {
        }

        public static void a(f client, String leaderboardId, long score) {
            if (connected(client, "submitScore " + leaderboardId + " " + score)) {
                Log.i(TAG, "submitScore leaderboard=" + leaderboardId + " score=" + score);
            }
        }

        public static Intent a(f client, String leaderboardId) {
            Log.i(TAG, "leaderboardIntent leaderboard=" + leaderboardId);
            Intent intent = new Intent(ACTION_VIEW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            return intent;
        }
    }

    /** Achievements. */
    public static final class g {
        private g() {
        }

        public static void a(f client, String achievementId) {
            if (connected(client, "unlock " + achievementId)) {
                Log.i(TAG, "unlock achievement=" + achievementId);
            }
        }
    }
}
