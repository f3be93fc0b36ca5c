package com.brilara.rigy.mstrmind.util;

/**
 * Scores chosenPegs against chosen. matchStatus is indexed by chosenPegs position: 1 means exact,
 * 2 means the colour occurs elsewhere, 0 means neither.
 */
public class PegScorer {
    private int exactCount = 0;
    private int misplacedCount = 0;
    public int[] matchStatus;

    public PegScorer(int[] chosen, int[] chosenPegs) {

        boolean[] excluded = new boolean[chosen.length];
        matchStatus = new int[chosen.length];
        exactCount = 0;
        //find exact matches
        for (int i = 0; i < chosen.length; ++i){
            if (chosenPegs[i] == chosen[i]){
                ++exactCount;
                matchStatus[i] = 1;
                excluded[i] = true;
            }
        }

        //find right colours in the wrong position
        misplacedCount = 0;
        // Exact matches run first, and each chosen position is used at most once. For example,
        // chosen {1,2,2} against chosenPegs {2,2,2} gives 2 exact and 0 misplaced.
        for (int i = 0; i < chosen.length; ++i){
            if (matchStatus[i] == 1) continue; //marked
            for (int j = 0; j < chosen.length; ++j){
                if (!excluded[j] && chosenPegs[i] == chosen[j]){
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
