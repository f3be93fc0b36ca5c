/*
 * Builds the settings screen from the settings XML resource and makes its privacy policy entry
 * open the bundled HTML page in ViewLocalHtmlActivity, passing the page's file name as an intent
 * extra.
 */
package com.brilara.rigy.mstrmind.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.brilara.rigy.mstrmind.R;

/**
 * The options that SettingsStore reads, and the privacy policy page.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findPreference, which only finds preferences already added from the
        // resource.
        addPreferencesFromResource(R.xml.settings);
        findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), ViewLocalHtmlActivity.class);
                intent.putExtra("file_name", "privacy_policy.html");
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
