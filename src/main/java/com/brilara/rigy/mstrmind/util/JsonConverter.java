/*
 * Converts ChallengeRecord to and from JSON with a new Gson on each call. A null argument in
 * either direction returns null without touching Gson, and SettingsStore stores its records
 * through these methods.
 */
package com.brilara.rigy.mstrmind.util;

import com.google.gson.Gson;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;

public class JsonConverter {
    public static ChallengeRecord fromJson(String json){
       ChallengeRecord result = null;
        if (json != null) {
            Gson gson = new Gson();
            result = gson.fromJson(json, ChallengeRecord.class);
        }
        return result;
    }

    public static String toJson(ChallengeRecord record){
        String result = null;
        if (record != null){
            Gson gson = new Gson();
            result = gson.toJson(record);
        }
        return result;
    }
}
