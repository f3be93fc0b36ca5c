/*
 * A transparent image button 36 density-independent pixels wide, the same size as a PegSlot so it
 * lines up with the row's pegs, that passes its taps to the given listener.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brilara.rigy.mstrmind.R;

/**
 * Submits the guess of its row.
 */
public class SubmitButton extends ImageButton {
    public SubmitButton(Context context, OnClickListener listener) {
        super(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(R.drawable.nothing2);
        setOnClickListener(listener);
    }
}
