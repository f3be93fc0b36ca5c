/*
 * Builds and holds the level lists for three game modes and tracks the player's place in each
 * mode. attach must run first: it creates the lists, reads the stored mode and calls buildLevels.
 * buildLevels loads each level's saved record through createLevel and sums best scores and
 * completed challenges along the way. After that, the progress methods and the navigation methods
 * (openChallenge, nextLevel, previousLevel) read and write the last-played index in SettingsStore
 * for the current mode, and return a Bundle describing the chosen level.
 */
package com.brilara.rigy.mstrmind.engine;

import android.app.Activity;
import android.os.Bundle;

import com.brilara.rigy.rows.XmlLoader;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.model.Level;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.brilara.rigy.mstrmind.dialog.LevelSelectionDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.NodeList;

public class ChallengeManager {
    private static ChallengeManager instance;
    private Activity activity;
    private ArrayList<Level> uniqueColorLevels, repeatColorLevels, challengeLevels;
    // game mode: 0 = unique colors, 1 = repeated colors, 2 = challenges
    private int gameMode, completedCount = 0;
    private float totalScore;

    /**
     * Lazily created; the lists stay null until attach is called on this instance.
     */
    public static ChallengeManager getInstance(){
        if(instance == null){
            instance = new ChallengeManager();
        }
        return instance;
    }

    /**
     * Challenge levels are keyed as challenge_<id>; the others use MoveRecord.buildKey, so 4
     * holes, 6 colors, untimed, repeats allowed gives classic_4_6_false_true. The saved record
     * under that key seeds the Level before its configuration is set.
     */
    private Level createLevel(String tag, int level, int holes, int colors, boolean timed, boolean repeatColors, long timeLimit, int movesLimit){
        String key = tag == "challenge_" ? "challenge_" + level : MoveRecord.buildKey(tag, holes, colors, timed, repeatColors);

        ChallengeRecord record = SettingsStore.getInstance().loadPlayerRecord(key);

        Level createdLevel = new Level(record);
        createdLevel.setGameType(tag);
        createdLevel.setHoles(holes);
        createdLevel.setColors(colors);
        createdLevel.setCountDown(timed);
        createdLevel.setMaxTime(timeLimit);
        createdLevel.setSameColor(repeatColors);
        createdLevel.setMaxTries(movesLimit);

        // Only challenges add to the completed tally; every level, of any kind, adds its best
        // score to totalScore.
        if(tag.equals("challenge_")){
            tallyCompleted(createdLevel);
        }

        totalScore +=createdLevel.getBestScore();

        return createdLevel;
    }

    /**
     * The stored history has the form average|count, for example 12.5|3. A count of 3 marks the
     * challenge as completed; an empty history becomes count 0 and adds nothing. A non-empty
     * history without a bar throws.
     */
    private void tallyCompleted(ChallengeRecord record) {
        String values = record.getHistory();
        RunningAverage average;
        if (values.length() > 0) {
            average = new RunningAverage(values);
        } else {
            average = new RunningAverage();
        }

        if (average.getCount() != 0) {
            completedCount++;
        }
    }

    /**
     * Each item element supplies the id, pegs, colors, countDown, useSameColors, maxTime and
     * maxTries attributes. A missing or non-numeric number throws NumberFormatException, which is
     * not caught here. Boolean attributes read false unless they say true.
     */
    private void loadChallenges(InputStream stream){
        XmlLoader loader = new XmlLoader(stream);

        NodeList nodes = loader.getElementsByTag("item");
        int size = nodes.getLength();

        int id, holes, colors, maxTries;
        long maxTime;
        boolean timed, sameColor;

        for(int index = 0; index < size; index++){
            id = Integer.parseInt(loader.getAttribute(nodes.item(index), "id"));
            holes = Integer.parseInt(loader.getAttribute(nodes.item(index), "pegs"));
            colors = Integer.parseInt(loader.getAttribute(nodes.item(index), "colors"));
            timed = Boolean.parseBoolean(loader.getAttribute(nodes.item(index), "countDown"));
            sameColor = Boolean.parseBoolean(loader.getAttribute(nodes.item(index), "useSameColors"));
            maxTime = Long.parseLong(loader.getAttribute(nodes.item(index), "maxTime"));
            maxTries = Integer.parseInt(loader.getAttribute(nodes.item(index), "maxTries"));

            challengeLevels.add(createLevel("challenge_", id, holes, colors, timed, sameColor, maxTime, maxTries));
        }
    }

