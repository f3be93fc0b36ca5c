/*
 * Each test builds a fresh TestApp, drives the board through helpers that find views by their
 * child positions, and closes the app afterwards. The helpers read GameFragment's private answer
 * through reflection. That lets a test choose guesses that are exact, misplaced or absent, then
 * check the result pegs, palette dimming, dialogs and saved records that follow. Images are
 * compared by the resource id Robolectric records for each drawable, and times through the looper
 * clock.
 */
package com.brilara.rigy.mstrmind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.activities.GameFragment;
import com.brilara.rigy.mstrmind.activities.LevelsFragment;
import com.brilara.rigy.mstrmind.activities.MainFragment;
import com.brilara.rigy.mstrmind.dialog.GameDialog;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.util.AdManager;
import com.brilara.rigy.mstrmind.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays games on the board screen of the running app, started from the levels screen. The app's
 * classes are instrumented so that their System.currentTimeMillis (the game clock) follows the
 * looper clock that idle() advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilara.rigy.mstrmind")
public class GameBoardTest {
    private TestApp app;

    @Before
    public void launch() {
        // A new app per test, so no screen, dialog or timer carries over between tests.
        app = new TestApp();
    }

    @After
    public void close() {
        app.close();
    }

    /** Opens level (a grid position) of mode 0 (classic) or 2 (challenges) from the main menu. */
    private void start(int mode, int level) {
        // Mode 2 taps the timing button first to switch the grid to the challenge list; mode 0
        // uses the grid as shown.
        app.banner(R.id.banner_layer_play);
        if (mode == 2) app.click(app.activity.findViewById(R.id.timingButtonId));
        open(level);
    }

    private void open(int level) {
        GridView grid = app.activity.findViewById(R.id.gridview);
        // The grid position also serves as the item id. idle lets the level dialog open before its
        // play button is tapped.
        grid.performItemClick(grid.getChildAt(level), level, level);
        TestApp.idle();
        TestApp.clickInDialog(R.id.playButtonId);
    }

    private ViewGroup group(int id) {
        return app.activity.findViewById(id);
    }

    private ViewGroup palette() {
        // The palette row is child 0 of the color_selector container.
        return (ViewGroup) group(R.id.color_selector).getChildAt(0);
    }

    private ViewGroup answerRow() {
        return (ViewGroup) group(R.id.correct_order).getChildAt(0);
    }

    /** Board row i; negative i counts from the last (active) row. */
    private ViewGroup row(int i) {
        ViewGroup area = group(R.id.game_area);
        // With 3 rows, for example, row(-1) is child 2, the active row, and row(-3) is child 0.
        return (ViewGroup) area.getChildAt(i < 0 ? area.getChildCount() + i : i);
    }

    private View slot(int row, int i) {
        // Child 1 of a board row is its peg row, after the badge at child 0.
        return ((ViewGroup) row(row).getChildAt(1)).getChildAt(i);
    }

    private int rows() {
        return group(R.id.game_area).getChildCount();
    }

    /** Taps the palette colours, then the row's submit button. */
    private void guess(int... colors) {
        for (int c : colors) app.click(palette().getChildAt(c));
        // Colours fill the active row's blank slots in order, so the number of colours given must
        // match its holes; child 2 is then the submit button.
        app.click(row(-1).getChildAt(2));
    }

    private int[] answer() throws Exception {
        Field field = GameFragment.class.getDeclaredField("answer");
        field.setAccessible(true);
        // Reads the private answer field of the current screen, which must be a GameFragment;
        // renaming that field breaks every test that uses this.
        return (int[]) field.get(app.screen());
    }

    /** The palette index of a colour that the (distinct-colour) answer does not use. */
    private static int unused(int[] answer, int skip) {
        // Returns the lowest index that is neither skip nor in answer. Answer {0,2,1}, for
        // example, gives 3 with skip -1 and 4 with skip 3. The loop has no bound, so the level
        // must offer such a colour.
        for (int c = 0; ; c++) {
            boolean used = c == skip;
            for (int a : answer) used |= a == c;
            if (!used) return c;
        }
    }

