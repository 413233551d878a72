/*
 * Shows the recently used chat apps as a pie chart, a list with a count per app and a total, then
 * moves on to the main screen. onCreate sets up the views, binds to the app-data service and
 * schedules a ten-second task that finishes this screen and opens VMainFashionActivity. Back, the
 * up arrow and that task all lead there. When the service connects, its recent-app list replaces
 * apps, and updateViews sums the counts, feeds them to the pie and builds or refreshes the
 * adapter. onDestroy cancels the pending task and unbinds.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.adapter.ItemAdapter;
import com.bririnex.messenger.message.news.adapter.ItemHolder;
import com.bririnex.messenger.message.news.base.BaseActivity;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.oviewfashion.APieFashionView;
import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class JPreFashionActivity extends BaseActivity {
    private APieFashionView pieView;
    private TextView clickCountText;
    private RecyclerView appList;
    private ItemAdapter adapter;
    /**
     * Sum of getCount over apps, recomputed by sumClicks before every view update.
     */
    private long totalClicks;
    private Toolbar toolbar;
    private GLocalAppDataFashionService service;
    private ServiceConnection connection;
    /**
     * Starts as an empty list so the views have data before the service connects; the connection
     * callback replaces it.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    /**
     * Kept so that onDestroy can cancel exactly this task on the toolbar.
     */
    private Runnable exitTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        initViews();
        bindUsageService();
        // Posted on the toolbar view, so initViews must run first or toolbar would still be null
        // here.
        toolbar.postDelayed(exitTask = new Runnable() {
            @Override
            public void run() {
                JPreFashionActivity.this.finish();
                Intent intent = new Intent(JPreFashionActivity.this, VMainFashionActivity.class);
                JPreFashionActivity.this.startActivity(intent);
            }
        }, 10000);
    }

    private void bindUsageService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                JPreFashionActivity.this.service = ((GLocalAppDataFashionService.LocalBinder) binder).getService();
                // Runs on the main thread once binding completes; if the service's scan has not
                // finished, chatApps is still empty and the result is empty.
                apps = service.getRecentApps();
                // Guards sumClicks, buildPieParts and the adapter against a null result.
                if (apps == null) {
                    apps = new ArrayList<>();
                }
                updateViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(this, GLocalAppDataFashionService.class);
        this.bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void initViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds the list UI on the first call and only refreshes it on later ones; both paths
     * recompute the total first and pass fresh pie parts.
     */
    private void updateViews() {
        sumClicks();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pieView.setParts(buildPieParts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            pieView.setParts(buildPieParts());
            appList.setLayoutManager(new LinearLayoutManager(this));
            appList.setItemAnimator(new DefaultItemAnimator());
            // bindItem reads the activity's apps field by position at bind time.
            adapter = new ItemAdapter(apps, R.layout.item_app_click) {
                @Override
                public void bindItem(ItemHolder holder, int position) {
                    ImageView appIcon = (ImageView) holder.getView(R.id.iv_app);
                    TextView appName = (TextView) holder.getView(R.id.tv_name);
                    TextView appClicks = (TextView) holder.getView(R.id.tv_count);

                    ChatAppBean clickedApp = JPreFashionActivity.this.apps.get(position);
                    appIcon.setImageDrawable(clickedApp.getIcon());
                    appName.setText(clickedApp.getName());
                    // For example, a count of 5 shows as "5 x".
                    appClicks.setText(clickedApp.getCount() + " x");
                }
            };
            appList.setAdapter(adapter);
            clickCountText.setText(String.valueOf(totalClicks));
        }
    }

    private void sumClicks() {
        totalClicks = 0;
        if (apps != null) {
            for (ChatAppBean app : apps) {
                totalClicks += app.getCount();
            }
        }
    }

    /**
     * One slice per app in list order, sized by its count; for example, counts 3 and 1 give parts
     * [3, 1], and a null list gives no slices.
     */
    private long[] buildPieParts() {
        long[] parts;
        if (apps != null) {
            parts = new long[apps.size()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = apps.get(i).getCount();
            }
        } else {
            parts = new long[0];
        }
        return parts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                JPreFashionActivity.this.finish();
                JPreFashionActivity.this.startActivity(new Intent(this, VMainFashionActivity.class));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JPreFashionActivity.this.finish();
            JPreFashionActivity.this.startActivity(new Intent(this, VMainFashionActivity.class));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left early opens no second main screen when the ten seconds end.
        toolbar.removeCallbacks(exitTask);
        // connection is assigned before bindService in onCreate, so this unbinds the one binding
        // made there.
        if (connection != null) {
            this.unbindService(connection);
        }
    }
}
