/*
 * Starts a Stopwatch bound to a TextView, lets TestApp.idle run the looper for set spans, and
 * checks the minutes:seconds text and the elapsed milliseconds. It covers counting up, counting
 * down against a limit, and pausing then resuming. JUnit gives each test a fresh display and
 * watch.
 */
package com.brilara.rigy.mstrmind.engine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brilara.rigy.mstrmind.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Instrumenting the engine package makes its System.currentTimeMillis follow the looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilara.rigy.mstrmind.engine")
public class StopwatchTest {
    private final TextView display = new TextView(RuntimeEnvironment.getApplication());
    private final Stopwatch watch = new Stopwatch(display);

    @Test
    public void countsUpInMinutesAndSeconds() {
        watch.start();
        TestApp.idle(61_000);
        assertEquals("1:01", display.getText().toString());
        assertEquals(61_000, watch.getElapsedTime());
    }

    @Test
    public void countDownShowsTheTimeLeftAndStopsAtZero() {
        watch.setCountDown(true);
        // The limit is in seconds. After 1.5 s of 59 s, 57.5 s are left and the display shows
        // 0:58, so a part of a second is shown as a whole one.
        watch.setLimit(59);
        watch.start();
        TestApp.idle(1_500);
        assertEquals("0:58", display.getText().toString());
        TestApp.idle(58_000);
        assertEquals("0:00", display.getText().toString());
        // By now 59.5 s have passed the 59 s limit, so more idling must change neither the text
        // nor the elapsed time.
        long stoppedAt = watch.getElapsedTime();
        TestApp.idle(5_000);
        assertEquals("0:00", display.getText().toString());
        assertEquals(stoppedAt, watch.getElapsedTime());
    }

    @Test
    public void pauseKeepsTheElapsedTimeAndStartResumesFromIt() {
        watch.start();
        TestApp.idle(5_000);
        watch.pause();
        // Time idled while paused is not counted: 5 s before the pause plus 2 s after start gives
        // 0:07.
        TestApp.idle(30_000);
        assertEquals("0:05", display.getText().toString());
        watch.start();
        TestApp.idle(2_000);
        assertEquals("0:07", display.getText().toString());
    }
}
