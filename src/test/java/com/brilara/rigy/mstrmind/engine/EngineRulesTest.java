/*
 * Checks the engine's rules without the UI. PegScorer marks exact and misplaced pegs, and
 * MoveRecord writes and reads moves as bar-separated segments while keeping a replay log.
 * RunningAverage round-trips through its text form, ScoreCalculator adds move and time bonuses to
 * a base, and CodeGenerator draws secret codes. ScoreCalculator and CodeGenerator are reached
 * through getInstance, so each score test configures the calculator first.
 */
package com.brilara.rigy.mstrmind.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilara.rigy.mstrmind.util.PegScorer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The rules the game rests on: scoring a guess, storing moves, averages, score and secret codes. */
public class EngineRulesTest {
    @Test
    public void pegScorerCountsExactFirstAndUsesEachAnswerPegOnce() {
        // Positions 1 and 2 match exactly and use up both 2s in the answer, so the guess's first 2
        // finds no unused peg. Status uses 1 for exact, 2 for misplaced and 0 for no match.
        assertScore(new int[]{1, 2, 2}, new int[]{2, 2, 2}, 2, 0, new int[]{0, 1, 1});
        assertScore(new int[]{0, 1, 2, 3}, new int[]{3, 2, 1, 0}, 0, 4, new int[]{2, 2, 2, 2});
        // The answer has a single 0, so the guess's three 0s give only one misplaced peg; with the
        // misplaced 1, that makes 2.
        assertScore(new int[]{0, 1, 2, 3}, new int[]{1, 0, 0, 0}, 0, 2, new int[]{2, 2, 0, 0});
    }

    private static void assertScore(int[] answer, int[] guess, int exact, int misplaced, int[] status) {
        PegScorer scorer = new PegScorer(answer, guess);
        assertEquals(exact, scorer.getExactCount());
        assertEquals(misplaced, scorer.getMisplacedCount());
        assertArrayEquals(status, scorer.matchStatus);
    }

    @Test
    public void buildKeyNamesAClassicLevelBySettings() {
        // The key is the prefix followed by pegs, colours and the two flags, joined by
        // underscores.
        assertEquals("classic_4_6_false_true", MoveRecord.buildKey("classic_", 4, 6, false, true));
    }

    @Test
    public void savedMovesReadBackInOrderUntilNonePending() {
        MoveRecord game = new MoveRecord(3);
        // appendToRecord writes a six-value segment and each append writes a three-value one; the
        // record starts and ends with a bar.
        game.appendToRecord(new int[]{5, 0, 3, 1, 2, 4});
        game.append(new int[]{1, 2, 2});
        game.append(new int[]{2, 2, 2});
        assertEquals("|503124|122|222|", game.getRecord());

        MoveRecord restored = new MoveRecord(3, game.getRecord());
        // A restored record is read from the start. The six-value segment needs its length given,
        // while readCurrentToSize reads the record's size of 3.
        restored.resetCurrent();
        assertArrayEquals(new int[]{5, 0, 3, 1, 2, 4}, restored.readCurrent(6));
        assertArrayEquals(new int[]{1, 2, 2}, restored.readCurrentToSize());
        assertTrue(restored.hasPendingMoves());
        assertArrayEquals(new int[]{2, 2, 2}, restored.readCurrentToSize());
        // No segments remain after the third read.
        assertFalse(restored.hasPendingMoves());

        restored.clearRecord();
        assertEquals("", restored.getRecord());
    }

    @Test
    public void replayLogHoldsTheAnswerAndGuessesWithoutTheColourOrder() {
        MoveRecord game = new MoveRecord(3);
        // The log holds only the appended guesses, not the four-value segment written by
        // appendToRecord.
        game.appendToRecord(new int[]{3, 1, 0, 2});
        game.append(new int[]{1, 2, 0});
        game.append(new int[]{0, 1, 3});
        assertEquals("|120|013|", game.replayLog);

        MoveRecord restored = new MoveRecord(3, game.getRecord());
        restored.resetCurrent();
        // Once the restored record has read past its four-value segment, its replay log again
        // shows both guesses, and a new append extends it.
        restored.readCurrent(4);
        assertEquals("|120|013|", restored.replayLog);
        restored.append(new int[]{2, 2, 1});
        assertEquals("|120|013|221|", restored.replayLog);

        // setCurrent makes the log itself the text being read, so its guesses come back in order.
        restored.setCurrent(restored.replayLog);
        assertArrayEquals(new int[]{1, 2, 0}, restored.readCurrentToSize());
        assertArrayEquals(new int[]{0, 1, 3}, restored.readCurrentToSize());
        assertArrayEquals(new int[]{2, 2, 1}, restored.readCurrentToSize());

        MoveRecord unread = new MoveRecord(3, game.getRecord());
        // A restored record that has read nothing starts with an empty log, so appending gives
        // only the new guess.
        unread.append(new int[]{2, 0, 1});
        assertEquals("|201|", unread.replayLog);
    }

