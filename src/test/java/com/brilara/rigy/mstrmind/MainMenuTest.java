/*
 * Exercises the main menu and the flows it opens: install and upgrade handling at launch, sharing,
 * the leaderboard banner, settings, rules, the privacy page and back navigation. Tests that need
 * stored values write them through store() before creating TestApp, because launching the activity
 * is what reads them. Results from the analytics and games stubs are checked through their log
 * tags in ShadowLog.
 */
package com.brilara.rigy.mstrmind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilara.rigy.mstrmind.activities.GameFragment;
import com.brilara.rigy.mstrmind.activities.MainFragment;
import com.brilara.rigy.mstrmind.activities.RulesFragment;
import com.brilara.rigy.mstrmind.activities.SettingsFragment;
import com.brilara.rigy.mstrmind.activities.ViewLocalHtmlActivity;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.google.android.gms.games.b_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Stays null until a test launches the app, so tearDown closes only what was started.
     */
    private TestApp app;

    @After
    public void tearDown() {
        if (app != null) app.close();
    }

    /**
     * Initialises the singleton with the Robolectric application before returning it, so values
     * can be written before any activity exists.
     */
    private static SettingsStore store() {
        SettingsStore.getInstance().init(RuntimeEnvironment.getApplication());
        return SettingsStore.getInstance();
    }

    /**
     * Joins every message logged under the tag with newlines, so one contains check covers the
     * whole log.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Taps a preference's row in the settings list, as a player does. */
    private void tapPreference(String key) {
        PreferenceFragment settings = (PreferenceFragment) app.screen();
        Preference pref = settings.findPreference(key);
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        TestApp.idle();
    }

    @Test
    public void firstStartRecordsVersionAndReportsNewInstall() {
        app = new TestApp();
        // A store with no saved version is treated as a new install: version 10 is saved and the
        // analytics stub logs New Install.
        assertEquals(10, SettingsStore.getInstance().getCurrentVersion());
        assertTrue(log("AnalyticsStub").contains("New Install"));
    }

    @Test
    public void upgradeResavesOldChallengeRecordUnderItsIndex() {
        // A saved version of 9 makes launch run the upgrade. The upgrade moves the old long-form
        // challenge key to the index key challenge_30, with score and history intact.
        store().saveCurrentVersion(9);
        ChallengeRecord old = new ChallengeRecord();
        old.setGameId("challenge_4_6_true_false_5");
        old.setBestScore(321.5f);
        old.setHistory("4.0|2");
        store().savePlayerRecord(old);

        app = new TestApp();

        ChallengeRecord moved = SettingsStore.getInstance().loadPlayerRecord("challenge_30");
        assertEquals(321.5f, moved.getBestScore(), 0f);
        assertEquals("4.0|2", moved.getHistory());
    }

    @Test
    public void shareBannerOffersTheTotalScore() {
        store().saveTotalScore(1234.5f);
        app = new TestApp();
        app.banner(R.id.banner_layer_share);

        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.activity.getString(R.string.app_name)));
        // Matches the text against formatScore, so the expected total follows the calculator's
        // two-decimal format.
        assertTrue(text, text.contains(ScoreCalculator.getInstance().formatScore(1234.5f)));
    }

    @Test
    public void leaderboardSubmitsScoreAndSignOutSticks() {
        // A total of 5500 passes the 1000 and 5000 achievement marks but not 10000. It is
        // submitted as 550000, which is the total times 100.
        store().saveTotalScore(5500f);
        app = new TestApp();
        app.banner(R.id.banner_layer_leaderboard);

        String games = log("GamesStub");
        assertTrue(games.contains("unlock achievement=achievement_1000"));
        assertTrue(games.contains("unlock achievement=achievement_5000"));
        assertFalse(games.contains("achievement_10000"));
        assertTrue(games.contains("submitScore leaderboard=leaderboard_total_score score=550000"));
        ShadowActivity.IntentForResult board = shadowOf(app.activity).getNextStartedActivityForResult();
        // The leaderboard is opened for a result with request code 2.
        assertEquals(2, board.requestCode);
        assertEquals(b_2.ACTION_VIEW_LEADERBOARD, board.intent.getAction());

        // Returning result code 10001 for that request turns the connect setting off. After a
        // relaunch with the log cleared, no connect message appears, so the choice lasts across
        // launches.
        shadowOf(app.activity).receiveResult(board.intent, 10001, null);
        assertFalse(SettingsStore.getInstance().isConnectToPlay());
        app.close();

        ShadowLog.clear();
        app = new TestApp();
        assertTrue(ShadowLog.getLogsForTag("GamesStub").stream().noneMatch(l -> l.msg.startsWith("connect")));
    }

    @Test
    public void settingsChangeIsWhatTheGameReads() {
        app = new TestApp();
        app.banner(R.id.banner_layer_settings);
        assertTrue(app.screen() instanceof SettingsFragment);

        // Tapping the row flips the left-to-right setting off.
        tapPreference("leftToRight");
        assertFalse(SettingsStore.getInstance().isLeftToRight());

        app.activity.onBackPressed();
        TestApp.idle();
        app.banner(R.id.banner_layer_play);
        GridView grid = app.activity.findViewById(R.id.gridview);
        // Opens and plays the first level of the current list, so the game reads the setting just
        // changed.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        TestApp.idle();
        TestApp.clickInDialog(R.id.playButtonId);
        assertTrue(app.screen() instanceof GameFragment);

        ViewGroup palette = (ViewGroup) ((ViewGroup) app.activity.findViewById(R.id.color_selector)).getChildAt(0);
        // With left-to-right off, the first colour picked fills the last slot and slot 0 stays
        // blank.
        app.click(palette.getChildAt(0));
        ViewGroup board = app.activity.findViewById(R.id.game_area);
        ViewGroup guess = (ViewGroup) ((ViewGroup) board.getChildAt(board.getChildCount() - 1)).getChildAt(1);
        int blank = R.drawable.glass_ring_blank;
        assertEquals(blank, slotImage(guess, 0));
        assertTrue(slotImage(guess, guess.getChildCount() - 1) != blank);
    }

    private static int slotImage(ViewGroup row, int i) {
        // Returns the drawable resource id a slot image was created from, so slot states can be
        // compared as ids.
        return shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rulesButtonOpensRulesAndLongPressShowsVersion() {
        app = new TestApp();
        View rules = app.activity.findViewById(R.id.rulesBtnId);
        // A long press shows the version toast; a plain click opens the rules screen.
        rules.performLongClick();
        assertEquals("Version. 10", ShadowToast.getTextOfLatestToast());
        app.click(rules);
        assertTrue(app.screen() instanceof RulesFragment);
    }

    @Test
    public void privacyEntryShowsThePolicyPage() throws Exception {
        app = new TestApp();
        app.banner(R.id.banner_layer_settings);
        tapPreference("privacy_policy");

        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(ViewLocalHtmlActivity.class.getName(), page.getComponent().getClassName());
        String name = page.getStringExtra("file_name");
        // Opening the named asset throws if the file is absent, so this proves the file ships with
        // the app.
        app.activity.getAssets().open(name).close();

        // Starts the page activity from the same intent and checks that its WebView loaded the
        // asset URL.
        Activity html = Robolectric.buildActivity(ViewLocalHtmlActivity.class, page).setup().get();
        WebView web = html.findViewById(R.id.privacy_policy);
        assertEquals("file:///android_asset/" + name, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backReturnsToTheMainMenu() {
        app = new TestApp();
        // Each entry opens a different screen from the menu, and back must return to the main
        // fragment every time.
        Runnable[] opens = {
            () -> app.banner(R.id.banner_layer_settings),
            () -> app.click(app.activity.findViewById(R.id.rulesBtnId)),
            () -> app.banner(R.id.banner_layer_play)};
        for (Runnable open : opens) {
            open.run();
            assertFalse(app.screen() instanceof MainFragment);
            app.activity.onBackPressed();
            TestApp.idle();
            assertTrue(app.screen() instanceof MainFragment);
        }
    }
}
