/*
 * A horizontal row with its children centred vertically; the board test reaches the pegs as child
 * 1 and the button or result pegs as child 2.
 */
package com.brilara.rigy.mstrmind.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One row of the board: the row's badge, its pegs, then the submit button or the result pegs.
 */
public class BoardRow extends LinearLayout {
    public BoardRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
