/*
 * Wraps one MainActivity under Robolectric and advances the paused main looper after every action,
 * so posted and delayed work has run before a test checks the screen.
 */
package com.brilara.rigy.mstrmind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brilara.rigy.mstrmind.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Drives the running app as a player does: launch, tap, let time pass. close() ends the activity
 * as Android does, so the next test's board does not meet rows still held by this one.
 */
public class TestApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public TestApp() {
        // setup runs the create, start and resume steps; idling then runs anything the activity
        // posted along the way.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        // Three seconds of looper time covers delayed tasks as well as immediate ones.
        idle(3000);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the banner in the given layer of the main menu. */
    public void banner(int layerId) {
        click(((ViewGroup) activity.findViewById(layerId)).getChildAt(0));
    }

    public Fragment screen() {
        // Returns whatever fragment currently fills the main frame.
        return activity.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    public static Dialog dialog() {
        // The latest dialog shown by any activity, not only this one.
        return ShadowDialog.getLatestDialog();
    }

    public static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    public void close() {
        // The lifecycle steps run in Android's order.
        controller.pause().stop().destroy();
        idle();
    }
}
