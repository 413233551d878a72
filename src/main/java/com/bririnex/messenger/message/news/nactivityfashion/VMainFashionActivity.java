/*
 * onCreate builds the pager and then binds the local data service. The connection kept in the
 * field is what onDestroy later unbinds, so those two calls must stay paired. The service is asked
 * once, on connect, for its usage stats, and an empty answer starts the tips screen. The back key
 * is handled here instead of by the default behaviour.
 */
package com.bririnex.messenger.message.news.nactivityfashion;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseActivity;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.fragment.AppListFragment;
import com.bririnex.messenger.message.news.fragment.FreeAppsFragment;
import com.bririnex.messenger.message.news.fragment.SettingsFragment;
import com.bririnex.messenger.message.news.fragment.SmsFragment;
import com.bririnex.messenger.message.news.fragment.StatisticFragment;

/**
 * The main screen: one page per fragment, titled in a tab strip. Asks for usage access when the
 * service finds no usage data.
 */
public class VMainFashionActivity extends BaseActivity {

    private ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fragments are created once per activity instance. FragmentPagerAdapter calls getItem
        // only for positions it has no fragment for yet, so after re-creation the restored
        // fragments are shown rather than these.
        final Fragment[] pages = new Fragment[]{new AppListFragment(), new StatisticFragment(),
                new SmsFragment(), new FreeAppsFragment(), new SettingsFragment()};
        // The array is indexed by page position, so it must hold at least as many titles as there
        // are pages.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        bindUsageService();
    }

    private void bindUsageService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast assumes the service runs in this process and returns its LocalBinder
                // from onBind. The callback runs on the main thread once the bind succeeds.
                GLocalAppDataFashionService service = ((GLocalAppDataFashionService.LocalBinder) binder).getService();
                if (service.queryUsageStats().isEmpty()) {
                    Intent intent = new Intent(VMainFashionActivity.this, MTipsFashionActivity.class);
                    intent.putExtra("source", "usage");
                    startActivity(intent);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
        // binding exists.
        bindService(new Intent(this, GLocalAppDataFashionService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through the final screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, SFinalFashionActivity.class));
            finish();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }
}
