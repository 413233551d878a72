/*
 * Splash screen that waits 2.4 seconds and then replaces itself with the next screen, chosen from
 * the launch count that MyApplication stores. A count above 1 opens JPreFashionActivity, while a
 * count of 0 or 1, as on the very first start, opens VMainFashionActivity.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;

public class FSplashFashionActivity extends BaseActivity {

    /**
     * Created on the main thread, so the delayed task runs there; onDestroy clears whatever is
     * still pending on it.
     */
    Handler handler = new Handler();

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        prefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        handler.postDelayed(new Runnable() {
            public void run() {
                // Read when the task fires; MyApplication has already raised the count for this
                // process, so the first start reads 1 and the second reads 2.
                long times = prefs.getLong("times", 0);
                if (times > 1) { // casual start
                    Intent intent = new Intent(FSplashFashionActivity.this, JPreFashionActivity.class);
                    FSplashFashionActivity.this.startActivity(intent);
                    FSplashFashionActivity.this.finish();
                } else { // first start
                    Intent intent = new Intent(FSplashFashionActivity.this, VMainFashionActivity.class);
                    FSplashFashionActivity.this.startActivity(intent);
                    FSplashFashionActivity.this.finish();
                }
            }
        }, 2400);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early cancels the pending move to the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
