/*
 * A square, transparent image button 36 density-independent pixels wide that scales its peg image
 * to fit and carries its row position and a result code that can be set.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * One peg hole. index is its position in its row; result is the PegScorer status of the peg it
 * holds: 0 none, 1 exact, 2 misplaced.
 */
public class PegSlot extends ImageButton {
    private final int index;
    /**
     * Starts at 0, so a slot counts as neither exact nor misplaced until setResult is called.
     */
    private int result;

    public PegSlot(Context context, int index, int drawable) {
        super(context);
        this.index = index;
        // At density 1.5 this is 54 pixels; the 2-pixel padding is not scaled.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_CENTER);
        setPadding(2, 2, 2, 2);
        setImageResource(drawable);
    }

    public int getIndex() {
        return index;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
