/*
 * Shows the settings page: two switches saved in the "switch_settings" preferences file, the app's
 * version label, and a row that opens the privacy policy screen. onCreateView finds the views
 * first and opens the preferences after that. The order matters because initSwitches both reads
 * the stored values into the switches and attaches listeners that write each change back. When
 * nothing is stored, both switches start out on.
 */
package com.bririnex.messenger.message.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseFragment;
import com.bririnex.messenger.message.news.nactivityfashion.XPrivacyLinkFashionActivity;

public class SettingsFragment extends BaseFragment {

    private SwitchCompat notificationSwitch, screenSwitch;
    private TextView versionText;
    private RelativeLayout privacyPolicyLayout;
    private SharedPreferences settingsPrefs;
    /**
     * One editor is created for each view creation and shared by both switch listeners.
     */
    private SharedPreferences.Editor settingsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        bindViews(view);

        // MODE_PRIVATE limits the file to this app; the keys written to it are
        // "switch_notification" and "switch_screen".
        settingsPrefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        settingsEditor = settingsPrefs.edit();
        initSwitches();
        return view;
    }

    private void initSwitches() {
        // A missing key reads as true, so a fresh install shows this switch on.
        boolean notificationSetting = settingsPrefs.getBoolean("switch_notification", true);
        if (notificationSetting)
            notificationSwitch.setChecked(true);
        else
            notificationSwitch.setChecked(false);

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write it back.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
                settingsEditor.putBoolean("switch_notification", isChecked);
                settingsEditor.apply();
                // isChecked already matches the switch here, so this call changes nothing and does
                // not fire the listener again.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Uses the same default of true as the notification switch.
        boolean screenSetting = settingsPrefs.getBoolean("switch_screen", true);
        if (screenSetting)
            screenSwitch.setChecked(true);
        else
            screenSwitch.setChecked(false);

        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
                settingsEditor.putBoolean("switch_screen", isChecked);
                settingsEditor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });
    }

    private void bindViews(View v){
        versionText = v.findViewById(R.id.text_version_name);
        privacyPolicyLayout = v.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = v.findViewById(R.id.switch_notification);
        screenSwitch = v.findViewById(R.id.switch_screen);
        // getVersionName calls getActivity, so bindViews must run while the fragment is attached,
        // as it does from onCreateView.
        versionText.setText(getVersionName());
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        });
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent(getActivity(), XPrivacyLinkFashionActivity.class));
    }

    public String getVersionName() {
        // Stays empty when the package lookup throws, which leaves the version label blank.
        String versionName = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // For example, a versionName of "2.1" is shown as "v2.1".
            versionName = "v" + pInfo.versionName;
        } catch (Exception e) {
            // version name stays empty
        }
        return versionName;
    }
}
