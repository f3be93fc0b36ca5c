/*
 * Starts the app through TestApp and walks the visible view tree of the main activity's window to
 * gather every non-empty text. It then lays the window out at a fixed 480 by 800 pixels and draws
 * it into a bitmap saved as a PNG. The test passes when each of five menu strings appears among
 * the gathered texts. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.brilara.rigy.mstrmind;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app as Android does, prints the main menu's texts and writes a picture
 * of the screen to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startShowsTheMainMenu() throws Exception {
        MainActivity activity = new TestApp().activity;
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Main menu: " + texts);

        // EXACTLY specs force this size whatever the views request; measure must come before
        // layout, and layout before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());

        // Checks against the list's joined text, so a label found inside a longer text also
        // counts.
        String all = texts.toString();
        for (int id : new int[]{R.string.mjk_share_your, R.string.mjk_leaderboard, R.string.mjk_settings,
                R.string.mjk_play, R.string.rules}) {
            assertTrue(all.contains(activity.getString(id)));
        }
    }

    static void collectTexts(View view, List<String> texts) {
        // A hidden view cuts off its whole subtree, because its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