    /**
     * The counters are reset before rebuilding, so calling this again does not double-count scores
     * or completions.
     */
    private void buildLevels() {
        uniqueColorLevels.clear();
        repeatColorLevels.clear();
        challengeLevels.clear();
        totalScore = 0;
        completedCount = 0;
        // Holes run in the outer loop and colors in the inner loop, so index 0 is 3 holes with 4
        // colors. The repeat list gets all 4 × 5 = 20 combinations. The unique list gets only
        // those with holes <= colors: 5 + 5 + 4 + 3 = 17.
        for(int holes = 3; holes <= 6; holes++){
            for(int colors = 4; colors <= 8; colors++) {
                if(holes <= colors) {
                    uniqueColorLevels.add(createLevel("classic_", 0, holes, colors, false, false, 0L, 0));
                }
                repeatColorLevels.add(createLevel("classic_", 0, holes, colors, false, true, 0L, 0));
            }
        }
        // Try-with-resources closes the raw resource stream after the challenges are parsed.
        try (InputStream stream = activity.getResources().openRawResource(R.raw.challenge_list_item)) {
            loadChallenges(stream);
        } catch (IOException ignored) {
            // Only close throws it, after the challenges have been read.
        }
    }

    public void setTotalScore(float totalScore){
        this.totalScore = totalScore;
    }

    /**
     * Stores the index under the current mode; a mode outside 0..2 stores nothing.
     */
    public void setProgress(int level){
        if(gameMode == 0) {
            SettingsStore.getInstance().saveLastClassicLevel(level);
        }
        if(gameMode == 1){
            SettingsStore.getInstance().saveLastRepeatLevel(level);
        }
        if(gameMode == 2){
            SettingsStore.getInstance().saveLastChallengeLevel(level);
        }
    }

    /**
     * Puts a fresh copy with the same configuration, but empty moves and history and a best time
     * of 0, at the same index in the current mode's list. It then deletes the saved record stored
     * under the old level's game id.
     */
    public void replaceLevel(int index, Level level){
        Level replacement = new Level();
        replacement.setGameType(level.getGameType());
        replacement.setGameId(level.getGameId());
        replacement.setMoves("");
        replacement.setHistory("");
        replacement.setBestTime(0L);
        replacement.setHoles(level.getHoles());
        replacement.setColors(level.getColors());
        replacement.setSameColor(level.isSameColor());
        replacement.setCountDown(level.isCountDown());
        replacement.setMaxTime(level.getMaxTime());
        replacement.setMaxTries(level.getMaxTries());
        if(gameMode == 0) {
            uniqueColorLevels.set(index, replacement);
        }
        if(gameMode == 1) {
            repeatColorLevels.set(index, replacement);
        }
        if(gameMode == 2){
            challengeLevels.set(index, replacement);
        }
        SettingsStore.getInstance().removeKey(level.getGameId());
    }

    /**
     * Re-running this discards the old lists and rebuilds everything from stored data.
     */
    public void attach(Activity activity){
        this.activity = activity;
        uniqueColorLevels = new ArrayList<>();
        repeatColorLevels = new ArrayList<>();
        challengeLevels = new ArrayList<>();
        gameMode = SettingsStore.getInstance().getScoreType();
        buildLevels();
    }

    public void markCompleted() {
        completedCount++;
    }

    /**
     * Changing mode also persists the current total score.
     */
    public void setGameMode(int mode){
        this.gameMode = mode;
        SettingsStore.getInstance().saveTotalScore(totalScore);
    }

    /**
     * Returns 0 when the mode is outside 0..2.
     */
    public int getProgress(){
        int level = 0;
        if(gameMode == 0) {
            level = SettingsStore.getInstance().getLastClassicLevel();
        }
        if(gameMode == 1){
            level = SettingsStore.getInstance().getLastRepeatLevel();
        }
        if(gameMode == 2){
            level = SettingsStore.getInstance().getLastChallengeLevel();
        }
        return level;
    }

    public int getGameMode(){
        return gameMode;
    }

    public float getTotalScore(){
        return totalScore;
    }

    /**
     * Reads progress for the current mode, so it is meaningful only in mode 2. With 10 challenges,
     * progress 8 gives true, and openChallenge would then open index 9.
     */
    public boolean hasNextChallenge(){
        return getProgress() < challengeLevels.size() - 1;
    }

    /**
     * Mode 2 never reports a next or previous level here; challenges use hasNextChallenge instead.
     */
    public boolean hasNextLevel(){
        if(gameMode == 0){
            return getProgress() < uniqueColorLevels.size() - 1;
        }else if(gameMode == 1){
            return getProgress() < repeatColorLevels.size() - 1;
        }else{
            return false;
        }
    }

    public boolean hasPreviousLevel(){
        if(gameMode == 0){
            return getProgress() > 0;
        }else if(gameMode == 1){
            return getProgress() > 0;
        }else{
            return false;
        }
    }

