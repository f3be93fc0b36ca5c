/*
 * Shared base for the app's fragments. onCreate sets up the settings singleton with the hosting
 * activity, reads the game type from the arguments, and caches the stay-awake preference for
 * subclasses to use. returnToMenu clears the whole back stack and then puts a fresh MainFragment
 * in main_frame. The two toast helpers inflate a custom layout and cancel the toast after a delay
 * the caller chooses.
 */
package com.brilara.rigy.mstrmind.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.util.SettingsStore;

public abstract class BaseFragment extends Fragment {
    protected String gameType;
    private boolean initialized = false;
    protected boolean stayAwake;

    private void loadSettings() {
        this.stayAwake = SettingsStore.getInstance().isStayAwake();
    }

    public void returnToMenu() {
        FragmentManager fm = getFragmentManager();
        // Needs at least one back stack entry, because entry 0 is read without a check.
        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(0);
        // Popping inclusively from the oldest entry empties the whole stack, so the menu does not
        // end up on top of old game screens.
        fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout).replace(R.id.main_frame, new MainFragment()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsStore.getInstance().init(getActivity());
        // getArguments() must not be null, and a bundle without "game_type" falls back to
        // "classic_".
        this.gameType = getArguments().getString("game_type", "classic_");
        loadSettings();
    }

    public void showToast(int stringId, int duration) {
        Context context = getActivity().getApplicationContext();
        View layout = getActivity().getLayoutInflater().inflate(R.layout.toast, null);
        final Toast toast = new Toast(context);
        toast.setView(layout);
        // The delayed cancel below can only shorten what LENGTH_SHORT shows, so the visible time
        // is the shorter of the two.
        toast.setDuration(Toast.LENGTH_SHORT);
        ((TextView) layout.findViewById(R.id.toastTextView)).setText(stringId);
        toast.show();
        // The no-argument Handler uses the calling thread's Looper, so this must run on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /**
     * Same flow as showToast, but with the repeat-colors toast layout.
     */
    public void showRepeatToast(int stringId, int duration) {
        Context context = getActivity().getApplicationContext();
        View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_repeat_colors, null);
        final Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        ((TextView) layout.findViewById(R.id.toastTextView)).setText(stringId);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