    @Test
    public void runningAverageParsesAddsAndPrintsAverageAndCount() {
        RunningAverage average = new RunningAverage("2.5|4");
        // 2.5 over 4 samples is a sum of 10; adding 5 gives 15 over 5, printed as 3.0|5.
        average.addSample(5);
        assertEquals("3.0|5", average.toString());
        assertEquals(5, new RunningAverage(average.toString()).getCount());
        assertEquals("3.0|5", new RunningAverage(average.toString()).toString());

        RunningAverage fresh = new RunningAverage();
        fresh.addSample(7);
        // A fresh average starts empty, so one sample of 7 prints as 7.0|1.
        assertEquals("7.0|1", fresh.toString());
    }

    @Test
    public void distinctColourBaseIsTheRestrictedSumAndRepeatedColoursArePegsTimesColours() {
        ScoreCalculator calculator = ScoreCalculator.getInstance();
        calculator.configure(4, 6, false);
        // With moves and time far past any limit, only the base remains: 180 for distinct colours
        // and 240 when colours repeat.
        assertEquals(180f, calculator.calculateScore(Long.MAX_VALUE, Integer.MAX_VALUE), 0f);
        calculator.configure(4, 6, true);
        assertEquals(240f, calculator.calculateScore(Long.MAX_VALUE, Integer.MAX_VALUE), 0f);
    }

    @Test
    public void movesAndTimeBonusesShrinkAndDropPastTheirLimits() {
        ScoreCalculator calculator = ScoreCalculator.getInstance();
        // 48 s and 12 moves are each half their limit, so each bonus is halved: 180 + 180 + 270 =
        // 630.
        calculator.configure(4, 6, false);
        // moves limit 4 x 6 = 24, time limit 24 x 4 s = 96 s; base points 180
        assertEquals(180f + 360f * 0.5f + 540f * 0.5f, calculator.calculateScore(48000, 12), 0.001f);
        // 25 moves passes the moves limit and drops that bonus, leaving the full 540 time bonus.
        // 97 s passes the time limit, leaving the full 360 moves bonus.
        assertEquals(180f + 540f, calculator.calculateScore(0, 25), 0.001f);
        assertEquals(180f + 360f, calculator.calculateScore(97000, 0), 0.001f);
        // The formatted call also stores 630 for getScore, and formatting rounds to two decimals.
        assertEquals("630.00", calculator.computeFormattedScore(48000, 12, 0));
        assertEquals(630f, calculator.getScore(), 0.001f);
        assertEquals("12.35", calculator.formatScore(12.345f));
    }

    @Test
    public void unconfiguredScoreFormatsAsZero() throws Exception {
        // Clears the singleton, so getInstance builds a calculator that was never configured.
        Field instance = ScoreCalculator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("0.00", ScoreCalculator.getInstance().computeFormattedScore(0, 0, 0));
        assertTrue(Float.isNaN(ScoreCalculator.getInstance().getScore()));
    }

    @Test
    public void uniqueCodesAreDistinctInRangeAndNeitherAscendingNorDescending() {
        for (int run = 0; run < 300; run++) {
            // Over 300 random draws, each code has four distinct colours from 0 to 5 and at least
            // one rise and one fall between neighbours, so it is never sorted either way.
            int[] code = CodeGenerator.getInstance().generate(4, 6, false);
            assertEquals(4, code.length);
            assertEquals(4, Arrays.stream(code).distinct().count());
            assertTrue(Arrays.stream(code).allMatch(v -> v >= 0 && v < 6));
            assertTrue(Arrays.toString(code), hasStep(code, 1) && hasStep(code, -1));
        }
    }

    @Test
    public void repeatCodesRepeatAColourButNotOneColourAndGoBothWays() {
        for (int run = 0; run < 300; run++) {
            // Repeat codes hold 2 or 3 distinct colours, never all four and never just one.
            int[] code = CodeGenerator.getInstance().generate(4, 6, true);
            long distinct = Arrays.stream(code).distinct().count();
            assertTrue(Arrays.toString(code), distinct < 4 && distinct > 1);
            assertTrue(Arrays.stream(code).allMatch(v -> v >= 0 && v < 6));
            assertTrue(Arrays.toString(code), hasStep(code, 1) && hasStep(code, -1));
        }
    }

    /**
     * True when some neighbouring pair changes in the given direction; equal neighbours have sign
     * 0 and count for neither.
     */
    private static boolean hasStep(int[] code, int sign) {
        for (int i = 0; i < code.length - 1; i++) {
            if (Integer.signum(code[i + 1] - code[i]) == sign) return true;
        }
        return false;
    }
}
