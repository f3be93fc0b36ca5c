/*
 * Maps peg colour indices to drawable resource ids. The four tables are parallel: one position
 * gives the same colour in the selector, on-black, on-white and locked styles, eight colours each.
 * shuffledIndices picks distinct colour indices, and the per-style getters turn such an index
 * array into the matching ids for one style, keeping its order. A single lazily created instance
 * is shared through getInstance.
 */
package com.brilara.rigy.mstrmind.util;

import com.brilara.rigy.mstrmind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

//this class manages the game piece images
public class PegImages {
    private static PegImages instance = null;
    /**
     * Position is the colour index used by every table below, so the tables must keep the same
     * length and order; shuffledIndices ranges over this table's length only.
     */
    private static final Integer[] selectorDrawables = {
         R.drawable.white_selector,
        R.drawable.red_selector,
        R.drawable.orange_selector,
        R.drawable.green_selector,
        R.drawable.brown_selector,
        R.drawable.yellow_selector,
        R.drawable.blue_selector,
        R.drawable.black_selector,
    };

    private static final Integer[] onBlackDrawables = {
            R.drawable.white_on_black,
            R.drawable.red_on_black,
            R.drawable.orange_on_black,
            R.drawable.green_on_black,
            R.drawable.brown_on_black,
            R.drawable.yellow_on_black,
            R.drawable.blue_on_black,
            R.drawable.black_on_black,
    };

    private static final Integer[] onWhiteDrawables = {
            R.drawable.white_on_white,
            R.drawable.red_on_white,
            R.drawable.orange_on_white,
            R.drawable.green_on_white,
            R.drawable.brown_on_white,
            R.drawable.yellow_on_white,
            R.drawable.blue_on_white,
            R.drawable.black_on_white,
    };

    private static final Integer[] lockedDrawables = {
            R.drawable.white_locked,
            R.drawable.red_locked,
            R.drawable.orange_locked,
            R.drawable.green_locked,
            R.drawable.brown_locked,
            R.drawable.yellow_locked,
            R.drawable.blue_locked,
            R.drawable.black_locked,
    };

    private PegImages(){ //default constructor
    }

    public static PegImages getInstance(){ //access to single global instance
        if (instance==null) instance = new PegImages();
        return instance;
    }

    /**
     * Returns a value from 0 to maxExclusive - 1. Random.nextInt throws IllegalArgumentException
     * when maxExclusive is 0 or less.
     */
    public static int randomIndex(int maxExclusive){
        Random random = new Random();
        return random.nextInt(maxExclusive);
    }

    /**
     * Shuffles all eight indices and keeps the first length of them, so the result never repeats a
     * colour; for length 4 it might be {5, 0, 3, 7}. A length above 8 makes subList throw
     * IndexOutOfBoundsException.
     */
    public int[] shuffledIndices(int length){
        ArrayList<Integer> indices = new ArrayList<>();
        for(int i = 0; i < selectorDrawables.length; ++i) {
            indices.add(i);
        }

        Collections.shuffle(indices);
        ArrayList<Integer> shuffledPegs = new ArrayList<>(indices.subList(0,length));
        int[] shuffled = new int[length];
        for(int i = 0; i < shuffled.length; ++i) {
            shuffled[i] = shuffledPegs.get(i);
        }
        return shuffled;
    }

    /**
     * Each entry of forIndices must lie in 0..7, or the lookup throws
     * ArrayIndexOutOfBoundsException; output position i holds the drawable for forIndices[i].
     */
    public Integer[] getSelectorDrawables(int[] forIndices){
        Integer[] pegs = new Integer[forIndices.length];
        for(int i = 0; i < pegs.length; ++i) {
            pegs[i] = selectorDrawables[forIndices[i]];
        }

        return pegs;
    }

    /**
     * Returns a single id that takes no colour index, unlike the per-colour lookups.
     */
    public int getGreyDrawable(){
        return R.drawable.grey;
    }

    public Integer[] getOnBlackDrawables(int[] forIndices){
        Integer[] pegs = new Integer[forIndices.length];
        for(int i = 0; i < pegs.length; ++i) {
            pegs[i] = onBlackDrawables[forIndices[i]];
        }
        return pegs;
    }

    public int getGlassRingBlankDrawable(){ return R.drawable.glass_ring_blank; }

    public Integer[] getOnWhiteDrawables(int[] forIndices){
        Integer[] pegs = new Integer[forIndices.length];
        for(int i = 0; i < pegs.length; ++i) {
            pegs[i] = onWhiteDrawables[forIndices[i]];
        }
        return pegs;
    }

    /**
     * Same lookup as the other styles but from the locked table, so indices from shuffledIndices
     * give locked images in the same order.
     */
    public Integer[] getLockedDrawables(int[] forIndices){
        Integer[] pegs = new Integer[forIndices.length];
        for(int i = 0; i < pegs.length; ++i) {
            pegs[i] = lockedDrawables[forIndices[i]];
        }
        return pegs;
    }
}
