/*
 * At process start, starts the app-data service and counts launches under "times" in the
 * "first_start_up" preferences file; the splash screen reads that value to tell a first start from
 * later ones.
 */
package com.bririnex.messenger.message.news.base;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;

public class MyApplication extends Application {

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences startPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, GLocalAppDataFashionService.class));
        startPrefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        prefsEditor = startPrefs.edit();
        // Counting starts from 0 when the key is absent, so the first process start stores 1;
        // commit writes synchronously before onCreate returns.
        long times = startPrefs.getLong("times", 0) + 1;
        prefsEditor.putLong("times", times);
        prefsEditor.commit();
    }
}
