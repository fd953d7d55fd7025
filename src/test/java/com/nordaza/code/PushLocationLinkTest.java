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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Push registration, the location fix and a share link given to the launcher, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLocationLinkTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void deviceTokenFromPushRegistrationReachesServer() throws Exception {
        Activity login = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // the push service registers the device: it calls the callback the app gave to enable()
        Field f = PushAgent.class.getDeclaredField("registerCallback");
        f.setAccessible(true);
        ((IUmengRegisterCallback) f.get(PushAgent.getInstance(login))).onRegistered("device-token-42");
        AppDriver.waitFor("the token on the server", () -> AppDriver.serverState().contains("device-token-42"));
    }

    @Test
    public void locationFixIsKeptAndSentWithUserStat() throws Exception {
        AppDriver.tabsFor("locate01", "英语一年级上册");
        assertTrue(AppDriver.serverRecords("userStats").isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        AppDriver.waitFor("the fix on the server", () -> !AppDriver.serverRecords("userStats").isEmpty());
        assertTrue(PreferencesUtil.getPreferences("MEAMAP_MESSAGE_PROVINCE", (String) null) != null);
    }

    @Test
    public void shareLinkAtLaunchGoesOnToTheUsualScreen() throws Exception {
        AppDriver.tabsFor("link01", "英语一年级上册");
        AppDriver.boot();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sharekutingshuo://data?mainactivity=1"));
        assertEquals(CActivityGroup.class, AppDriver.follow(AppDriver.launch(link), 20000).getClass());
    }
}
