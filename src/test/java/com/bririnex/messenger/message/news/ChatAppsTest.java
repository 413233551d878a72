/*
 * Robolectric tests of the chat-app features built on GLocalAppDataFashionService: the scan of
 * installed listed apps, the launcher grid, recent apps taken from click records or from usage
 * stats, the statistics page with its pie, the recent summary with its ten-second hand-over, and
 * the final screen. Each test installs four fake apps and records clicks through ClickRecorder or
 * usage through the shadow UsageStatsManager. It then binds the service with TestHost and checks
 * rows, totals, pie sweeps and started intents.
 */
package com.bririnex.messenger.message.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.bririnex.messenger.message.news.appdata.ClickRecorder;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.nactivityfashion.JPreFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.SFinalFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.VMainFashionActivity;
import com.bririnex.messenger.message.news.oviewfashion.APieFashionView;
import com.bririnex.messenger.message.news.util.ChatAppBean;
import com.bririnex.messenger.message.news.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 3 to 8: the scan, the app grid, the recent apps, the statistics page, the recent summary and
 * the final screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAppsTest {

    /**
     * These are listed chat packages; the scan reports them in the order SKYPE, WHATSAPP,
     * TELEGRAM, whatever order they were installed in.
     */
    private static final String SKYPE = "com.skype.raider";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String TELEGRAM = "org.telegram.messenger";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Each installed app is expected to get a label and a launcher activity
     * named package + ".Main", which assertStarted relies on.
     */
    @Before
    public void installApps() {
        // Not in the list's order; the notes app is not a listed chat app.
        TestHost.installApp(TELEGRAM, "Telegram");
        TestHost.installApp(WHATSAPP, "WhatsApp");
        TestHost.installApp("com.example.notes", "Notes");
        TestHost.installApp(SKYPE, "Skype");
    }

    /**
     * Turns each bean into "label:count", so one list comparison checks order, labels and counts
     * together; TELEGRAM clicked twice shows as its label followed by ":2".
     */
    private static List<String> names(List<ChatAppBean> apps) {
        List<String> names = new ArrayList<>();
        for (ChatAppBean app : apps) {
            names.add(app.getName() + ":" + app.getCount());
        }
        return names;
    }

    private static void addUsage(String packageName, int launches, long lastTimeUsed) throws Exception {
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(lastTimeUsed - 1000).setLastTimeStamp(lastTimeUsed).setLastTimeUsed(lastTimeUsed).build();
        // The builder chain sets no launch count, so the private mLaunchCount field is written by
        // reflection, which ties this helper to that field name.
        UsageStats.class.getDeclaredField("mLaunchCount").setInt(stats, launches);
        UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        // The stats are added under INTERVAL_DAILY to the shadow manager, where the service's
        // usage query finds them.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, such as posted scan results or
        // service connections, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // only works for visible rows and throws otherwise.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The sweeps that the pie draws. */
    private static List<Float> pieSweeps(APieFashionView pie) {
        final List<Float> sweeps = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        // Drawing into a recording Canvas runs the view's onDraw. Each drawArc call is checked to
        // be a filled wedge whose colour no earlier slice used, and its sweep is kept in draw
        // order.
        pie.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                assertTrue(useCenter);
                assertFalse(colors.contains(paint.getColor()));
                colors.add(paint.getColor());
                sweeps.add(sweep);
            }
        });
        return sweeps;
    }

    private static void assertStarted(Activity activity, String packageName) {
        // The full component is compared, so the app must have been launched through its .Main
        // activity.
        assertEquals(new ComponentName(packageName, packageName + ".Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void scanFindsInstalledListedAppsInListOrderWithLabelAndIcon() throws Exception {
        // The notes app is installed but not listed, so it is absent; every count is 0 because
        // nothing was clicked.
        List<ChatAppBean> apps = TestHost.bindService().getChatApps();
        assertEquals(List.of("Skype:0", "WhatsApp:0", "Telegram:0"), names(apps));
        assertEquals(SKYPE, apps.get(0).getPackageName());
        for (ChatAppBean found : apps) {
            assertNotNull(found.getIcon());
        }
    }

    @Test
    public void appGridLaunchesTheTappedAppAndRecordsTheClick() throws Exception {
        TestHost.bindService();
        VMainFashionActivity main = TestHost.mainScreenAt(0).get();
        RecyclerView grid = main.findViewById(R.id.rv_app_list);
        // The grid has four columns but holds only the three installed listed apps, in list order,
        // so position 1 is WHATSAPP.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("WhatsApp", rowText(grid, 1, R.id.tv_name));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertStarted(main, WHATSAPP);
        // A tap stores the count under the package name and the tap time under package + "time" in
        // the "click_app" preferences; other apps stay at 0.
        SharedPreferences clicks = app.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        assertEquals(1, clicks.getLong(WHATSAPP, 0));
        assertTrue(clicks.getLong(WHATSAPP + "time", 0) > 0);
        assertEquals(0, clicks.getLong(SKYPE, 0));

        // An app without its launcher activity starts nothing.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(SKYPE, SKYPE + ".Main"));
        // Idling puts the package manager change in place before the tap; with no launch activity
        // the tap must start nothing.
        idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recentAppsWithoutUsageStatsAreTheClickedAppsMostClickedFirst() throws Exception {
        ClickRecorder.recordClick(app, SKYPE);
        ClickRecorder.recordClick(app, TELEGRAM);
        ClickRecorder.recordClick(app, TELEGRAM);
        // Asked before the scan has posted its result.
        assertEquals(List.of(), Robolectric.buildService(GLocalAppDataFashionService.class).create().get().getRecentApps());
        // Binding lets the scan finish. Two clicks beat one, so TELEGRAM comes before SKYPE, and
        // the unclicked WHATSAPP is left out.
        GLocalAppDataFashionService service = TestHost.bindService();
        assertEquals(List.of("Telegram:2", "Skype:1"), names(service.getRecentApps()));

        ClickRecorder.recordClick(app, SKYPE);
        ClickRecorder.recordClick(app, SKYPE);
        // With the same service and no rebinding, the two new clicks raise SKYPE to 3 and move it
        // ahead, so clicks are read again on every call.
        assertEquals(List.of("Skype:3", "Telegram:2"), names(service.getRecentApps()));
    }

    @Test
    public void recentAppsComeFromUsageStatsOnTheFirstCall() throws Exception {
        long lastUsed = System.currentTimeMillis() - 3600_000;
        addUsage(TELEGRAM, 5, lastUsed);
        addUsage(SKYPE, 0, lastUsed);
        addUsage("com.example.notes", 9, lastUsed);
        ClickRecorder.recordClick(app, WHATSAPP);
        GLocalAppDataFashionService service = TestHost.bindService();

        List<ChatAppBean> recent = service.getRecentApps();
        // When usage stats exist the list comes only from them: the unlisted notes app and the
        // SKYPE entry with 0 launches are dropped, and the WHATSAPP click record is ignored,
        // leaving TELEGRAM with its 5 launches.
        assertEquals(List.of("Telegram:5"), names(recent));
        assertEquals(lastUsed, recent.get(0).getLastTimeUsed());

        // The statistics page shows the launch count and the time of use from the stats.
        RecyclerView rows = TestHost.mainScreenAt(1).get().findViewById(R.id.rv_click_apps);
        // The statistics page writes counts as " x" followed by the number.
        assertEquals(" x5", rowText(rows, 0, R.id.tv_count));
        assertEquals(TimeFormatter.format(lastUsed), rowText(rows, 0, R.id.tv_times));
    }

    @Test
    public void statisticsPageShowsRecentAppsLaunchesOnTapAndRefreshesOnResume() throws Exception {
        ClickRecorder.recordClick(app, WHATSAPP);
        ClickRecorder.recordClick(app, WHATSAPP);
        ClickRecorder.recordClick(app, SKYPE);
        TestHost.bindService();
        ActivityController<VMainFashionActivity> controller = TestHost.mainScreenAt(1);
        VMainFashionActivity main = controller.get();

        RecyclerView rows = main.findViewById(R.id.rv_click_apps);
        TextView total = main.findViewById(R.id.tv_click_count);
        // The total is the sum of all counts, 2 + 1 = 3.
        assertEquals("3", total.getText().toString());
        assertEquals("WhatsApp", rowText(rows, 0, R.id.tv_name));
        assertEquals(" x2", rowText(rows, 0, R.id.tv_count));
        long clickTime = app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong(WHATSAPP + "time", 0);
        assertEquals(TimeFormatter.format(clickTime), rowText(rows, 0, R.id.tv_times));
        assertEquals(" x1", rowText(rows, 1, R.id.tv_count));
        // Counts 2 and 1 out of 3 give 360 * 2 / 3 = 240 and 360 / 3 = 120 degrees, drawn in row
        // order.
        assertEquals(List.of(240f, 120f), pieSweeps((APieFashionView) main.findViewById(R.id.pv_content)));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertStarted(main, SKYPE);
        // Pause and resume make the page reload. The launch above recorded a click, so SKYPE has
        // 2, the total is 4 and the pie shows two equal 180-degree slices.
        controller.pause().resume();
        idle();
        assertEquals("4", total.getText().toString());
        assertEquals(List.of(180f, 180f), pieSweeps((APieFashionView) main.findViewById(R.id.pv_content)));

        // Both launchers are removed because, after the tie at 2, either app may sit in row 0;
        // whichever it is, the tap must start nothing.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(WHATSAPP, WHATSAPP + ".Main"));
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(SKYPE, SKYPE + ".Main"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recentSummaryShowsCountsThenOpensMainScreenAfterTenSecondsOrOnBack() throws Exception {
        ClickRecorder.recordClick(app, TELEGRAM);
        ClickRecorder.recordClick(app, TELEGRAM);
        ClickRecorder.recordClick(app, TELEGRAM);
        ClickRecorder.recordClick(app, WHATSAPP);
        TestHost.bindService();
        JPreFashionActivity summary = Robolectric.setupActivity(JPreFashionActivity.class);
        idle();
        RecyclerView rows = summary.findViewById(R.id.rv_click_apps);
        assertEquals("Telegram", rowText(rows, 0, R.id.tv_name));
        // The summary puts the count first, "3 x", unlike the statistics page's " x" form.
        assertEquals("3 x", rowText(rows, 0, R.id.tv_count));
        assertEquals("4", ((TextView) summary.findViewById(R.id.tv_click_count)).getText().toString());
        // Counts 3 and 1 out of 4 give 270 and 90 degrees.
        assertEquals(List.of(270f, 90f), pieSweeps((APieFashionView) summary.findViewById(R.id.pv_content)));

        // At 9 s nothing has started; one more second reaches the 10 s mark, when the screen
        // finishes and opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(summary).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(summary.isFinishing());
        assertEquals(VMainFashionActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        ActivityController<JPreFashionActivity> controller = Robolectric.buildActivity(JPreFashionActivity.class).setup();
        JPreFashionActivity again = controller.get();
        // Back skips the wait and opens the main screen at once.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(VMainFashionActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The ten seconds end after the screen is gone: no second main screen.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void finalScreenShowsTotalBackGoesHomeAndTheMenuItemOnlyFinishes() throws Exception {
        ClickRecorder.recordClick(app, SKYPE);
        ClickRecorder.recordClick(app, WHATSAPP);
        TestHost.bindService();
        SFinalFashionActivity last = Robolectric.setupActivity(SFinalFashionActivity.class);
        idle();
        // The final screen shows the total of all recorded clicks, 1 + 1 = 2, in text_times.
        assertEquals("2", ((TextView) last.findViewById(R.id.text_times)).getText().toString());

        last.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(last.isFinishing());
        Intent home = shadowOf(last).getNextStartedActivity();
        // Back leaves to the launcher's home screen through an ACTION_MAIN intent with
        // CATEGORY_HOME, instead of returning to a screen of this app.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        SFinalFashionActivity other = Robolectric.setupActivity(SFinalFashionActivity.class);
        idle();
        // A second instance is used because the first is already finishing; its toolbar must carry
        // at least one menu item.
        Menu menu = ((android.support.v7.widget.Toolbar) other.findViewById(R.id.toolbar)).getMenu();
        assertNotEquals(0, menu.size());
        // Triggering the first item finishes the screen without starting any other activity.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
