/*
 * Prompt screen whose enable button opens the system settings page named by the "source" extra:
 * usage access for "usage" and notification listener access for "notificaion". Its other button
 * simply closes the screen.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;

public class MTipsFashionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
    }

    public void disabe(View v) {
        this.finish();
    }

    public void enable(View v) {
        // Any other source, or none at all, opens nothing; the screen closes in every case.
        if ("usage".equals(getIntent().getStringExtra("source"))) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            this.startActivity(intent);
        } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            this.startActivity(intent);
        }
        this.finish();
    }

}
