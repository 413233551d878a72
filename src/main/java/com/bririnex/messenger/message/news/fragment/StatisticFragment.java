/*
 * Binds to GLocalAppDataFashionService to get the recent apps with their counts. It then draws the
 * counts as pie slices, fills a list of app rows and shows the summed total. The views are filled
 * on connection and again on each resume once the service is known. Each row's last-used time
 * comes from the app's own timestamp when usage statistics for the past year exist, and otherwise
 * from a per-package time stored in the "click_app" preferences. Tapping a row launches the app,
 * records the click and rebinds the rows; the binding is undone in onDestroyView.
 */
package com.bririnex.messenger.message.news.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.adapter.ItemAdapter;
import com.bririnex.messenger.message.news.adapter.ItemHolder;
import com.bririnex.messenger.message.news.adapter.OnItemClickListener;
import com.bririnex.messenger.message.news.base.BaseFragment;
import com.bririnex.messenger.message.news.appdata.ClickRecorder;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.oviewfashion.APieFashionView;
import com.bririnex.messenger.message.news.util.ChatAppBean;
import com.bririnex.messenger.message.news.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows per-app counts (launches from usage stats, else clicks) as a pie chart, a list and a
 * total, using data from GLocalAppDataFashionService.
 */
public class StatisticFragment extends BaseFragment {

    private ServiceConnection connection;
    private GLocalAppDataFashionService service;

    private APieFashionView pieView;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private TextView clickCountText;
    /**
     * The sum of every app's count, recomputed by computeTotalClicks before each redraw.
     */
    private long totalClicks;
    /**
     * Replaced by the service's list on connection and on resume; the pie, the rows and the total
     * all read it, so they describe the same apps in the same order.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private UsageStatsManager usageStatsManager;
    private SharedPreferences clickPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = view.findViewById(R.id.pv_content);
        recyclerView = view.findViewById(R.id.rv_click_apps);
        clickCountText = view.findViewById(R.id.tv_click_count);

        // The views must be found before binding, since the connection callback calls setupViews,
        // which uses pieView, recyclerView and clickCountText.
        bindAppService();
        return view;
    }

    private void bindAppService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                GLocalAppDataFashionService.LocalBinder appBinder = (GLocalAppDataFashionService.LocalBinder) binder;
                service = appBinder.getService();
                apps = service.getRecentApps();
                setupViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        getActivity().bindService(new Intent(getActivity(), GLocalAppDataFashionService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // service stays null until the first connection, so the first fill comes from
        // onServiceConnected; later resumes query again so that counts changed in the meantime are
        // shown.
        if (service != null) {
            apps = service.getRecentApps();
            setupViews();
        }
    }

    private void computeTotalClicks() {
        // Reset first because the loop adds to the field; for example, counts of 3, 5 and 0 give a
        // total of 8.
        totalClicks = 0;
        for (ChatAppBean app : apps) {
            totalClicks += app.getCount();
        }
    }

    private void setupViews() {
        computeTotalClicks();

        // Slices are passed in the same order as apps, so slice i matches row i.
        pieView.setParts(getClickCounts());

        // Each call makes a new layout manager and adapter rather than updating the existing ones.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ItemAdapter(apps, R.layout.item_app_click) {
            @Override
            public void bindItem(ItemHolder holder, int position) {
                ImageView iconView = (ImageView) holder.getView(R.id.iv_app);
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                TextView countText = (TextView) holder.getView(R.id.tv_count);
                TextView timesText = (TextView) holder.getView(R.id.tv_times);
                ChatAppBean app = apps.get(position);
                iconView.setImageDrawable(app.getIcon());
                nameText.setText(app.getName());
                countText.setText(" x" + app.getCount());

                // Opened for each bound row; a package's stored time sits under the package name
                // followed by "time", so "com.example.chat" is read from the key
                // "com.example.chattime".
                clickPrefs = StatisticFragment.this.getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                // Each row queries a year of daily usage stats only to check whether any exist; an
                // empty list, as returned when usage access is not granted, selects the
                // stored-time fallback.
                List<UsageStats> statsList = queryRecentUsage();

                if (statsList.isEmpty()) {
                    // A stored time of zero means none was recorded, and the timestamp text is
                    // then left unchanged.
                    if (clickPrefs.getLong(app.getPackageName() + "time", 0) != 0){
                        timesText.setText(TimeFormatter.format(clickPrefs.getLong(app.getPackageName() + "time", 0)));
                    }
                } else {
                    // The same zero rule applies to the app's own last-used time.
                    if (app.getLastTimeUsed() != 0) {
                        timesText.setText(TimeFormatter.format(app.getLastTimeUsed()));
                    }
                }
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String appPackage = apps.get(position).getPackageName();
                // launchApp does nothing when the package has no launch intent, but the click is
                // still recorded on the next line.
                launchApp(getContext(), appPackage);
                ClickRecorder.recordClick(getContext(), appPackage);
                // Only the rows are rebound here; the pie and the total are recomputed on the next
                // setupViews call.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);

        clickCountText.setText(String.valueOf(totalClicks));
    }

    private long[] getClickCounts() {
        // One entry per app, in list order; an empty app list gives an empty array.
        long[] clickCounts = new long[apps.size()];
        for (int i = 0; i < clickCounts.length; ++i) {
            clickCounts[i] = apps.get(i).getCount();
        }
        return clickCounts;
    }

    private void launchApp(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
            context.startActivity(launchIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // connection is non-null only after bindAppService has run, so the check skips unbinding
        // when no binding was made.
        if (connection != null)
            getActivity().unbindService(connection);
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private List<UsageStats> queryRecentUsage() {
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Steps back one calendar year from now, so the query covers the last twelve months in
        // daily intervals.
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();

        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                startTime, endTime);
    }
}
