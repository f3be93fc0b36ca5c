/*
 * Shows a running or counting-down time in a TextView. A Handler re-posts ticker every 500 ms and
 * derives the elapsed time from the start time plus offset. pause saves the elapsed time into
 * offset, so the next start continues from there. Only the TextView constructor gives ticker a
 * view to update; with the no-argument constructor, start would hit a null display.
 */
package com.brilara.rigy.mstrmind.engine;

import android.os.Handler;
import android.widget.TextView;

public class Stopwatch {
    private TextView display;
    private long startTime = 0L, offset = 0L;
    private long elapsedTime;
    private boolean running;
    private boolean paused;
    private boolean countDown;
    private long limit = 0L;

    /**
     * Created with the constructing thread's Looper, so ticks run on that thread.
     */
    Handler handler = new Handler();
    Runnable ticker = new Runnable() {
        public void run() {
            elapsedTime = System.currentTimeMillis() - startTime + offset;
            if (elapsedTime != 0L) display.setText(formatTime(elapsedTime));

            // In countdown mode the ticker stops posting once the display reads 0:00.
            if (!countDown || !display.getText().equals("0:00")) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public Stopwatch(TextView display) {
        this.display = display;
    }

    public Stopwatch(){

    }

    public long getElapsedTime(){
        return elapsedTime;
    }

    public void setOffset(long milliseconds){
        offset = milliseconds;
    }

    public void setCountDown(boolean countDown){
        this.countDown = countDown;
    }

    public long getLimit(){
        return limit;
    }

    /**
     * One second is added, so setLimit(30) stores 31. At 1000 ms elapsed, that displays (31000 -
     * 1000) / 1000 = 30 seconds, as 0:30.
     */
    public void setLimit(long seconds){
        limit = seconds + 1L;
    }

    public String formatTime(long milliseconds){
        int seconds;
        // An input of 0 falls through to the plain branch and formats as 0:00 even in countdown
        // mode.
        if(countDown && milliseconds != 0L){
            seconds = (int) ((limit * 1000L - milliseconds) / 1000);
        }else {
            seconds = (int) (milliseconds / 1000);
        }
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
        paused = false;
        handler.postDelayed(ticker, 0);
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        running = false;
        paused = false;
    }

    /**
     * The saved offset is only taken while running, so a second pause keeps the first value.
     */
    public void pause() {
        handler.removeCallbacks(ticker);
        if (running) {
            offset = elapsedTime;
            running = false;
            paused = true;
        }
    }

    public boolean isRunning(){
        return running;
    }

    public boolean isPaused() {
        return paused;
    }
}
