package com.brilara.rigy.mstrmind.engine;

public class ScoreCalculator {
    private static ScoreCalculator instance;
    private int pegs, colors;
    private boolean sameColor;
    private long basePoints;
    private float score;

    private ScoreCalculator(){

    }

    public static ScoreCalculator getInstance(){
        if(instance == null){
            instance = new ScoreCalculator();
        }
        return instance;
    }

    private long getCellCount(){
        return pegs * colors;
    }

    private long getTimeLimit(){
        return getCellCount() * pegs * 1000L;
    }

    /**
     * Levels without repeated colors sum the top pegs colors: 4 pegs and 6 colors give 6+5+4+3 = 18,
     * so basePoints is 180. Levels with repeated colors use pegs × colors.
     */
    private int getBaseScore(){
        return sameColor ? getUnrestrictedSum() : getRestrictedSum();
    }

    private int getUnrestrictedSum(){
        int sum = 0;
        for(int i = 1; i <= pegs; i++){
            sum+=colors;
        }
        return sum;
    }

    private int getRestrictedSum(){
        int sum = 0;
        for(int i = colors; i >= colors - pegs + 1; i--){
            sum+=i;
        }
        return sum;
    }

    /**
     * basePoints, plus up to 2 × basePoints for few moves and up to 3 × basePoints for speed. Each
     * bonus is dropped once its limit is exceeded.
     */
    public float calculateScore(long timeCompleted, int moves){
        float score = (float) basePoints;
        if(moves <= getCellCount()){
            score+=((float) basePoints * 2L) * (1f - ((float) moves / (float) getCellCount()));
        }

        if(timeCompleted <= getTimeLimit()){
            score+=((float) basePoints * 3L) * (1f - ((float) timeCompleted / (float) getTimeLimit()));
        }

        return score;
    }

    public String formatScore(float score){
        return String.format("%.2f", score);
    }

    public String computeFormattedScore(long timeCompleted, int moves, int hints){
        score = calculateScore(timeCompleted, moves);

        // NaN, as when configure has not run and the cell count is 0, prints as 0.00.
        return String.format("%.2f", Float.isNaN(score) ? 0.0d : score);
    }

    public void configure(int pegs, int colors, boolean sameColor){
        this.pegs = pegs;
        this.colors = colors;
        this.sameColor = sameColor;

        basePoints = (long) getBaseScore() * 10;
    }

    public float getScore(){
        return score;
    }
}
