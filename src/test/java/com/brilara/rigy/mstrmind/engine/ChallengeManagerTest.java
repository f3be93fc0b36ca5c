/*
 * Tests the ChallengeManager singleton against the SettingsStore on a freshly launched activity.
 * attach builds the level lists from stored records, setGameMode picks which list the next and
 * previous calls walk, and each mode's position is kept in the store. openChallenge advances the
 * stored challenge index and shows its conditions dialog, and replaceLevel empties a level and
 * deletes its record. Because both objects are singletons, every test launches a new TestApp and
 * attaches again.
 */
package com.brilara.rigy.mstrmind.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.TestApp;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.model.Level;
import com.brilara.rigy.mstrmind.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeManagerTest {
    private TestApp app;
    private final ChallengeManager manager = ChallengeManager.getInstance();
    private final SettingsStore store = SettingsStore.getInstance();

    @Before
    public void launch() {
        app = new TestApp();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Loads the current record for the key, or a blank one, and also fills moves and best time, so
     * the record holds data beyond the fields under test.
     */
    private void save(String key, float bestScore, String history) {
        ChallengeRecord record = store.loadPlayerRecord(key);
        record.setBestScore(bestScore);
        record.setHistory(history);
        record.setMoves("|0123|012|");
        record.setBestTime(5000);
        store.savePlayerRecord(record);
    }

    @Test
    public void attachBuildsSeventeenUniqueTwentyRepeatAndSixtyEightChallengeLevels() {
        manager.attach(app.activity);
        // There are 17 unique-colour, 20 repeat-colour and 68 challenge levels. The last unique
        // level has six pegs and eight colours, and challenges are named by index.
        assertEquals(17, manager.getUniqueColorLevels().size());
        assertEquals(20, manager.getRepeatColorLevels().size());
        assertEquals(68, manager.getChallengeLevels().size());
        assertEquals("classic_6_8_false_false", manager.getUniqueColorLevels().get(16).getGameId());
        assertEquals("challenge_67", manager.getChallengeLevels().get(67).getGameId());
    }

    @Test
    public void totalSumsStoredBestScoresAndCompletedCountsChallengesWithHistory() {
        save("classic_3_4_false_false", 100.25f, "2.0|3");
        save("classic_4_6_false_true", 50f, "");
        save("challenge_7", 20.5f, "3.0|1");
        save("challenge_8", 0f, "");
        manager.attach(app.activity);
        // Attaching twice still gives 100.25 + 50 + 20.5 = 170.75, so a second attach does not add
        // the scores again.
        manager.attach(app.activity);
        assertEquals(170.75f, manager.getTotalScore(), 0.001f);
        // Only challenge_7 counts as completed: challenge_8 has an empty history, and classic
        // records are not counted even when they have one.
        assertEquals(1, manager.getCompletedCount());
    }

    @Test
    public void nextAndPreviousLevelMoveAndSaveEachModesProgress() {
        manager.attach(app.activity);
        manager.setGameMode(0);
        // At index 0 there is no previous level. nextLevel returns the bundle for index 1 and
        // saves 1, and previousLevel saves 0 again.
        assertFalse(manager.hasPreviousLevel());
        assertTrue(manager.hasNextLevel());
        assertLevel(manager.nextLevel(), "classic_3_5_false_false", 3, 5, false);
        assertEquals(1, store.getLastClassicLevel());
        assertLevel(manager.previousLevel(), "classic_3_4_false_false", 3, 4, false);
        assertEquals(0, store.getLastClassicLevel());
        // At index 16, the last of the 17 classic levels, there is no next level.
        store.saveLastClassicLevel(16);
        assertFalse(manager.hasNextLevel());
        assertTrue(manager.hasPreviousLevel());

        manager.setGameMode(1);
        // The repeat list keeps its own index, leaving the classic index at 16.
        assertLevel(manager.nextLevel(), "classic_3_5_false_true", 3, 5, true);
        assertEquals(1, store.getLastRepeatLevel());
        assertEquals(16, store.getLastClassicLevel());
        store.saveLastRepeatLevel(19);
        assertFalse(manager.hasNextLevel());

        manager.setGameMode(2);
        // In challenge mode, neither stepping call applies.
        assertFalse(manager.hasNextLevel());
        assertFalse(manager.hasPreviousLevel());
    }

    /**
     * Classic bundles carry the classic_ type and zero for both maxTries and timing_from.
     */
    private static void assertLevel(Bundle bundle, String gameId, int holes, int colors, boolean sameColor) {
        assertEquals(gameId, bundle.getString("gameId"));
        assertEquals("classic_", bundle.getString("game_type"));
        assertEquals(holes, bundle.getInt("holes"));
        assertEquals(colors, bundle.getInt("colors"));
        assertEquals(sameColor, bundle.getBoolean("same_color"));
        assertEquals(0, bundle.getInt("maxTries"));
        assertEquals(0L, bundle.getLong("timing_from"));
    }

    @Test
    public void openChallengeAdvancesToTheNextChallengeAndShowsItsConditions() {
        manager.attach(app.activity);
        manager.setGameMode(2);
        // From a stored index of 2, openChallenge opens challenge 3 and saves 3.
        store.saveLastChallengeLevel(2);
        assertTrue(manager.hasNextChallenge());

        Bundle bundle = manager.openChallenge();
        TestApp.idle();
        assertEquals(3, store.getLastChallengeLevel());
        assertEquals("challenge_3", bundle.getString("gameId"));
        assertEquals("challenge_", bundle.getString("game_type"));
        assertEquals(3, bundle.getInt("holes"));
        assertEquals(4, bundle.getInt("colors"));
        assertTrue(bundle.getBoolean("same_color"));
        assertEquals(3, bundle.getInt("maxTries"));
        assertEquals(120L, bundle.getLong("timing_from"));
        assertEquals("Challenge", dialogText(R.id.title_text));
        assertEquals("Conditions:\nSolve within 120 seconds\nAt most 3 tries\nColours may repeat",
                dialogText(R.id.content_text));

        // Challenge 4 has only a time limit of 150 seconds, so the tries and repeat-colours lines
        // are left out.
        manager.openChallenge();
        TestApp.idle();
        assertEquals(4, store.getLastChallengeLevel());
        assertEquals("Conditions:\nSolve within 150 seconds", dialogText(R.id.content_text));

        store.saveLastChallengeLevel(67);
        // 67 is the last challenge index, so no next challenge remains.
        assertFalse(manager.hasNextChallenge());
    }

    private static String dialogText(int id) {
        return ((TextView) TestApp.dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void replaceLevelEmptiesTheLevelAndRemovesItsStoredRecord() {
        save("classic_3_4_false_false", 99f, "1.0|1");
        manager.attach(app.activity);
        manager.setGameMode(0);
        Level level = manager.getUniqueColorLevels().get(0);
        // Replacing keeps the id, pegs and colours but clears moves, history, time and score, and
        // removes the stored key.
        manager.replaceLevel(0, level);

        Level replaced = manager.getUniqueColorLevels().get(0);
        assertEquals("classic_3_4_false_false", replaced.getGameId());
        assertEquals("", replaced.getMoves());
        assertEquals("", replaced.getHistory());
        assertEquals(0L, replaced.getBestTime());
        assertEquals(0f, replaced.getBestScore(), 0f);
        assertEquals(3, replaced.getHoles());
        assertEquals(4, replaced.getColors());
        assertFalse(store.hasKey("classic_3_4_false_false"));
    }
}
