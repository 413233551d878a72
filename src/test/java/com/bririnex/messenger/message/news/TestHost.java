/*
 * Test helpers that stand in for the device around the app. They register fake installed packages
 * in Robolectric's package manager, start the real GLocalAppDataFashionService and register its
 * binder so screens that bind to it receive that instance, and build the main activity on a chosen
 * page. Robolectric runs the test on the main thread, so each helper idles the main looper to run
 * posted work before returning.
 */
package com.bririnex.messenger.message.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.support.v4.view.ViewPager;

import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.nactivityfashion.VMainFashionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: installs apps, creates the real service, lets the screens bind to it, and waits
 * for its scan.
 */
public class TestHost {

    /** Installs a package with a label and a launcher activity. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The .Main class need not exist: the activity entry and MAIN/LAUNCHER filter are only
        // registered so launcher-intent queries return this package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    public static GLocalAppDataFashionService bindService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GLocalAppDataFashionService service = Robolectric.buildService(GLocalAppDataFashionService.class).create().get();
        // Every later bindService for this component gets this binder, so screens and the test
        // share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GLocalAppDataFashionService.class), service.onBind(null));
        // The scan's result replaces the list that the service starts with.
        Object unscanned = service.getChatApps();
        // Compared by reference, so a new list with equal contents still ends the wait. It waits
        // at most 500 rounds of 10 ms, about 5 seconds, and returns without failing if no scan
        // result arrives.
        for (int i = 0; i < 500 && service.getChatApps() == unscanned; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    /** The main screen on the given page, with what it started on creation taken away. */
    public static ActivityController<VMainFashionActivity> mainScreenAt(int page) {
        // setup() runs create, start and resume; idling then runs what onCreate posted.
        ActivityController<VMainFashionActivity> controller = Robolectric.buildActivity(VMainFashionActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded intent, so the empty loop drains every activity started
        // during setup.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return controller;
    }
}
