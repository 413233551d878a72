package com.bririnex.messenger.message.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: creates the real service, lets the screens bind to it, and waits for its scan.
 */
public class TestHost {

    public static GLocalAppDataFashionService bindService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GLocalAppDataFashionService service = Robolectric.buildService(GLocalAppDataFashionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GLocalAppDataFashionService.class), service.onBind(null));
        for (int i = 0; i < 500 && service.getChatApps() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }
}
