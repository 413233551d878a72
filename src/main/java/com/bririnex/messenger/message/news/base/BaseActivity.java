/*
 * Common base for the app's screens; creation currently passes straight through to
 * AppCompatActivity.
 */
package com.bririnex.messenger.message.news.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
