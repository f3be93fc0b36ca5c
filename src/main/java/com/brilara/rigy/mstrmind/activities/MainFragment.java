/*
 * Builds the home screen: four RowView banners, each added into its own RelativeLayout, plus a
 * rules button. Share sends the formatted total score through a chooser, and leaderboard asks the
 * host MainActivity to sign in. Settings, play and rules each replace main_frame with
 * SettingsFragment, LevelsFragment or RulesFragment on the back stack. setupBanners needs the
 * inflated fragment_main root, so onCreateView calls it right after inflating.
 */
package com.brilara.rigy.mstrmind.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.aplications.AnalyticsApplication;
import com.brilara.rigy.mstrmind.ui.ButtonStyler;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.brilara.rigy.rows.RowView;

public class MainFragment extends Fragment {

    public MainFragment() {
    }

    public void setupBanners(View rootView) {
        // Converts the _20sdp dimension from pixels to density-independent units, for example 40
        // px at density 2.0 gives 20; both values use this formula and are passed as the left and
        // right margins of every banner.
        final int bannerIcon = (int)(getResources().getDimension(R.dimen._20sdp)/getResources().getDisplayMetrics().density);
        final int bannerIconR = (int)(getResources().getDimension(R.dimen._20sdp)/getResources().getDisplayMetrics().density);

        RelativeLayout layerShare = (RelativeLayout) rootView.findViewById(R.id.banner_layer_share);
        RelativeLayout layerLeaderBoard = (RelativeLayout) rootView.findViewById(R.id.banner_layer_leaderboard);
        RelativeLayout layerSettings = (RelativeLayout) rootView.findViewById(R.id.banner_layer_settings);
        RelativeLayout layerPlay = (RelativeLayout) rootView.findViewById(R.id.banner_layer_play);

        // Share banner
        RowView shareBanner = new RowView(getActivity());
        // The about line carries the total score read when the view is created, so it stays the
        // same until the view is rebuilt.
        shareBanner.setTitle(getString(R.string.mjk_share_your))
                .setAbout(getString(R.string.mjk_share_your_score) + ScoreCalculator.getInstance().formatScore(SettingsStore.getInstance().getTotalScore()))
                .setIcon(R.drawable.share_banner_button)
                .setMargins(bannerIcon, 0, bannerIconR, 0)
                .addTo(layerShare);

        shareBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics event is sent before the share chooser opens.
                Tracker t = AnalyticsApplication.getTracker();
                // Build and send an Event.
                t.send( new HitBuilders.EventBuilder().setCategory("Action...").setAction("Sharing game.").build() );

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.app_name));
                // The placeholders are swapped with String.replace rather than formatted, so every
                // literal "%s" becomes the app name and every "%d" becomes the formatted score
                // text.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_ShareMessage)
                        .replace("%s", getString(R.string.app_name))
                        .replace("%d", ScoreCalculator.getInstance().formatScore(SettingsStore.getInstance().getTotalScore())));

                // The chooser title gets the same "%s" replacement with the app name.
                startActivity(Intent.createChooser(share, getString(R.string.str_ShareHeader).replace("%s", getString(R.string.app_name))));
            }
        });
        // End of share banner

        // Leaderboard banner
        RowView leaderboardBanner = new RowView(getActivity());
        leaderboardBanner.setTitle(getString(R.string.mjk_leaderboard))
                .setIcon(R.drawable.leaderboard_banner_button)
                .setRightAligned()
                .setMargins(bannerIcon, 0, bannerIconR, 0)
                .addTo(layerLeaderBoard);

        // The click casts the host to MainActivity, so this fragment must be hosted by it or the
        // cast throws.
        leaderboardBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((MainActivity)getActivity()).signIn();

            }
        });
        // End of leaderboard banner

        // Settings banner
        RowView settingsBanner = new RowView(getActivity());
        settingsBanner.setTitle(getString(R.string.mjk_settings))
                .setIcon(R.drawable.settings_banner_button)
                .setMargins(bannerIcon, 0, bannerIconR, 0)
                .addTo(layerSettings);

        settingsBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation banner replaces main_frame and adds the transaction to the back
                // stack, so Back returns here; fade animations are used for enter, exit and pop.
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout);
                transaction.replace(R.id.main_frame, new SettingsFragment()).addToBackStack(null).commit();
            }
        });
        // End of settings banner

        // Play banner
        RowView playBanner = new RowView(getActivity());
        playBanner.setTitle(getString(R.string.mjk_play))
                .setIcon(R.drawable.play_banner_button)
                .setBannerId(R.drawable.mg_round_layout_orange)
                .setRightAligned()
                .setMargins(bannerIcon, 0, bannerIconR, 0)
                .addTo(layerPlay);

        playBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout);
                transaction.replace(R.id.main_frame, new LevelsFragment()).addToBackStack(null).commit();
            }
        });
        // End of play banner

        // Rules Button
        Button rulesBanner = (Button) rootView.findViewById(R.id.rulesBtnId);
        ButtonStyler.getInstance().applyStyle(rulesBanner);

        rulesBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout);
                transaction.replace(R.id.main_frame, new RulesFragment()).addToBackStack(null).commit();
            }
        });

        rulesBanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press shows the version string from SettingsStore.
                Toast.makeText(getActivity(),
                    "Version. " + SettingsStore.getInstance().getCurrentVersion(),
                    Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so releasing it can still
                // trigger the click listener and open the rules.
                return false;
            }
        });

        // End of rules banner
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        setupBanners(rootView);
        return rootView;
	}




}
