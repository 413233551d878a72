/*
 * Exit screen that shows the total count across the recently used chat apps and sends the user to
 * the home screen when leaving. It binds to the app-data service on creation and, once connected,
 * sums the counts from getRecentApps into the text view. Unbinding happens in onDestroy. Back and
 * the up arrow finish the screen and launch the home intent, while the added cancel menu item only
 * finishes it.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class SFinalFashionActivity extends BaseActivity {

    private TextView totalText;
    /**
     * Starts at 0 and is added to on each connection callback.
     */
    private long totalClicks = 0;
    private ServiceConnection connection;
    private GLocalAppDataFashionService service;
    private List<ChatAppBean> apps = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        initViews();
        bindUsageService();
    }

    private void bindUsageService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                SFinalFashionActivity.this.service = ((GLocalAppDataFashionService.LocalBinder) binder).getService();
                // The loop needs a non-null list, and getRecentApps never returns null because its
                // last step replaces a null or empty result with the recorder's list.
                apps = service.getRecentApps();
                for (ChatAppBean app : apps) {
                    totalClicks += app.getCount();
                }
                // Concatenation turns the long into decimal text; for example, 12 becomes "12".
                totalText.setText("" + totalClicks);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(this, GLocalAppDataFashionService.class);
        this.bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void initViews() {
        totalText = findViewById(R.id.text_times);

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(R.string.app_name);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goHome();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes this screen first, then starts the launcher's main activity in a new task, because
     * the home activity lives outside this app's task.
     */
    private void goHome() {
        this.finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            this.unbindService(connection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.goHome();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item shows its icon in the bar when there is room; its own click listener finishes
        // the screen without going home, and returning true stops onOptionsItemSelected from also
        // handling it.
        MenuItem item = menu.add("cacel");
        item.setIcon(R.drawable.cancel);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                SFinalFashionActivity.this.finish();
                return true;
            }
        });
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

}
