/*
 * Keeps per-package click counts in the private "click_app" preferences file and builds sorted
 * lists of apps that have been clicked. recordClick raises a package's count and stamps the time.
 * collectClickedApps filters a source list down to apps with a nonzero count and sorts them. It
 * also remembers both lists so that refreshClickCounts can later rebuild the same list object in
 * place. The sort order comes from ChatAppBean's own comparison.
 */
package com.bririnex.messenger.message.news.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClickRecorder {
    private List<ChatAppBean> apps;
    private List<ChatAppBean> sourceApps;

    public ClickRecorder() {
    }

    /**
     * Apps with a zero count are left out; those kept get their stored count written onto the
     * bean, which is the same object held in the source list.
     */
    public List<ChatAppBean> collectClickedApps(Context context, List<ChatAppBean> sourceApps) {
        this.sourceApps = sourceApps;
        this.apps = new LinkedList<>();
        long clickCount;
        for (ChatAppBean app : this.sourceApps) {
            clickCount = getClickCount(context, app.getPackageName());
            if (clickCount != 0) {
                app.setClickCount(clickCount);
                apps.add(app);
            }
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * Does nothing until collectClickedApps has run; after that it clears and refills the list
     * object collectClickedApps returned, so anyone holding it sees the new contents.
     */
    public void refreshClickCounts(Context context) {
        if (null != sourceApps) {
            apps.clear();
            long clickCount;
            for (ChatAppBean app : sourceApps) {
                clickCount = getClickCount(context, app.getPackageName());
                if (clickCount != 0) {
                    app.setClickCount(clickCount);
                    apps.add(app);
                }
            }
            Collections.sort(apps);
        }
    }

    public static void recordClick(Context context, String packageName) {
        SharedPreferences data = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        long clickCount = getClickCount(context, packageName);
        // The count is stored under the package name itself and the timestamp under the name plus
        // "time"; an unseen package reads 0 and is saved as 1.
        data.edit().putLong(packageName, ++clickCount).apply();
        data.edit().putLong(packageName + "time", System.currentTimeMillis()).apply();
    }

    private static long getClickCount(Context context, String packageName) {
        SharedPreferences data = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        return data.getLong(packageName, 0);
    }

}
