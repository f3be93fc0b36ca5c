/*
 * Singleton wrapper over the app's default SharedPreferences. init must run before any other call,
 * because prefs and context stay null until then. Challenge records are kept as JSON strings keyed
 * by their game id through JsonConverter, and the other settings use fixed keys with fixed
 * defaults. Every write opens an editor and calls apply, which updates the in-memory values at
 * once and writes to disk in the background.
 */
package com.brilara.rigy.mstrmind.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.brilara.rigy.mstrmind.model.ChallengeRecord;

public class SettingsStore {
    private SharedPreferences prefs = null;
    private static SettingsStore instance = null;
    private Context context;

    /**
     * Returns the shared instance, creating it empty; it can neither read nor write until init has
     * been given a context.
     */
    public static SettingsStore getInstance (){
        if (instance==null) instance = new SettingsStore();
        return instance;
    }

    private SettingsStore(){}

    /**
     * Calling init again switches to the new context's default preferences and replaces the stored
     * context used by isSoundEnabled.
     */
    public void init(Context context){
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A second save for the same game id overwrites the earlier JSON.
     */
    public void savePlayerRecord(ChallengeRecord record) {
        SharedPreferences.Editor editor = prefs.edit();
        String scoreKey = record.getGameId();
        String json = JsonConverter.toJson(record);
        editor.putString(scoreKey, json);
        editor.apply();
    }

    /**
     * The game id is the preference key. An id with no stored value gets a new record with
     * empty values and score 0. That record is not saved until savePlayerRecord is called.
     */
    public ChallengeRecord loadPlayerRecord(String gameId){
        ChallengeRecord result;
        String json = prefs.getString(gameId, "");

        if (json == "") { //create a ChallengeRecord for the specified game
            result = new ChallengeRecord();
            result.setGameId(gameId);
            result.setMoves("");
            result.setHistory("");
            result.setBestScore(0L);
        }
        else {
            result = JsonConverter.fromJson(json);
        }
        return result;
    }

    public boolean hasKey (String key){
        return prefs.contains(key);
    }

    public void removeKey (String key){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void saveInt (String key, int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A key never saved reads as 0, which TutorialState relies on as its starting count.
     */
    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public void saveCurrentVersion(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentVersion", value);
        editor.apply();
    }

    public int getCurrentVersion(){
        return prefs.getInt("currentVersion", 0);
    }

    public void saveLastClassicLevel (int position){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastClassicLevelPosition", position);
        editor.apply();
    }

    public int getLastClassicLevel(){
        return prefs.getInt("lastClassicLevelPosition", 0 /*default*/);
    }

    public void saveLastRepeatLevel (int position){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastRepeatLevelPosition", position);
        editor.apply();
    }

    public int getLastRepeatLevel(){
        return prefs.getInt("lastRepeatLevelPosition", 0 /*default*/);
    }

    /**
     * Stored as a float under a fixed key, so getTotalScore returns 0 until the first save.
     */
    public void saveTotalScore (float total){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("totalScore", total);
        editor.apply();
    }

    public float getTotalScore(){
        return prefs.getFloat("totalScore", 0); //default
    }

    public void saveLastChallengeLevel (int position){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastChallengeLevelPosition", position);
        editor.apply();
    }

    public int getLastChallengeLevel(){
        return prefs.getInt("lastChallengeLevelPosition", 0 /*default*/);
    }

    public void saveScoreType(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("typeForScores", value);
        editor.apply();
    }

    public int getScoreType(){
        return prefs.getInt("typeForScores", 0); //default
    }


    /**
     * These flags all default to true, so ads, left-to-right layout, animation, easy mode,
     * vibration and stay-awake read as on until a value is stored under their keys.
     */
    public boolean isShowAds(){
        return prefs.getBoolean("showAds", true);
    }

    public boolean isLeftToRight(){
        return prefs.getBoolean("leftToRight", true);
    }

    public boolean isUseAnimation(){
        return prefs.getBoolean("use_animation", true);
    }

    public boolean isEasyMode(){
       return prefs.getBoolean("easy_mode", true);
    }

    /**
     * Returns false when the sound preference is off or the ringer is silent or vibrate. Normal
     * ringer mode, and any exception such as a missing context, return true.
     */
    public boolean isSoundEnabled(){
        try {
            boolean soundOn = prefs.getBoolean("sound", true);
            // Checked first, so the audio service is queried only when sound is switched on.
            if (!soundOn) return soundOn;
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                case AudioManager.RINGER_MODE_VIBRATE:
                    return false;
            }
        }catch(Exception ex){ /* ignore */
        }
        return true;
    }

    public boolean isVibrate(){
        return prefs.getBoolean("vibrate", true);
    }

    public boolean isStayAwake(){
        return prefs.getBoolean("stayAwake", true);
    }

    /**
     * This is the only boolean setting with its own setter here; it defaults to true.
     */
    public boolean isConnectToPlay(){ return prefs.getBoolean("connectToPlay", true); }
    public void saveConnectToPlay(boolean connect){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("connectToPlay", connect);
        editor.apply();
    }
}