    public int getCompletedCount(){
        return completedCount;
    }

    /**
     * The live lists are returned, so changes made by callers show up in the manager.
     */
    public ArrayList<Level> getUniqueColorLevels(){
        return uniqueColorLevels;
    }

    public ArrayList<Level> getRepeatColorLevels(){
        return repeatColorLevels;
    }

    public ArrayList<Level> getChallengeLevels(){
        return challengeLevels;
    }

    /**
     * Advances to progress + 1 and saves it before showing the dialog, so callers should check
     * hasNextChallenge first; otherwise get throws. Without an attached activity it returns an
     * empty Bundle and changes nothing.
     */
    public Bundle openChallenge(){
        Bundle gameBundle = new Bundle();
        int index = getProgress() + 1;
        if(activity != null){
            Level level = challengeLevels.get(index);
            setProgress(index);

            // The condition text is the title, then the time part if the level counts down, the
            // tries part if maxTries is not 0, and the repeat-colors note if colors may repeat.
            StringBuilder builder = new StringBuilder(activity.getResources().getString(R.string.challenge_condition_title));

            if(level.isCountDown()){
                builder.append(activity.getResources().getString(R.string.challenge_condition_seconds_pre));
                builder.append(String.valueOf(level.getMaxTime()));
                builder.append(activity.getResources().getString(R.string.challenge_condition_seconds_post));
            }

            if(level.getMaxTries() != 0){
                builder.append(activity.getResources().getString(R.string.challenge_condition_tries_pre));
                builder.append(String.valueOf(level.getMaxTries()));
                builder.append(activity.getResources().getString(R.string.challenge_condition_tries_post));
            }

            if(level.isSameColor()){
                builder.append(activity.getResources().getString(R.string.challenge_condition_repeat_colors));
            }

            // The play button only dismisses the dialog. The bundle is returned right away, not
            // after the player presses play.
            LevelSelectionDialog dialog = new LevelSelectionDialog(activity, 1);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(activity.getResources().getString(R.string.challenge_title))
                    .setContent(builder.toString())
                    .setPlayListener(new LevelSelectionDialog.LevelButtonListener() {
                        @Override
                        public void onButtonClick(LevelSelectionDialog dialog) {
                            dialog.cancel();
                        }
                    }).show();

            gameBundle = new Bundle();
            gameBundle.putString("gameId", level.getGameId());
            gameBundle.putString("game_type", level.getGameType());
            gameBundle.putInt("holes", level.getHoles());
            gameBundle.putInt("colors", level.getColors());
            gameBundle.putBoolean("same_color", level.isSameColor());
            gameBundle.putInt("maxTries", level.getMaxTries());
            // The key timing_from carries the level's maxTime.
            gameBundle.putLong("timing_from", level.getMaxTime());
        }
        return gameBundle;
    }

    /**
     * Only valid in modes 0 and 1; in any other mode, level stays null. Callers should check
     * hasNextLevel first, because index progress + 1 past the end throws.
     */
    public Bundle nextLevel(){
        Bundle gameBundle = new Bundle();
        int index = getProgress() + 1;
        if(activity != null){
            Level level = null;

            if(gameMode == 0){
                level = uniqueColorLevels.get(index);
            }

            if(gameMode == 1){
                level = repeatColorLevels.get(index);
            }

            setProgress(index);

            gameBundle = new Bundle();
            gameBundle.putString("gameId", level.getGameId());
            gameBundle.putString("game_type", level.getGameType());
            gameBundle.putInt("holes", level.getHoles());
            gameBundle.putInt("colors", level.getColors());
            gameBundle.putBoolean("same_color", level.isSameColor());
            gameBundle.putInt("maxTries", level.getMaxTries());
            gameBundle.putLong("timing_from", level.getMaxTime());
        }
        return gameBundle;
    }

    /**
     * Check hasPreviousLevel first: at progress 0 the index is -1 and get throws.
     */
    public Bundle previousLevel(){
        Bundle gameBundle = new Bundle();
        int index = getProgress() - 1;
        if(activity != null){
            Level level = null;
            if(gameMode == 0){
                level = uniqueColorLevels.get(index);
            }
            if(gameMode == 1){
                level = repeatColorLevels.get(index);
            }
            setProgress(index);

            gameBundle = new Bundle();
            gameBundle.putString("gameId", level.getGameId());
            gameBundle.putString("game_type", level.getGameType());
            gameBundle.putInt("holes", level.getHoles());
            gameBundle.putInt("colors", level.getColors());
            gameBundle.putBoolean("same_color", level.isSameColor());
            gameBundle.putInt("maxTries", level.getMaxTries());
            gameBundle.putLong("timing_from", level.getMaxTime());
        }
        return gameBundle;
    }
}
