/*
 * A lazily created single instance holds the application context given to init and uses it to load
 * the platform fade-in for highlightRow and applyImage. applyStyle, animateImage and dimView do
 * not need that context.
 */
package com.brilara.rigy.mstrmind.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;

import com.brilara.rigy.mstrmind.R;

/**
 * Shared look and small animations of buttons and board rows. init must run first.
 */
public class ButtonStyler {
    private static ButtonStyler instance;
    private Context context;

    private ButtonStyler() {
    }

    public static ButtonStyler getInstance() {
        if (instance == null) instance = new ButtonStyler();
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void applyStyle(Button button) {
        button.setBackgroundResource(R.drawable.blue_button_background);
        button.setTextColor(Color.WHITE);
    }

    public void highlightRow(View row) {
        row.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public void applyImage(ImageButton button, int id) {
        button.setImageResource(id);
        button.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public void animateImage(ImageButton button, int id) {
        button.setImageResource(id);
        // Grows the new image from half size to full size about its centre over 300 ms.
        Animation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        button.startAnimation(pop);
    }

    /**
     * Fades a palette colour that can no longer be in the answer.
     */
    public void dimView(View view) {
        // The animator starts without an explicit start call; the alpha stays at 0.3 afterwards,
        // and nothing here restores it.
        view.animate().alpha(0.3f).setDuration(300);
    }
}
