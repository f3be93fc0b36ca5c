/*
 * Joins a ChallengeRecord's saved progress with the settings of the board it belongs to. The
 * record constructor copies every saved field one by one, so a field added to ChallengeRecord must
 * also be copied there.
 */
package com.brilara.rigy.mstrmind.model;

/**
 * A level of one of the three lists: its saved record plus the board it is played on. maxTime is
 * in seconds; maxTries 0 means no limit.
 */
public class Level extends ChallengeRecord {
    private String gameType;
    private int holes;
    private int colors;
    private boolean countDown;
    private long maxTime;
    private boolean sameColor;
    private int maxTries;

    /**
     * Leaves every field at its default: a null game type, empty record texts and zeros.
     */
    public Level() {
    }

    /**
     * Only the record fields are copied. gameType stays null and the board fields stay 0 or false
     * until their setters run, so a caller building a playable level sets them after this.
     */
    public Level(ChallengeRecord record) {
        setGameId(record.getGameId());
        setMoves(record.getMoves());
        setHistory(record.getHistory());
        setElapsed(record.getElapsed());
        setBestTime(record.getBestTime());
        setBestMoves(record.getBestMoves());
        setBestScore(record.getBestScore());
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public int getHoles() {
        return holes;
    }

    public void setHoles(int holes) {
        this.holes = holes;
    }

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public boolean isSameColor() {
        return sameColor;
    }

    public void setSameColor(boolean sameColor) {
        this.sameColor = sameColor;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }
}
