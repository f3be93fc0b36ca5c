/*
 * Produces secret codes, as arrays of color indices from 0 to limit-1. generate picks one of two
 * rejection-sampling loops based on whether colors may repeat. Each loop keeps drawing until the
 * code is neither entirely ascending nor entirely descending.
 */
package com.brilara.rigy.mstrmind.engine;

import java.util.ArrayList;
import java.util.Collections;

public class CodeGenerator {
    public static CodeGenerator instance;

    private CodeGenerator(){

    }

    public static CodeGenerator getInstance(){
        if(instance == null){
            instance = new CodeGenerator();
        }
        return instance;
    }

    /**
     * Returns distinct values in 0..limit-1 that are neither all ascending nor all descending. Needs
     * 3 <= size <= limit, or subList throws or the loop never ends.
     */
    private int[] generateUniqueSorted(int size, int limit){
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<Integer> choices = null;
        for(int i = 0; i < limit; i++){
            values.add(i);
        }
        boolean hasDescent = false, hasAscent = false;

        int[] result = new int[size];

        // Example with size 3 and limit 4: [2, 0, 3] has a descent and an ascent, so it is kept.
        // [0, 1, 3] has no descent, so it is drawn again.
        while(!hasDescent || !hasAscent){
            Collections.shuffle(values);
            choices = new ArrayList<Integer>(values.subList(0, size));
            hasDescent = false;
            hasAscent = false;

            for(int i = 0; i < result.length - 1; i++){
                if(choices.get(i) > choices.get(i+1)){
                    hasDescent = true;
                    break;
                }
            }

            // The ascent check only runs after a descent is found, since a code with no descent is
            // rejected anyway.
            if(hasDescent){
                for(int i = 0; i < result.length - 1; i++){
                    if(choices.get(i) < choices.get(i+1)){
                        hasAscent = true;
                        break;
                    }
                }
            }
        }

        for(int i = 0; i < result.length; i++){
            result[i] = choices.get(i);
        }

        return result;
    }

    /**
     * Draws codes until at least one color repeats, the colors are not all the same, and the order
     * has both a descent and an ascent. Size must be at least 3 and limit at least 2; otherwise no
     * code qualifies and the loop never ends. For example, [2, 0, 2, 1] is accepted.
     */
    private int[] generateRandomCode(int size, int limit){

        int[] code = new int[size];

        boolean duplicateColor, sameColors, mixedOrder;

        duplicateColor = false;
        sameColors = false;
        mixedOrder = false;

        while(!(duplicateColor && !sameColors && mixedOrder)){
            duplicateColor = false;
            sameColors = false;
            mixedOrder = false;

            for (int i = 0; i < size; i++) {
                code[i] = (int) (Math.random() * limit);
            }
            int matchingColors = 0;

            // matchingColors counts equal pairs i < j. sameColors can only be set at i = 0, when
            // every later entry equals the first: [1, 1, 1, 1] gives 3 matches there.
            for (int i = 0; i < code.length - 1; i++) {
                if(!sameColors){
                    int matches = 0;
                    for (int j = i + 1; j < code.length; j++) {
                        if (code[i] == code[j]) {
                            matchingColors++;
                            matches++;
                        }
                    }
                    if (matches == code.length - 1) {
                        sameColors = true;
                    }
                }
            }

            if(matchingColors != 0 && !sameColors){
                duplicateColor = true;
            }

            if (duplicateColor) {
                for (int i = 0; i < code.length - 1; i++) {
                    if (code[i] > code[i + 1]) {
                        mixedOrder = true;
                        break;
                    }
                }
            }
            // the code must also contain an ascending step
            if (mixedOrder){
                mixedOrder = false;
                for (int i = 0; i < code.length - 1; i++) {
                    if (code[i] < code[i + 1]) {
                        mixedOrder = true;
                        break;
                    }
                }
            }
        }

        return code;
    }

    public int[] generate(int size, int limit, boolean repeatColors){
        if(repeatColors) {
            return generateRandomCode(size, limit);
        }else{
            return generateUniqueSorted(size, limit);
        }
    }
}
