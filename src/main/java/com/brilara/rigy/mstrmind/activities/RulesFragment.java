/*
 * Shows the rules screen: a PreferenceFragment whose onCreateView returns the inflated
 * fragment_rules layout as its whole view.
 */
package com.brilara.rigy.mstrmind.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilara.rigy.mstrmind.R;

public class RulesFragment extends PreferenceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_rules, container, false);
    }


}
