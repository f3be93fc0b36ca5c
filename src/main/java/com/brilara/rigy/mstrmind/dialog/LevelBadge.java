/*
 * A square label 28 density-independent pixels wide that shows a row number in white, centred,
 * over a solid background colour; at density 2, for example, it is 56 by 56 pixels.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The number of a board row, on the given colour.
 */
public class LevelBadge extends TextView {
    public LevelBadge(Context context, int number, int colour) {
        super(context);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setGravity(Gravity.CENTER);
        setBackgroundColor(colour);
        setTextColor(Color.WHITE);
        setText(String.valueOf(number));
    }
}
