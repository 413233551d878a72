/*
 * Robolectric tests of start-up: the application start, the splash screen handing over to the next
 * screen, and the main screen's pages, usage-access prompt and back key. The start counter in the
 * "first_start_up" preferences decides where the splash goes: the main screen on the first start,
 * the recent summary on a later one. TestHost.bindService runs before any screen that needs the
 * local data service.
 */
package com.bririnex.messenger.message.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.bririnex.messenger.message.news.base.MyApplication;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.fragment.AppListFragment;
import com.bririnex.messenger.message.news.fragment.FreeAppsFragment;
import com.bririnex.messenger.message.news.fragment.SettingsFragment;
import com.bririnex.messenger.message.news.fragment.SmsFragment;
import com.bririnex.messenger.message.news.fragment.StatisticFragment;
import com.bririnex.messenger.message.news.nactivityfashion.FSplashFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.JPreFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.MTipsFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.SFinalFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.VMainFashionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Jobs 1 and 2: the start through the splash, and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity named by the manifest, as the launcher does. */
    private Intent splashNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry no longer points at the splash screen.
        assertEquals(FSplashFashionActivity.class.getName(), launch.getComponent().getClassName());
        FSplashFashionActivity splash = Robolectric.buildActivity(FSplashFashionActivity.class, launch).setup().get();
        // Advances the paused main looper 2400 ms so the splash's delayed hand-over can run; the
        // test assumes it fires within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertTrue(splash.isFinishing());
        // Takes the next started activity off the shadow's queue, which is the screen the splash
        // opened.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensMainScreenAndLaterStartsTheRecentSummary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate before the test, and that call is
        // expected to have started the local data service and counted one start.
        assertEquals(GLocalAppDataFashionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        TestHost.bindService();
        Intent next = splashNext();
        assertEquals(VMainFashionActivity.class.getName(), next.getComponent().getClassName());
        VMainFashionActivity main = Robolectric.buildActivity(VMainFashionActivity.class, next).setup().get();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());

        // The process starts again.
        ((MyApplication) app).onCreate();
        // After the repeated onCreate the counter reads 2, and the splash now chooses the recent
        // summary screen instead of the main screen.
        assertEquals(2, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        assertEquals(JPreFashionActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsFivePagesAsksForUsageAccessAndLeavesThroughFinalScreen() throws Exception {
        TestHost.bindService();
        VMainFashionActivity main = Robolectric.setupActivity(VMainFashionActivity.class);
        // Idling delivers the service connection. No usage stats were added, so the empty query
        // makes the screen open the tips activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent tips = shadowOf(main).getNextStartedActivity();
        assertEquals(MTipsFashionActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("usage", tips.getStringExtra("source"));

        ViewPager pager = main.findViewById(R.id.view_pager);
        Class<?>[] pages = {AppListFragment.class, StatisticFragment.class, SmsFragment.class,
                FreeAppsFragment.class, SettingsFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each fragment as "android:switcher:" + pager id + ":" +
            // position, which lets the test find page i after selecting it.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed());
        }

        // Back is sent straight to onKeyDown, which must start the final screen and leave the main
        // screen finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SFinalFashionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
