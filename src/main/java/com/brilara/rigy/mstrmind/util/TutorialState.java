/*
 * Limits the tutorial click message to three showings by counting them in SettingsStore under one
 * key. A missing key reads as 0, so counts 0, 1 and 2 show the message and 3 stops it.
 * SettingsStore must be initialised first.
 */
package com.brilara.rigy.mstrmind.util;

public class TutorialState {
    private static TutorialState instance = new TutorialState();

    private final int maxClickMessages = 3;

    private TutorialState(){
    }

    public static TutorialState getInstance(){
        return instance;
    }

    public boolean shouldShowClickMessage(){
        int count = SettingsStore.getInstance().getInt("tutorial_showClickMessage");
        return count < maxClickMessages;
    }

    public void incrementClickMessageCount(){
        int count = SettingsStore.getInstance().getInt("tutorial_showClickMessage");
        SettingsStore.getInstance().saveInt("tutorial_showClickMessage", count+1);
    }

}
