package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.nordaza.code.util.PreferencesUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Push registration, the location fix and a share link given to the launcher, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLocationLinkTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
    }

    /** A pupil with an account and a chosen book, logged in from the start: the tab host. */
    private Activity tabsFor(String name) throws Exception {
        String id = AppDriver.account(name, "123456", "13900000011").replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1");
        AppDriver.get("book/bookmodify?id=" + id + "&bookId=148");
        return AppDriver.loginFromStart(name, "123456");
    }

    @Test
    public void deviceTokenFromPushRegistrationReachesServer() throws Exception {
        Activity login = AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // the push service registers the device: it calls the callback the app gave to enable()
        Field f = PushAgent.class.getDeclaredField("registerCallback");
        f.setAccessible(true);
        ((IUmengRegisterCallback) f.get(PushAgent.getInstance(login))).onRegistered("device-token-42");
        AppDriver.pump(1500);
        assertTrue(AppDriver.serverState().contains("device-token-42"));
    }

    @Test
    public void locationFixIsKeptAndSentWithUserStat() throws Exception {
        Activity tabs = tabsFor("locate01");
        assertEquals(CActivityGroup.class, tabs.getClass());
        assertTrue(!AppDriver.serverState().contains("userStats"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        AppDriver.pump(1500);
        assertTrue(PreferencesUtil.getPreferences("MEAMAP_MESSAGE_PROVINCE", (String) null) != null);
        assertTrue(AppDriver.serverState().contains("userStats"));
    }

    @Test
    public void shareLinkAtLaunchGoesOnToTheUsualScreen() throws Exception {
        tabsFor("link01");
        AppDriver.boot();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sharekutingshuo://data?mainactivity=1"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        assertEquals(CActivityGroup.class, AppDriver.follow(splash, 20000).getClass());
    }
}