    private static int res(View view) {
        // Compares images by the resource id each drawable was created from, not by pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The drawable name of palette colour c, with "selector" replaced by the given variant. */
    private String variant(int c, String kind) {
        // Replaces the word selector in the colour's drawable name with the given kind, to name
        // its on_black, on_white or locked image.
        return app.activity.getResources().getResourceEntryName(res(palette().getChildAt(c))).replace("selector", kind);
    }

    private String name(View view) {
        return app.activity.getResources().getResourceEntryName(res(view));
    }

    private String text(int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) TestApp.dialog().findViewById(id)).getText().toString();
    }

    private static int seconds(String time) {
        String[] parts = time.split(":");
        // Parses m:ss; "2:00" gives 120 and "0:59" gives 59.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private boolean logged(String start) {
        // Only log lines with the AdsStub tag count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStub")) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    @Test
    public void guessingFillsTheRowAndScoresIt() throws Exception {
        start(0, 0);
        int[] a = answer();
        int m = unused(a, -1);
        app.click(palette().getChildAt(a[0]));
        assertEquals(res(palette().getChildAt(a[0])), res(slot(-1, 0)));
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 1)));
        // Tapping an empty slot makes it the target of the next colour, so the blank slot 1 is
        // skipped.
        app.click(slot(-1, 2));
        app.click(palette().getChildAt(a[1]));
        assertEquals(res(palette().getChildAt(a[1])), res(slot(-1, 2)));
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 1)));
        // Tapping a filled slot empties it.
        app.click(slot(-1, 0));
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 0)));

        // Submitting with blank slots only shows a toast and adds no row.
        app.click(row(-1).getChildAt(2));
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(app.activity.getString(R.string.toast_complete_guess),
                ((TextView) toast.findViewById(R.id.toastTextView)).getText().toString());
        assertEquals(1, rows());

        // Slots 0 and 1 get a[0] and m: the row is a[0], m, a[1], one exact and one misplaced.
        guess(a[0], m);
        // The result pegs replace the submit button at child 2 of the submitted row: black comes
        // before white, and the third marker stays grey.
        ViewGroup result = (ViewGroup) row(0).getChildAt(2);
        assertEquals(R.drawable.black_selector, res(result.getChildAt(0)));
        assertEquals(R.drawable.white_selector, res(result.getChildAt(1)));
        assertEquals(R.drawable.grey, res(result.getChildAt(2)));
        assertEquals(2, rows());

        // With leftToRight off, the first colour after a restart goes into the last slot, slot 2,
        // and leaves slot 0 blank.
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit().putBoolean("leftToRight", false).commit();
        app.click(app.activity.findViewById(R.id.restart_button));
        TestApp.clickInDialog(R.id.playButtonId);
        app.click(palette().getChildAt(0));
        assertEquals(res(palette().getChildAt(0)), res(slot(-1, 2)));
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 0)));
    }

    @Test
    public void theRightCodeWinsAndIsRecorded() throws Exception {
        start(0, 0);
        // Level 0 has 3 holes and 4 colours, so guessing the exact answer wins on the first row.
        guess(answer());
        String time = text(R.id.timerTextView);
        // Five idle seconds after the win leave the timer unchanged, so the clock stops at a win.
        TestApp.idle(5000);
        assertEquals(time, text(R.id.timerTextView));
        ChallengeRecord record = SettingsStore.getInstance().loadPlayerRecord("classic_3_4_false_false");
        String score = text(R.id.currentScore);
        // The shown score is the formatted best score, and the total score equals it because only
        // this level has been won.
        assertEquals(score, ScoreCalculator.getInstance().formatScore(record.getBestScore()));
        assertEquals(1, record.getBestMoves());
        assertTrue(record.getBestTime() > 0);
        assertEquals(record.getBestScore(), SettingsStore.getInstance().getTotalScore(), 0.001f);

        assertEquals(app.activity.getString(R.string.winDialog_title), dialogText(R.id.title_text));
        assertEquals("1", dialogText(R.id.win_tries_nr));
        assertEquals("1", dialogText(R.id.win_tries_best));
        assertEquals(time, dialogText(R.id.win_time_current));
        assertEquals(time, dialogText(R.id.win_time_best));
        assertEquals(score, dialogText(R.id.win_score_current));
        assertEquals(score, dialogText(R.id.win_score_best));
        // Level 0 has no previous level, so that button is disabled.
        assertFalse(TestApp.dialog().findViewById(R.id.prevLevelButtonId).isEnabled());

        // The next level has 5 colours; its best score adds to the total, and from that level the
        // previous button is enabled.
        TestApp.clickInDialog(R.id.nextLevelButtonId);
        assertEquals(5, palette().getChildCount());
        guess(answer());
        float second = SettingsStore.getInstance().loadPlayerRecord("classic_3_5_false_false").getBestScore();
        assertEquals(record.getBestScore() + second, SettingsStore.getInstance().getTotalScore(), 0.001f);
        assertTrue(TestApp.dialog().findViewById(R.id.prevLevelButtonId).isEnabled());

        TestApp.clickInDialog(R.id.prevLevelButtonId);
        assertEquals(4, palette().getChildCount());
        guess(answer());
        // Play in the win dialog replays the same level on a fresh board: one row, with a blank
        // first slot.
        TestApp.clickInDialog(R.id.playButtonId);
        assertEquals(1, rows());
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 0)));
        guess(answer());
        // Cancel in the win dialog goes back to the levels screen.
        TestApp.clickInDialog(R.id.cancelButtonId);
        assertTrue(app.screen() instanceof LevelsFragment);
    }

    @Test
    public void theEndDialogAppliesWhatWasSetBeforeItOpened() {
        View order = new View(app.activity);
        GameDialog dialog = new GameDialog(app.activity, 2);
        // Every setter runs before show, so the dialog must keep these values and apply them when
        // its views are created.
        dialog.setCancelText("Levels").setCancelVisible(false).setAnalyzeVisible(true)
                .setCustomView(order).setImageResource(R.drawable.ic_info);
        dialog.show();
        TestApp.idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelButtonId).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.analyzeButtonId).getVisibility());
        // The custom view is added to the correct_order2 container, which is then made visible.
        assertSame(dialog.findViewById(R.id.correct_order2), order.getParent());
        assertEquals(View.VISIBLE, ((View) order.getParent()).getVisibility());
        assertEquals(R.drawable.ic_info, res(dialog.findViewById(R.id.custom_image)));
    }

    @Test
    public void theLastWrongGuessOfATriesLimitLoses() throws Exception {
        // Challenge level 1 allows 3 tries.
        start(2, 1);
        int[] a = answer();
        assertEquals("3", text(R.id.max_tries));
        // Rotating a distinct answer puts every colour in a wrong place, giving three misplaced
        // pegs and no exact one; {0,2,1}, for example, becomes {2,1,0}.
        guess(a[1], a[2], a[0]);
        guess(a[1], a[2], a[0]);
        // The counter falls by one per guess: from 3 to 1 after two guesses.
        assertEquals("1", text(R.id.max_tries));
        guess(a[1], a[2], a[0]);
        // The third, losing row adds no new active row.
        assertEquals(3, rows());
        assertEquals(app.activity.getString(R.string.lose_title), dialogText(R.id.title_text));
        ViewGroup shown = (ViewGroup) ((ViewGroup) TestApp.dialog().findViewById(R.id.correct_order2)).getChildAt(0);
        for (int i = 0; i < a.length; i++) {
            assertEquals(res(palette().getChildAt(a[i])), res(answerRow().getChildAt(i)));
            assertEquals(res(palette().getChildAt(a[i])), res(shown.getChildAt(i)));
        }
        TestApp.clickInDialog(R.id.analyzeButtonId);
        // Each slot of the last row shows the on_white image of the colour guessed there, which is
        // a[(i + 1) % 3]; slot 2, for example, holds a[0].
        for (int i = 0; i < a.length; i++) assertEquals(variant(a[(i + 1) % 3], "on_white"), name(slot(2, i)));
    }

    @Test
    public void helpRevealsOnePegOrTheWholeCode() throws Exception {
        start(0, 0);
        int[] a = answer();
        int m = unused(a, -1);
        View help = app.activity.findViewById(R.id.help_button);
        // m is absent from the answer, so these guesses score nothing.
        guess(m, m, m);
        guess(m, m, m);
        // Help stays hidden after two rows and appears after the third.
        assertEquals(View.INVISIBLE, help.getVisibility());
        guess(m, m, m);
        assertEquals(View.VISIBLE, help.getVisibility());
        app.click(help);
        assertEquals(app.activity.getString(R.string.helpDialog_title), dialogText(R.id.title_text));
        // Cancel in the help dialog reveals a single peg. It shows in the answer row and at the
        // same position in the active row, while the other answer pegs stay grey.
        TestApp.clickInDialog(R.id.cancelButtonId);
        int revealed = 0;
        for (int i = 0; i < a.length; i++) {
            int peg = res(palette().getChildAt(a[i]));
            if (res(answerRow().getChildAt(i)) == peg) {
                revealed++;
                assertEquals(peg, res(slot(-1, i)));
            } else {
                assertEquals(R.drawable.grey, res(answerRow().getChildAt(i)));
            }
        }
        assertEquals(1, revealed);

        guess(m, m, m);
        guess(m, m, m);
        guess(m, m, m);
        app.click(help);
        // Play in the help dialog, after three more failed rows, reveals the whole code and ends
        // the game as lost.
        TestApp.clickInDialog(R.id.playButtonId);
        TestApp.idle();
        assertEquals(app.activity.getString(R.string.lose_title), dialogText(R.id.title_text));
        for (int i = 0; i < a.length; i++) {
            assertEquals(res(palette().getChildAt(a[i])), res(answerRow().getChildAt(i)));
        }
    }

    @Test
    public void aPinnedColourGoesIntoTheGuessRowUntilCleared() {
        start(0, 0);
        View pin = answerRow().getChildAt(1);
        // Tapping an answer-row peg opens a colour popup. Choosing colour 2 closes it, locks that
        // peg and copies the colour into slot 1 of the active row.
        app.click(pin);
        Dialog popup = TestApp.dialog();
        ViewGroup choices = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.color_selector2)).getChildAt(0);
        app.click(choices.getChildAt(2));
        assertFalse(popup.isShowing());
        assertEquals(variant(2, "locked"), name(pin));
        assertEquals(res(palette().getChildAt(2)), res(slot(-1, 1)));

        // A second tap on the pinned peg clears both the pin and the copied colour.
        app.click(pin);
        assertEquals(R.drawable.grey, res(pin));
        assertEquals(R.drawable.glass_ring_blank, res(slot(-1, 1)));
    }

    @Test
    public void easyModeDimsColoursThatCannotBeInTheCode() throws Exception {
        start(0, 1);
        int[] a = answer();
        int m1 = unused(a, -1);
        // Level 1 has 5 colours, so two colours, m1 and m2, lie outside the 3-peg answer.
        int m2 = unused(a, m1);
        // A row of m1 scores nothing, so m1 is dimmed; m2 has not been tried and keeps full alpha.
        guess(m1, m1, m1);
        assertTrue(palette().getChildAt(m1).getAlpha() < 1f);
        assertEquals(1f, palette().getChildAt(m2).getAlpha(), 0f);
        // Three misplaced pegs from three holes show that every answer colour is in this guess.
        // That rules out m2 as well, while the answer colours stay at full alpha.
        guess(a[1], a[2], a[0]);
        assertTrue(palette().getChildAt(m2).getAlpha() < 1f);
        for (int c : a) assertEquals(1f, palette().getChildAt(c).getAlpha(), 0f);
    }

    @Test
    public void aPausedOrLeftGameResumes() throws Exception {
        start(0, 0);
        int[] a = answer();
        int m = unused(a, -1);
        guess(m, m, m);
        // Restart during a game opens the resume dialog and pauses the clock: 10 idle seconds
        // leave the timer as it was.
        app.click(app.activity.findViewById(R.id.restart_button));
        assertEquals(app.activity.getString(R.string.resumeDialog_title), dialogText(R.id.title_text));
        String paused = text(R.id.timerTextView);
        TestApp.idle(10000);
        assertEquals(paused, text(R.id.timerTextView));
        // Cancel resumes play, so 10 more seconds add at least 10 to the shown time.
        TestApp.clickInDialog(R.id.cancelButtonId);
        TestApp.idle(10000);
        int played = seconds(text(R.id.timerTextView));
        assertTrue(played >= seconds(paused) + 10);

        // Leaving and reopening level 0 restores the game: the same answer, the guessed row plus
        // the active one, and m still in slot 2 of row 0.
        app.activity.onBackPressed();
        TestApp.idle();
        open(0);
        assertEquals(app.activity.getString(R.string.resumeDialog_title), dialogText(R.id.title_text));
        assertArrayEquals(a, answer());
        assertEquals(2, rows());
        assertEquals(res(palette().getChildAt(m)), res(slot(0, 2)));
        TestApp.clickInDialog(R.id.cancelButtonId);
        assertTrue(seconds(text(R.id.timerTextView)) >= played);

        // Play in the resume dialog discards the saved game and starts again at one row and 0:00.
        app.click(app.activity.findViewById(R.id.restart_button));
        TestApp.clickInDialog(R.id.playButtonId);
        assertEquals(1, rows());
        assertEquals("0:00", text(R.id.timerTextView));
    }

    @Test
    public void analysisMarksExactAndMisplacedPegs() throws Exception {
        start(0, 0);
        int[] a = answer();
        int m = unused(a, -1);
        // a[0] in slot 0 is exact, a[2] in slot 1 is misplaced and m is absent.
        guess(a[0], a[2], m);
        guess(a);
        // Analyze marks exact pegs with on_black and misplaced ones with on_white, and leaves
        // absent ones with their normal image; the winning row is all on_black.
        TestApp.clickInDialog(R.id.analyzeButtonId);
        assertEquals(variant(a[0], "on_black"), name(slot(0, 0)));
        assertEquals(variant(a[2], "on_white"), name(slot(0, 1)));
        assertEquals(variant(m, "selector"), name(slot(0, 2)));
        for (int i = 0; i < a.length; i++) assertEquals(variant(a[i], "on_black"), name(slot(1, i)));
    }

    @Test
    public void aTimedChallengeEndsAtZero() {
        start(2, 0);
        // Challenge level 0 counts down from 2:00.
        assertEquals("2:00", text(R.id.timerTextView));
        palette().getChildAt(0).performClick();
        // On a device some milliseconds pass between start and the first tick; 0 ms elapsed reads 0:00.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        TestApp.idle(60_000);
        // After 60 of 120 seconds about 60 remain, allowing one second either way.
        assertEquals(60, seconds(text(R.id.timerTextView)), 1);
        TestApp.idle(59_000);
        // At 119 seconds some time is still left; after 124 the timer reads 0:00 and the lose
        // dialog is open.
        assertTrue(seconds(text(R.id.timerTextView)) > 0);
        TestApp.idle(5_000);
        assertEquals("0:00", text(R.id.timerTextView));
        assertEquals(app.activity.getString(R.string.lose_title), dialogText(R.id.title_text));
    }

    @Test
    public void adsLoadABannerAndShowAfter200Seconds() throws Exception {
        // The ad manager is a process-wide singleton: start it afresh, as in a new process.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowLog.clear();
        start(0, 0);
        // Starting a game loads a banner at once, but closing the first win's dialog shows no ad.
        assertTrue(logged("banner load"));
        guess(answer());
        TestApp.clickInDialog(R.id.closeButtonId);
        assertFalse(logged("show"));

        app.click(app.activity.findViewById(R.id.restart_button));
        TestApp.idle(200_000);
        // AdManager times play with new Date(), the JVM's clock, which idle() does not move: move
        // its mark back by the 200 s idled.
        Field mark = AdManager.class.getDeclaredField("lastTimestamp");
        mark.setAccessible(true);
        mark.setLong(AdManager.getInstance(app.activity), mark.getLong(AdManager.getInstance(app.activity)) - 200_000);
        // With 200 seconds counted as played, closing the next win's dialog logs a show.
        guess(answer());
        TestApp.clickInDialog(R.id.closeButtonId);
        assertTrue(logged("show"));
    }

    @Test
    public void theMenuButtonReturnsToTheMainMenu() {
        start(0, 0);
        // The menu button lands on the main menu with no back stack entries left, so back does not
        // return to the board.
        app.click(app.activity.findViewById(R.id.menu_button));
        assertTrue(app.screen() instanceof MainFragment);
        assertEquals(0, app.activity.getFragmentManager().getBackStackEntryCount());
    }
}
