/*
 * Displays the activity_privacy layout and nothing more; it reads and keeps no state, so every
 * launch shows the same content.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.os.Bundle;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;

/**
 * Shows the privacy policy text.
 */
public class XPrivacyLinkFashionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
