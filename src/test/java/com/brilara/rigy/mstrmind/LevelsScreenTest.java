/*
 * Drives the levels screen end to end under Robolectric. Each test seeds player records into the
 * SettingsStore singleton and taps the play banner through TestApp. It then reads the rows the
 * grid's adapter builds, opens level dialogs and checks what was written back to the store.
 * Records, the chosen list mode and the running total all live in that shared store, so values
 * seeded before the banner tap are what the screen shows. Every test closes the activity
 * afterwards, so its fragments and dialogs do not reach the next test.
 */
package com.brilara.rigy.mstrmind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.activities.GameFragment;
import com.brilara.rigy.mstrmind.activities.LevelsFragment;
import com.brilara.rigy.mstrmind.dialog.LevelSelectionDialog;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LevelsScreenTest {
    /**
     * Built along with the test instance, so the activity is already running when a test body
     * seeds records; the levels screen reads them only once the banner is tapped.
     */
    private final TestApp app = new TestApp();
    private final SettingsStore store = SettingsStore.getInstance();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Writes a record under the level key. History is an average and a play count joined by a bar,
     * and the count is what a row shows as games played, so "6.0|2" appears as 2.
     */
    private void seed(String key, int bestMoves, long bestTime, float bestScore, String history) {
        ChallengeRecord record = new ChallengeRecord();
        record.setGameId(key);
        record.setBestMoves(bestMoves);
        record.setBestTime(bestTime);
        record.setBestScore(bestScore);
        record.setHistory(history);
        store.savePlayerRecord(record);
    }

    private GridView grid() {
        return (GridView) app.activity.findViewById(R.id.gridview);
    }

    /**
     * Asks the adapter for a newly inflated row with no view to reuse, so the result reflects the
     * adapter's current data rather than whatever the grid has laid out.
     */
    private View cell(int position) {
        return grid().getAdapter().getView(position, null, grid());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void openLevel(int position) {
        // The position is passed as both item position and id; idling afterwards lets the level
        // dialog appear before the caller looks it up.
        grid().performItemClick(cell(position), position, position);
        TestApp.idle();
    }

    @Test
    public void listShowsTotalSavedModeAndEachModesCells() {
        seed("classic_3_5_false_true", 7, 90000, 123.45f, "6.0|2");
        seed("classic_4_6_false_false", 5, 60000, 200.5f, "5.0|1");
        // Score type 1 makes the screen open on the repeat-colour list, which has 20 rows.
        store.saveScoreType(1);
        app.banner(R.id.banner_layer_play);

        // The total adds every saved best score across modes: 123.45 + 200.5 = 323.95.
        assertEquals("323.95", text(app.activity.getWindow().getDecorView(), R.id.list_total_scores));
        assertEquals(20, grid().getAdapter().getCount());
        // Row 1 is the three-peg, five-colour repeat level, and its number label is the position
        // plus one.
        View repeat = cell(1);
        assertEquals("2", text(repeat, R.id.gameTypeId));
        assertEquals("3", text(repeat, R.id.row_pegsValueTextView));
        assertEquals("5", text(repeat, R.id.row_colorsValueTextView));
        assertEquals("123.45", text(repeat, R.id.row_bestScoreValue_textView));
        assertEquals("2", text(repeat, R.id.row_gamePlayedValue_textView));
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.rowRepeatColorsId).getVisibility());

        // Switching to the classic list leaves 17 rows. Row 7 is the four-peg, six-colour level,
        // labelled 8, with its score printed to two decimals and the repeat marker hidden.
        app.click(app.activity.findViewById(R.id.classicButtonId));
        assertEquals(17, grid().getAdapter().getCount());
        View classic = cell(7);
        assertEquals("8", text(classic, R.id.gameTypeId));
        assertEquals("4", text(classic, R.id.row_pegsValueTextView));
        assertEquals("6", text(classic, R.id.row_colorsValueTextView));
        assertEquals("200.50", text(classic, R.id.row_bestScoreValue_textView));
        assertEquals("1", text(classic, R.id.row_gamePlayedValue_textView));
        assertEquals(View.GONE, classic.findViewById(R.id.rowRepeatColorsId).getVisibility());

        // The challenge list has 68 rows, and the chosen mode is stored as score type 2.
        app.click(app.activity.findViewById(R.id.timingButtonId));
        assertEquals(68, grid().getAdapter().getCount());
        assertEquals(2, store.getScoreType());
    }

    @Test
    public void classicLevelDialogShowsBestsAndPlaysThatBoard() {
        seed("classic_4_5_false_false", 6, 65000, 250.5f, "6.0|1");
        app.banner(R.id.banner_layer_play);
        // Kept to prove that going back returns to this same fragment instance rather than a new
        // one.
        LevelsFragment levels = (LevelsFragment) app.screen();
        // Row 6 of the classic list is the four-peg, five-colour level seeded above; its best time
        // of 65000 ms shows as 1:05.
        openLevel(6);
        View window = TestApp.dialog().getWindow().getDecorView();
        assertEquals("6", text(window, R.id.statistic_tries_best));
        assertEquals("1:05", text(window, R.id.statistic_time_best));
        assertEquals("250.50", text(window, R.id.statistic_score_best));

        TestApp.clickInDialog(R.id.playButtonId);
        assertTrue(app.screen() instanceof GameFragment);
        // The palette's first child holds one view per colour, and the last board row's second
        // child holds one slot per peg, so five and four confirm the game started with the level's
        // settings.
        ViewGroup palette = (ViewGroup) ((ViewGroup) app.activity.findViewById(R.id.color_selector)).getChildAt(0);
        ViewGroup board = (ViewGroup) app.activity.findViewById(R.id.game_area);
        ViewGroup guessRow = (ViewGroup) ((ViewGroup) board.getChildAt(board.getChildCount() - 1)).getChildAt(1);
        assertEquals(5, palette.getChildCount());
        assertEquals(4, guessRow.getChildCount());

        // After returning, the list still shows the classic mode's 17 rows.
        app.activity.onBackPressed();
        TestApp.idle();
        assertSame(levels, app.screen());
        assertEquals(17, grid().getAdapter().getCount());
    }

    @Test
    public void resetConfirmsThenTakesBestScoreOffTotalAndEmptiesRecord() {
        seed("classic_3_4_false_false", 4, 30000, 100.25f, "4.0|3");
        seed("classic_3_5_false_false", 5, 40000, 50.5f, "5.0|1");
        // The stored total equals the two seeded scores, 100.25 + 50.5, so the reset can be
        // checked as a subtraction.
        store.saveTotalScore(150.75f);
        app.banner(R.id.banner_layer_play);
        TextView total = (TextView) app.activity.findViewById(R.id.list_total_scores);

        openLevel(0);
        LevelSelectionDialog dialog = (LevelSelectionDialog) TestApp.dialog();
        // On a level with a record, the cancel button turns the same dialog into a reset
        // confirmation: cancel is relabelled as no, play as yes, and a warning image is shown.
        TestApp.clickInDialog(R.id.cancelButtonId);
        View window = dialog.getWindow().getDecorView();
        assertEquals(app.activity.getString(R.string.reset_title), text(window, R.id.title_text));
        assertEquals(app.activity.getString(R.string.reset_text), text(window, R.id.content_text));
        assertEquals(app.activity.getString(R.string.reset_no), text(window, R.id.cancelButtonId));
        assertEquals(app.activity.getString(R.string.reset_yes), text(window, R.id.playButtonId));
        assertEquals(R.drawable.ic_warning_sign,
                shadowOf(((ImageView) window.findViewById(R.id.custom_image)).getDrawable()).getCreatedFromResId());

        // Confirming closes the dialog and takes 100.25 off both the shown and the stored total,
        // leaving 50.50. It also removes the record's key, and row 0 then shows zero score and
        // zero plays.
        TestApp.clickInDialog(R.id.playButtonId);
        assertFalse(dialog.isShowing());
        assertEquals("50.50", total.getText().toString());
        assertEquals(50.5f, store.getTotalScore(), 0.001f);
        assertFalse(store.hasKey("classic_3_4_false_false"));
        assertEquals("0.00", text(cell(0), R.id.row_bestScoreValue_textView));
        assertEquals("0", text(cell(0), R.id.row_gamePlayedValue_textView));

        // Row 2 has no seeded record. Its cancel button keeps the dialog open with the
        // reset-statistics label, and the total stays unchanged.
        openLevel(2);
        LevelSelectionDialog empty = (LevelSelectionDialog) TestApp.dialog();
        TestApp.clickInDialog(R.id.cancelButtonId);
        assertTrue(empty.isShowing());
        assertEquals(app.activity.getString(R.string.statistics_reset),
                text(empty.getWindow().getDecorView(), R.id.cancelButtonId));
        assertEquals("50.50", total.getText().toString());
    }

    @Test
    public void challengesUnlockInOrderAndPlayWithTheirConditions() throws Exception {
        // Challenges 0 to 2 each get a history, which counts them as completed.
        for (int i = 0; i < 3; i++) {
            seed("challenge_" + i, 2, 20000, 0f, "2.0|1");
        }
        app.banner(R.id.banner_layer_play);
        app.click(app.activity.findViewById(R.id.timingButtonId));
        ListAdapter adapter = grid().getAdapter();
        // Only completed challenges and the one after them are selectable. Rows 0 to 3 are
        // enabled, and row 4 is locked and drawn with the blocked border and the lock image.
        assertTrue(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(3));
        assertFalse(adapter.isEnabled(4));
        View locked = cell(4);
        assertEquals(R.drawable.border_scores_content_blocked, shadowOf(locked.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.level_locked,
                shadowOf(((ImageView) locked.findViewById(R.id.cupId)).getDrawable()).getCreatedFromResId());

        // The condition text is built from string resources placed around each limit, here 120
        // seconds and 3 tries, with the repeat-colours line at the end.
        openLevel(3);
        assertEquals(app.activity.getString(R.string.challenge_condition_title)
                        + app.activity.getString(R.string.challenge_condition_seconds_pre) + "120"
                        + app.activity.getString(R.string.challenge_condition_seconds_post)
                        + app.activity.getString(R.string.challenge_condition_tries_pre) + "3"
                        + app.activity.getString(R.string.challenge_condition_tries_post)
                        + app.activity.getString(R.string.challenge_condition_repeat_colors),
                text(TestApp.dialog().getWindow().getDecorView(), R.id.content_text));

        TestApp.clickInDialog(R.id.playButtonId);
        GameFragment game = (GameFragment) app.screen();
        // The timer starts from the challenge's 120 seconds, shown as 2:00, and the try limit is
        // 3.
        assertEquals("2:00", text(game.getView(), R.id.timerTextView));
        assertEquals("3", text(game.getView(), R.id.max_tries));

        // Reads the private secret code so the test can enter it; tapping palette child n picks
        // colour n.
        Field field = GameFragment.class.getDeclaredField("answer");
        field.setAccessible(true);
        int[] answer = (int[]) field.get(game);
        ViewGroup palette = (ViewGroup) ((ViewGroup) app.activity.findViewById(R.id.color_selector)).getChildAt(0);
        for (int color : answer) {
            app.click(palette.getChildAt(color));
        }
        ViewGroup board = (ViewGroup) app.activity.findViewById(R.id.game_area);
        // Clicks child 2 of the newest board row, then the result dialog's cancel button, which
        // returns to the levels list.
        app.click(((ViewGroup) board.getChildAt(board.getChildCount() - 1)).getChildAt(2));
        TestApp.clickInDialog(R.id.cancelButtonId);

        assertTrue(app.screen() instanceof LevelsFragment);
        // Solving challenge 3 unlocks row 4 and nothing beyond it.
        assertTrue(grid().getAdapter().isEnabled(4));
        assertFalse(grid().getAdapter().isEnabled(5));
    }

    @Test
    public void firstRunHintShowsOnFirstThreeVisitsOnly() {
        for (int visit = 1; visit <= 4; visit++) {
            app.banner(R.id.banner_layer_play);
            // The toast count rises 1, 2, 3 and then stays at 3, so the fourth visit shows no new
            // hint; the latest toast is still the third one, with the same text.
            assertEquals(Math.min(visit, 3), ShadowToast.shownToastCount());
            assertEquals(app.activity.getString(R.string.toast_first_run_levels),
                    text(ShadowToast.getLatestToast().getView(), R.id.toastTextView));
            app.activity.onBackPressed();
            TestApp.idle();
        }
    }
}
