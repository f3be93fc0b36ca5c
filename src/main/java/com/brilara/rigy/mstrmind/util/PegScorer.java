package com.brilara.rigy.mstrmind.util;

/**
 * Scores guess against answer. matchStatus is indexed by guess position: 1 means exact,
 * 2 means the colour occurs elsewhere, 0 means neither.
 */
public class PegScorer {
    private int exactCount = 0;
    private int misplacedCount = 0;
    public int[] matchStatus;

    public PegScorer(int[] answer, int[] guess) {

        boolean[] excluded = new boolean[answer.length];
        matchStatus = new int[answer.length];
        exactCount = 0;
        //find exact matches
        for (int i = 0; i < answer.length; ++i){
            if (guess[i] == answer[i]){
                ++exactCount;
                matchStatus[i] = 1;
                excluded[i] = true;
            }
        }

        //find right colours in the wrong position
        misplacedCount = 0;
        // Exact matches run first, and each answer position is used at most once. For example,
        // answer {1,2,2} against guess {2,2,2} gives 2 exact and 0 misplaced.
        for (int i = 0; i < answer.length; ++i){
            if (matchStatus[i] == 1) continue; //marked
            for (int j = 0; j < answer.length; ++j){
                if (!excluded[j] && guess[i] == answer[j]){
                    matchStatus[i] = 2;
                    ++misplacedCount;
                    excluded[j] = true;
                    break;
                }
            }
        }
    }

    public int getExactCount() {
        return exactCount;
    }

    public int getMisplacedCount() {
        return misplacedCount;
    }
}
