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
     * Returns distinct values in 0..limit-1 that are neither all ascending nor all descending. The
     * flag unique records a descending step and sorted an ascending one. Needs 3 <= size <= limit,
     * or subList throws or the loop never ends.
     */
    private int[] generateUniqueSorted(int size, int limit){
        ArrayList<Integer> primes = new ArrayList<>();
        ArrayList<Integer> choices = null;
        for(int i = 0; i < limit; i++){
            primes.add(i);
        }
        boolean unique = false, sorted = false;

        int[] result = new int[size];

        while(!unique || !sorted){
            Collections.shuffle(primes);
            choices = new ArrayList<Integer>(primes.subList(0, size));
            unique = false;
            sorted = false;

            for(int i = 0; i < result.length - 1; i++){
                if(choices.get(i) > choices.get(i+1)){
                    unique = true;
                    break;
                }
            }

            if(unique){
                for(int i = 0; i < result.length - 1; i++){
                    if(choices.get(i) < choices.get(i+1)){
                        sorted = true;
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
     * Retries until the code repeats some color, is not one color throughout, and has both an
     * ascending and a descending step. For example, 1,1,2,0 is accepted. Needs size >= 3 and limit
     * >= 2.
     */
    private int[] generateRandomCode(int size, int limit){

        int[] coloridx = new int[size];

        boolean duplicateColor, sameColors, notDescending;

        duplicateColor = false;
        sameColors = false;
        notDescending = false;

        while(!(duplicateColor && !sameColors && notDescending)){
            duplicateColor = false;
            sameColors = false;
            notDescending = false;

            for (int i = 0; i < size; i++) {
                coloridx[i] = (int) (Math.random() * limit);
            }
            int matchingColors = 0;

            for (int i = 0; i < coloridx.length - 1; i++) {
                if(!sameColors){
                    int sameIdx = 0;
                    for (int j = i + 1; j < coloridx.length; j++) {
                        if (coloridx[i] == coloridx[j]) {
                            matchingColors++;
                            sameIdx++;
                        }
                    }
                    // Reaching length - 1 matches is possible only from position 0, and it means
                    // every peg has the same color.
                    if (sameIdx == coloridx.length - 1) {
                        sameColors = true;
                    }
                }
            }

            if(matchingColors != 0 && !sameColors){
                duplicateColor = true;
            }

            if (duplicateColor) {
                for (int i = 0; i < coloridx.length - 1; i++) {
                    if (coloridx[i] > coloridx[i + 1]) {
                        notDescending = true;
                        break;
                    }
                }
            }
            // the code must also contain an ascending step
            if (notDescending){
                notDescending = false;
                for (int i = 0; i < coloridx.length - 1; i++) {
                    if (coloridx[i] < coloridx[i + 1]) {
                        notDescending = true;
                        break;
                    }
                }
            }
        }

        return coloridx;
    }

    /**
     * repeatColors selects between the two generators. Both return size values in 0..limit-1.
     */
    public int[] generate(int size, int limit, boolean repeatColors){
        if(repeatColors) {
            return generateRandomCode(size, limit);
        }else{
            return generateUniqueSorted(size, limit);
        }
    }
}
