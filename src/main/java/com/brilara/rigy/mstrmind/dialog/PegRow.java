/*
 * Builds horizontal, centred rows of PegSlot buttons through one of several constructors: blank
 * guess holes, a fixed code drawn from a drawable table, a palette, or one repeated drawable per
 * answer peg. Every path goes through addSlot, so each slot's index equals its child position.
 * lock strips taps after the row is built, and analyze later redraws slots from the result each
 * slot stores.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brilara.rigy.mstrmind.util.PegImages;

/**
 * A row of PegSlots; a slot's index is its position in the row.
 */
public class PegRow extends LinearLayout {

    /**
     * An empty palette, filled by populate.
     */
    public PegRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Empty guess slots.
     */
    public PegRow(Context context, int holes, OnClickListener listener) {
        this(context);
        for (int i = 0; i < holes; i++) {
            addSlot(context, i, PegImages.getInstance().getGlassRingBlankDrawable(), listener);
        }
    }

    /**
     * Shows drawables[code[i]] in slot i; locked slots take no taps.
     */
    public PegRow(Context context, int[] code, Integer[] drawables, boolean locked) {
        this(context);
        for (int i = 0; i < code.length; i++) {
            // code[i] is a palette index, so each value must be below drawables.length; code
            // {2,0}, for example, shows drawables[2] and then drawables[0].
            addSlot(context, i, drawables[code[i]], null);
        }
        if (locked) lock();
    }

    /**
     * One slot per drawable.
     */
    public PegRow(Context context, Integer[] drawables, OnClickListener listener) {
        this(context);
        populate(context, drawables, listener);
    }

    /**
     * One slot per answer peg, each showing the same drawable.
     */
    public PegRow(Context context, int[] answer, int drawable, OnClickListener listener) {
        this(context);
        // Only answer.length is used; the values in answer are ignored.
        for (int i = 0; i < answer.length; i++) {
            addSlot(context, i, drawable, listener);
        }
    }

    public void populate(Context context, Integer[] drawables, OnClickListener listener) {
        for (int i = 0; i < drawables.length; i++) {
            addSlot(context, i, drawables[i], listener);
        }
    }

    private void addSlot(Context context, int index, int drawable, OnClickListener listener) {
        PegSlot slot = new PegSlot(context, index, drawable);
        slot.setOnClickListener(listener);
        addView(slot);
    }

    public void lock() {
        for (int i = 0; i < getChildCount(); i++) {
            // setOnClickListener makes the view clickable again, so clearing clickable has to come
            // after it.
            getChildAt(i).setOnClickListener(null);
            getChildAt(i).setClickable(false);
        }
    }

    /**
     * Shows each exact peg as onBlack[guess[i]] and each misplaced one as onWhite[guess[i]].
     */
    public void analyze(int[] guess, Integer[] onBlack, Integer[] onWhite) {
        for (int i = 0; i < getChildCount(); i++) {
            PegSlot slot = (PegSlot) getChildAt(i);
            // Slots with result 0 keep their current image. For example, guess {4,1,3} with
            // results 1, 2 and 0 shows onBlack[4], then onWhite[1], and leaves slot 2 alone. guess
            // needs at least as many entries as the row has children.
            if (slot.getResult() == 1) {
                slot.setImageResource(onBlack[guess[i]]);
            } else if (slot.getResult() == 2) {
                slot.setImageResource(onWhite[guess[i]]);
            }
        }
    }
}
