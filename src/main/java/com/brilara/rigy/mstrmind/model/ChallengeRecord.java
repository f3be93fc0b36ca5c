/*
 * Plain holder of one level's saved fields, read and written through getters and setters; Level
 * extends it and copies these fields in its record constructor.
 */
package com.brilara.rigy.mstrmind.model;

/**
 * The saved state of one level, stored as JSON under its game id. moves holds the MoveRecord text
 * of a game in progress and history the RunningAverage text "average|count" of games won.
 */
public class ChallengeRecord {
    /**
     * The text fields start as empty strings rather than null, so they can be used as text without
     * null checks.
     */
    private String gameId = "";
    private String moves = "";
    private String history = "";
    /**
     * Numeric fields start at 0 until set. After one winning guess, the board test reads back
     * bestMoves 1, a positive bestTime and a bestScore that matches the shown score.
     */
    private long elapsed;
    private long bestTime;
    private int bestMoves;
    private float bestScore;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getMoves() {
        return moves;
    }

    public void setMoves(String moves) {
        this.moves = moves;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getBestTime() {
        return bestTime;
    }

    public void setBestTime(long bestTime) {
        this.bestTime = bestTime;
    }

    public int getBestMoves() {
        return bestMoves;
    }

    public void setBestMoves(int bestMoves) {
        this.bestMoves = bestMoves;
    }

    public float getBestScore() {
        return bestScore;
    }

    public void setBestScore(float bestScore) {
        this.bestScore = bestScore;
    }
}
