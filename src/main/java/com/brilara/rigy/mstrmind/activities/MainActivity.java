/*
 * Hosts the fragments in main_frame and runs startup. onCreate sets up the singletons, reads the
 * stored version, and when the installed version code differs it saves the new one and calls
 * handleVersionChange, which logs an analytics event and, for stored versions 1 to 9, re-keys old
 * challenge records. signIn, submitScore and onActivityResult share the leaderboardPending flag,
 * so the leaderboard opens at most once after a sign-in the user started. onBackPressed pops
 * fragments before leaving the activity.
 */
package com.brilara.rigy.mstrmind.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.games.b_2;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.aplications.AnalyticsApplication;
import com.brilara.rigy.mstrmind.base.BaseActivity;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.ui.ButtonStyler;
import com.brilara.rigy.mstrmind.util.PegImages;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.brilara.rigy.mstrmind.util.SoundPlayer;

public class MainActivity extends BaseActivity {
    /**
     * Static, so the value outlives one activity instance within the process; it holds the version
     * last saved in settings.
     */
    protected static int storedVersion;
    private int currentVersion;
    /**
     * Set only by a user-started signIn and cleared when submitScore opens the leaderboard, on
     * automatic sign-in, and on request code 0.
     */
    private boolean leaderboardPending = false;

    /**
     * Only the persisted value changes; the static storedVersion keeps the old number so
     * handleVersionChange can still report it.
     */
    private void saveVersion(int versionCode) {
        if (storedVersion != versionCode) {
            SettingsStore.getInstance().saveCurrentVersion(versionCode);
        }
    }

