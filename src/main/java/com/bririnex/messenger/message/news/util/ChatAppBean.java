/*
 * Holds one app's package, label, icon, a single count and a last-use time. fromPackage fills in
 * the first three from the PackageManager, and the setters fill in the rest. setClickCount and
 * setLaunchCount both write the same count field, so whichever ran last decides what getCount and
 * compareTo see.
 */
package com.bririnex.messenger.message.news.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One chat app with its count (clicks or launches) and last time used. Sorts most counted first.
 */
public class ChatAppBean implements Comparable<ChatAppBean> {

    private String packageName;
    private String name;
    private Drawable icon;
    private long count;
    /**
     * Milliseconds since the epoch, in the form TimeFormatter.format takes.
     */
    private long lastTimeUsed;

    /**
     * Label and icon come from the PackageManager; a package that is not installed keeps only its
     * name.
     */
    public static ChatAppBean fromPackage(Context context, String packageName) {
        ChatAppBean app = new ChatAppBean();
        app.setPackageName(packageName);
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            app.setName(packageManager.getApplicationLabel(info).toString());
            app.setIcon(packageManager.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is only logged; the caller still gets a bean whose label and icon
            // are null.
            e.printStackTrace();
        }
        return app;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getCount() {
        return count;
    }

    public void setClickCount(long clickCount) {
        this.count = clickCount;
    }

    public void setLaunchCount(long launchCount) {
        this.count = launchCount;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    @Override
    public int compareTo(ChatAppBean other) {
        // The arguments are swapped to give a descending order: counts 5 and 2 put the 5 first.
        // Equal counts give 0, so a stable sort keeps their earlier order.
        return Long.compare(other.count, count);
    }
}
