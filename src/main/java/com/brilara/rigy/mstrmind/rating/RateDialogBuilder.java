/*
 * Setters chain to configure the builder, then show() counts a launch in its own private
 * preferences and decides whether to ask. The count, the first-launch time and a prompted flag
 * persist across runs, so the question appears at most once while those preferences last.
 */
package com.brilara.rigy.mstrmind.rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.brilara.rigy.mstrmind.R;

/**
 * Asks once for a rating in the store, after both the given number of launches and the given
 * number of days since the first launch. Disabled, show() does nothing.
 */
public class RateDialogBuilder {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private final Context context;
    /**
     * By default the builder is enabled and both thresholds are 0, so thresholds left unset are
     * met on the first call.
     */
    private boolean enabled = true;
    private int launchesUntilPrompt;
    private int daysUntilPrompt;

    public RateDialogBuilder(Context context) {
        this.context = context;
    }

    public RateDialogBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RateDialogBuilder setLaunchesUntilPrompt(int launches) {
        this.launchesUntilPrompt = launches;
        return this;
    }

    public RateDialogBuilder setDaysUntilPrompt(int days) {
        this.daysUntilPrompt = days;
        return this;
    }

    public void show() {
        // Returning here also skips the count, so calls made while disabled are not counted as
        // launches.
        if (!enabled) return;
        SharedPreferences prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        if (prefs.getBoolean("prompted", false)) return;
        long now = System.currentTimeMillis();
        int launches = prefs.getInt("launches", 0) + 1;
        // The first call stores now as the first launch; later calls keep that value.
        long firstLaunch = prefs.getLong("firstLaunch", now);
        // Both limits must be met. With 5 launches and 3 days, for example, the fifth call on day
        // 2 is not due, and the first call from day 3 on is. The int days times the long constant
        // is computed as a long.
        boolean due = launches >= launchesUntilPrompt && now - firstLaunch >= daysUntilPrompt * DAY_MILLIS;
        // prompted is written as due, so it becomes true exactly when the dialog is shown,
        // whatever the answer.
        prefs.edit().putInt("launches", launches).putLong("firstLaunch", firstLaunch).putBoolean("prompted", due).apply();
        if (due) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.rate_message)
                    .setNegativeButton(R.string.rate_no, null)
                    .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStoreListing();
                        }
                    }).show();
        }
    }

    private void openStoreListing() {
        String id = context.getPackageName();
        // Tries the store app first and falls back to the web listing when no activity handles the
        // store link.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
