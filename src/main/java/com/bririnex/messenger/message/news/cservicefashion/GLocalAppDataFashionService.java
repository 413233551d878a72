/*
 * Local bound service that holds the list of installed chat apps and builds a list of recently
 * used ones for the screens that bind to it. On creation it starts an asynchronous app scan whose
 * result replaces chatApps, and it fetches the usage stats manager. getRecentApps first uses
 * system usage stats from the past year, matching them against chatApps by package name and
 * copying in each launch count. When there are no stats, or none match, it uses the click counts
 * kept by ClickRecorder instead. Clients reach the instance through LocalBinder.
 */
package com.bririnex.messenger.message.news.cservicefashion;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bririnex.messenger.message.news.appdata.AppScanListener;
import com.bririnex.messenger.message.news.appdata.AppScanner;
import com.bririnex.messenger.message.news.appdata.ClickRecorder;
import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class GLocalAppDataFashionService extends Service {

    /**
     * One recorder lasts for the service's whole life, so refreshClickCounts can reuse the list
     * that an earlier collect built.
     */
    private ClickRecorder appSorter;

    private UsageStatsManager usageStatsManager;

    /**
     * Empty until the scan posts its result on the main thread.
     */
    private List<ChatAppBean> chatApps = new LinkedList<>();
    /**
     * Holds either the recorder's list or a new list built from usage stats, and is reassigned by
     * getRecentApps.
     */
    private List<ChatAppBean> recentApps;

    /**
     * Binder returned to in-process clients; getService hands back the running service instance
     * itself.
     */
    public class LocalBinder extends Binder {
        public GLocalAppDataFashionService getService() {
            Log.v("1sd","uuu");
            return GLocalAppDataFashionService.this;
        }
    }

    public GLocalAppDataFashionService() {
        appSorter = new ClickRecorder();
    }

    @Override
    public void onCreate() {
        Log.v("1sd","ccc");
        // The result arrives asynchronously, so getChatApps and getRecentApps can see an empty
        // chatApps right after creation.
        new AppScanner().scanInstalledApps(this, new AppScanListener.ResultListener() {
            @Override
            public void onResult(LinkedList<ChatAppBean> chatApps) {
                GLocalAppDataFashionService.this.chatApps = chatApps;
            }
        });
        usageStatsManager = initUsageManager("1");
    }

    public List<ChatAppBean> getChatApps() {
        return chatApps;
    }

    /**
     * The result depends on whether the scan has finished, because both the stats path and the
     * click path read chatApps.
     */
    public List<ChatAppBean> getRecentApps() {

        // An empty stats result selects the click-count path: the first time, or when the last
        // list was empty, the recorder collects afresh; otherwise it refreshes the list it built
        // before.
        if (queryUsageStats().isEmpty()) {
            if (recentApps == null || recentApps.isEmpty()) {
                recentApps = appSorter.collectClickedApps(this, chatApps);
            } else {
                appSorter.refreshClickCounts(this);
            }
        } else {
            ArrayList<ChatAppBean> recentChatApps = new ArrayList<>();

            List<UsageStats> recentStats = queryUsageStats();
            recentApps = recentChatApps;

            // Every stats record that matches a chat app by package name and has a positive launch
            // count adds its own entry.
            for (int i = 0; i < recentStats.size(); i++) {
                for (int j = 0; j < chatApps.size(); j++) {
                    if (recentStats.get(i).getPackageName().equals(chatApps.get(j).getPackageName())) {
                        try {
                            // the launch count is only reachable through the hidden field
                            int count = recentStats.get(i).getClass().getDeclaredField("mLaunchCount").getInt(recentStats.get(i));
                            if (count > 0) {
                                // A new bean is built rather than reusing the chat app entry, so
                                // the launch count and last-used time never alter chatApps.
                                ChatAppBean recentApp = new ChatAppBean();
                                recentApp.setPackageName(chatApps.get(j).getPackageName());
                                recentApp.setName(chatApps.get(j).getName());
                                recentApp.setIcon(chatApps.get(j).getIcon());
                                recentApp.setLastTimeUsed(recentStats.get(i).getLastTimeUsed());
                                recentApp.setLaunchCount(count);
                                recentApps.add(recentApp);
                            }
                        } catch (Exception e) {
                            // Any reflection failure drops only the current record, and matching
                            // goes on with the rest.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Final fallback: when no chat app with launches was matched, click counts decide the
        // list, which can still be empty; the method therefore never returns null.
        if (recentApps == null || recentApps.isEmpty()) {
            recentApps = appSorter.collectClickedApps(this, chatApps);
        }
        return recentApps;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * The argument is only logged; the manager comes from the usage stats system service.
     */
    private UsageStatsManager initUsageManager(String str) {
        Log.v("ugh", "ss: " + str);
        return (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
    }

    public List<UsageStats> queryUsageStats() {
        Log.v("vvvv", "sss");
        // The same Calendar is read for the end time before it is moved back one year for the
        // start, so the query covers the past year in daily intervals.
        Calendar beginCal = Calendar.getInstance();
        final long end = beginCal.getTimeInMillis();

        beginCal.add(Calendar.YEAR, -1);
        long begin = beginCal.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
    }

}