    private void handleVersionChange() {
        // A stored version of 0 is treated as a new install.
        if (storedVersion == 0) {
            AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("New Install v." + this.currentVersion).build());
        } else {
            // Stored versions 1 through 9 only; a later version skips the migration.
            if (storedVersion > 0 && storedVersion < 10) {
                // Records saved under the old descriptive keys are re-saved under index-based keys
                String[] oldIds = new String[]{"challenge_3_4_true_false_0", "challenge_3_4_false_false_3", "challenge_3_4_true_false_3", "challenge_3_4_true_true_3", "challenge_3_5_true_false_0", "challenge_3_5_false_false_4", "challenge_3_5_true_false_4", "challenge_3_5_true_true_3", "challenge_3_6_true_false_0", "challenge_3_6_false_false_5", "challenge_3_6_true_false_5", "challenge_3_6_true_true_4", "challenge_3_7_true_false_0", "challenge_3_7_false_false_5", "challenge_3_7_true_false_5", "challenge_3_7_true_true_4", "challenge_3_8_true_false_0", "challenge_3_8_false_false_6", "challenge_3_8_true_false_6", "challenge_3_8_true_true_5", "challenge_4_4_true_false_0", "challenge_4_4_false_false_4", "challenge_4_4_true_false_4", "challenge_4_4_true_true_3", "challenge_4_5_true_false_0", "challenge_4_5_false_false_5", "challenge_4_5_true_false_5", "challenge_4_5_true_true_4", "challenge_4_6_true_false_0", "challenge_4_6_false_false_5", "challenge_4_6_true_false_5", "challenge_4_6_true_true_5", "challenge_4_7_true_false_0", "challenge_4_7_false_false_6", "challenge_4_7_true_false_6", "challenge_4_7_true_true_6", "challenge_4_8_true_false_0", "challenge_4_8_false_false_7", "challenge_4_8_true_false_7", "challenge_4_8_true_true_7", "challenge_5_5_true_false_0", "challenge_5_5_false_false_6", "challenge_5_5_true_false_7", "challenge_5_5_true_true_7", "challenge_5_6_true_false_0", "challenge_5_6_false_false_7", "challenge_5_6_true_false_7", "challenge_5_6_true_true_7", "challenge_5_7_true_false_0", "challenge_5_7_false_false_7", "challenge_5_7_true_false_7", "challenge_5_7_true_true_8", "challenge_5_8_true_false_0", "challenge_5_8_false_false_10", "challenge_5_8_true_false_10", "challenge_5_8_true_true_10", "challenge_6_6_true_false_0", "challenge_6_6_false_false_10", "challenge_6_6_true_false_10", "challenge_6_6_true_true_10", "challenge_6_7_true_false_0", "challenge_6_7_false_false_10", "challenge_6_7_true_false_10", "challenge_6_7_true_true_10", "challenge_6_8_true_false_0", "challenge_6_8_false_false_12", "challenge_6_8_true_false_12", "challenge_6_8_true_true_12"};
                // The array index becomes the new id, so the order of oldIds fixes the mapping:
                // oldIds[5], "challenge_3_5_false_false_4", is saved again as "challenge_5".
                for (int i = 0; i < oldIds.length; i++) {
                    String oldId = oldIds[i];
                    // Keys that are absent are skipped, and nothing here deletes the old key after
                    // copying.
                    if (SettingsStore.getInstance().hasKey(oldId)) {
                        ChallengeRecord oldRecord = SettingsStore.getInstance().loadPlayerRecord(oldId);
                        oldRecord.setGameId("challenge_" + i);
                        SettingsStore.getInstance().savePlayerRecord(oldRecord);
                    }
                }
            }
            AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Update from: " + storedVersion).build());
        }
    }

    private boolean checkVersionChanged() {
        // readVersionCode yields 0 if the package info can't be read.
        this.currentVersion = readVersionCode();
        if (storedVersion == this.currentVersion) {
            return false;
        }
        saveVersion(this.currentVersion);
        return true;
    }

    private void initServices() {
        PegImages.getInstance();
        ButtonStyler.getInstance().init(this);
        SettingsStore.getInstance().init(this);
        SoundPlayer.getInstance().initPool(this);
    }

    private void loadStoredVersion() {
        storedVersion = SettingsStore.getInstance().getCurrentVersion();
        setConnectOnStart(SettingsStore.getInstance().isConnectToPlay());
    }

    /**
     * Returns the manifest versionCode, or 0 when the package lookup fails.
     */
    private int readVersionCode() {
        int versionNumber = 0;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pInfo != null) {
            versionNumber = pInfo.versionCode;
        }
        return versionNumber;
    }

    /**
     * Persists the connect preference and marks the leaderboard to open once submitScore runs
     * after sign-in.
     */
    public void signIn() {
        SettingsStore.getInstance().saveConnectToPlay(true);
        this.leaderboardPending = true;
        startSignIn();
    }

    @Override
    public void onSignOut() {
        SettingsStore.getInstance().saveConnectToPlay(false);
    }

    @Override
    public void submitScore() {
        if (isSignedIn()) {
            unlockAchievements();
            // The float total is scaled by 100 and truncated: a total of 12.5 becomes 1250.
            long myScore = (long) (SettingsStore.getInstance().getTotalScore() * 100.0f);
            // A total of zero or less is never sent.
            if (myScore > 0) {
                b_2.i.a(getApiClient(), getString(R.string.leaderboard_id), myScore);
            }
            if (this.leaderboardPending) {
                // Request code 2 is the one onActivityResult checks for the reconnect response.
                startActivityForResult(b_2.i.a(getApiClient(), getString(R.string.leaderboard_id)), 2);
                this.leaderboardPending = false;
            }
        }
    }

    public void unlockAchievements() {
        if (isSignedIn()) {
            float myScore = SettingsStore.getInstance().getTotalScore();
            // The comparisons are strict and independent, so every threshold passed triggers its
            // call each time: 25000 triggers 1000, 5000, 10000 and 20000, while exactly 20000 does
            // not trigger the 20000 one.
            if (Float.compare(myScore, 1000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_1000));
            }
            if (Float.compare(myScore, 5000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_5000));
            }
            if (Float.compare(myScore, 10000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_10000));
            }
            if (Float.compare(myScore, 20000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_20000));
            }
            if (Float.compare(myScore, 30000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_30000));
            }
            if (Float.compare(myScore, 40000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_40000));
            }
            if (Float.compare(myScore, 50000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_50000));
            }
            if (Float.compare(myScore, 60000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_60000));
            }
            if (Float.compare(myScore, 70000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_70000));
            }
            if (Float.compare(myScore, 80000.0f) > 0) {
                b_2.g.a(getApiClient(), getString(R.string.achievement_80000));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        switch (requestCode) {
            case 0:
                // Clears the flag before restarting sign-in, so this retry will not open the
                // leaderboard.
                this.leaderboardPending = false;
                startSignIn();
                break;
            case 2:
                // 10001: the games client has to reconnect
                if (10001 == responseCode) {
                    getGameHelper().disconnect();
                    break;
                }
                break;
        }
        // super always receives the result, whatever the request code.
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Fragments are popped first; the activity only closes once the back stack is empty.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before loadStoredVersion, which reads from the SettingsStore set up here.
        initServices();
        loadStoredVersion();
        if (checkVersionChanged()) {
            handleVersionChange();
        }
        // An automatic sign-in clears leaderboardPending, so the leaderboard does not open on
        // launch.
        if (shouldAutoSignIn()) {
            this.leaderboardPending = false;
            startSignIn();
        }
        // Only on first creation; after a recreate the FragmentManager restores its fragments, and
        // adding here again would stack a second MainFragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout).add(R.id.main_frame, new MainFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the game helper before the activity's own teardown.
        releaseGameHelper();
        super.onDestroy();
    }
}
