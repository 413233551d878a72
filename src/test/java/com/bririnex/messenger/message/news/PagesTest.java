package com.bririnex.messenger.message.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririnex.messenger.message.news.nactivityfashion.LWebAppFashionActicity;
import com.bririnex.messenger.message.news.nactivityfashion.MTipsFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.VMainFashionActivity;
import com.bririnex.messenger.message.news.nactivityfashion.XPrivacyLinkFashionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telephony.SmsProvider;

/**
 * Jobs 9 to 12: the SMS, web sites and settings pages inside the main screen, and the tips screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void bindService() throws Exception {
        TestHost.bindService();
    }

    /**
     * Inserts one message row with address, body and date columns; the provider must be registered
     * before this is called.
     */
    private static void addSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void smsPageAsksForReadSmsThenListsMessagesNewestFirstAndRepliesOnTap() {
        // Registers SmsProvider under the "sms" authority, so both the inserts and the page's
        // query reach it.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        addSms("5551", "older", 1000);
        addSms("5552", "newest", 3000);
        addSms("5553", "middle", 2000);
        ActivityController<VMainFashionActivity> controller = TestHost.mainScreenAt(2);
        VMainFashionActivity main = controller.get();
        // Without READ_SMS the page asks for it and leaves the list with no adapter.
        assertEquals(Manifest.permission.READ_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView list = main.findViewById(R.id.sms_listview);
        assertNull(list.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // Granting alone does not load the list; pausing and resuming makes the page check the
        // permission again and fill the list.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Dates 3000, 2000 and 1000 sort newest first, so row 0 holds the message dated 3000 and
        // row 2 the one dated 1000.
        assertEquals("5552", text(first, R.id.phone));
        assertEquals("newest", text(first, R.id.msg));
        assertEquals("5551", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.phone));

        first.performClick();
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        // Tapping a message opens a reply: ACTION_SENDTO with an smsto: URI holding that row's
        // address.
        assertEquals(Uri.parse("smsto:5552"), reply.getData());
    }

    @Test
    public void webSitesPageShows48TilesAndATapLoadsTheSiteInTheWebView() {
        VMainFashionActivity main = TestHost.mainScreenAt(3).get();
        GridView grid = main.findViewById(R.id.gv);
        assertEquals(48, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh tile for position 5 without the grid
        // being laid out.
        View tile = grid.getAdapter().getView(5, null, grid);
        assertEquals("VK", text(tile, R.id.tv));
        assertNotNull(((ImageView) tile.findViewById(R.id.iv)).getDrawable());

        // A tap opens the web activity and passes the tile's site address in the "name" extra,
        // which that activity loads into its WebView.
        grid.performItemClick(tile, 5, 5);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LWebAppFashionActicity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://vk.com/", open.getStringExtra("name"));
        LWebAppFashionActicity web = Robolectric.buildActivity(LWebAppFashionActicity.class, open).setup().get();
        assertEquals("https://vk.com/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsPageKeepsSwitchesShowsVersionAndOpensPrivacyPolicy() {
        VMainFashionActivity main = TestHost.mainScreenAt(4).get();
        SwitchCompat notification = main.findViewById(R.id.switch_notification);
        // Both switches are on while nothing is stored yet.
        assertTrue(notification.isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_screen)).isChecked());
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.text_version_name)).getText().toString());
        // The tap flips the switch and also writes the new value to the "switch_settings"
        // preferences under "switch_notification".
        notification.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("switch_settings", 0)
                .getBoolean("switch_notification", true));

        main.findViewById(R.id.relative_priacy_policy).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(XPrivacyLinkFashionActivity.class.getName(), privacy.getComponent().getClassName());
        XPrivacyLinkFashionActivity policy = Robolectric.buildActivity(XPrivacyLinkFashionActivity.class, privacy).setup().get();
        // The privacy layout's root is expected to be a single TextView holding the privacy_policy
        // string.
        TextView policyText = (TextView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), policyText.getText().toString());

        // A fresh main screen reads the stored values back: the notification switch stays off and
        // the untouched screen switch stays on.
        VMainFashionActivity again = TestHost.mainScreenAt(4).get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_screen)).isChecked());
    }

    /** Taps a button of the tips screen started with the given source; returns what it started. */
    private static Intent tips(String source, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MTipsFashionActivity.class);
        intent.putExtra("source", source);
        MTipsFashionActivity tips = Robolectric.buildActivity(MTipsFashionActivity.class, intent).setup().get();
        tips.findViewById(button).performClick();
        // Every button, whatever the source, must close the tips screen.
        assertTrue(tips.isFinishing());
        return shadowOf(tips).getNextStartedActivity();
    }

    @Test
    public void tipsScreenOpensTheSettingsForItsSourceThenCloses() {
        // The source extra chooses the settings screen: "usage" opens usage access settings, and
        // the other value opens notification listener settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, tips("usage", R.id.button_enable).getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, tips("notificaion", R.id.button_enable).getAction());
        // A null source, or the disable button, closes the screen without starting anything.
        assertNull(tips(null, R.id.button_enable));
        assertNull(tips("usage", R.id.button_disable));
    }
}
