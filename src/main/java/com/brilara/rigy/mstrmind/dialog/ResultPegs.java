/*
 * Lays out one small grey marker per hole, 14 density-independent pixels square, and setPegs later
 * recolours them from a PegScorer's counts.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.util.PegScorer;

/**
 * The key pegs of a submitted row: a black one per exact peg, then a white one per misplaced
 * peg; the rest stay empty.
 */
public class ResultPegs extends LinearLayout {
    public ResultPegs(Context context, int holes) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < holes; i++) {
            ImageView peg = new ImageView(context);
            peg.setImageResource(R.drawable.grey);
            addView(peg, new LayoutParams(size, size));
        }
    }

    public void setPegs(PegScorer result) {
        int exact = result.getExactCount();
        int misplaced = result.getMisplacedCount();
        // Colours the first exact plus misplaced markers in order. For example, exact 1 and
        // misplaced 1 on three holes gives black, white, then an untouched grey. Markers past that
        // count are never reset here.
        for (int i = 0; i < exact + misplaced; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < exact ? R.drawable.black_selector : R.drawable.white_selector);
        }
    }
}
