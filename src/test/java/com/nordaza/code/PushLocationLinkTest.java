/*
 * Drives the app from its launcher through AppDriver and checks three start-up effects. First, the
 * PushAgent registration id reaches the server, and after a later start it is tied to the
 * logged-in pupil. Second, a simulated GPS location is stored in preferences and sent as a user
 * stat. Third, a view intent carrying a share link still ends on CActivityGroup.
 */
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
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Push registration, the location fix and a share link given to the launcher, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLocationLinkTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own Program
     * instance.
     */
    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void deviceTokenFromPushRegistrationReachesServer() throws Exception {
        // A null intent launches as from the home screen, and follow waits up to 20000 for the
        // screen the launch ends on.
        Activity login = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // the app registered with the push service at its start, and sent the token it got
        String token = PushAgent.getInstance(login).getRegistrationId();
        assertEquals(44, token.length());
        // The server keys its tokens by registration id, so the wait polls for that key;
        // deviceTokens gives an empty map until the server holds any.
        AppDriver.waitFor("the token on the server", () -> deviceTokens().containsKey(token));
        // once the pupil has logged in, the next start sends the same token with the pupil's user
        AppDriver.tabsFor("push01", "英语一年级上册");
        // boot and the 6000 clock advance come before the second launch, so that launch is a new
        // start for a pupil who is already logged in.
        AppDriver.boot();
        AppDriver.clock(6000);
        Activity group = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals(CActivityGroup.class, group.getClass());
        // The registration id must survive the restart unchanged, so the server entry looked up
        // below is the same one.
        assertEquals(token, PushAgent.getInstance(group).getRegistrationId());
        // Each deviceTokens entry is itself a map, and its "user" value must become the logged-in
        // pupil's id.
        AppDriver.waitFor("the token with the pupil", () -> AppDriver.userId().equals(((Map<?, ?>) deviceTokens().get(token)).get("user")));
    }

    /**
     * Null from serverState means nothing is stored yet; it becomes an empty map so that
     * containsKey in the waits gives false instead of throwing.
     */
    private static Map<?, ?> deviceTokens() throws Exception {
        Object all = AppDriver.serverState("deviceTokens");
        return all == null ? new java.util.HashMap<Object, Object>() : (Map<?, ?>) all;
    }

    @Test
    public void locationFixIsKeptAndSentWithUserStat() throws Exception {
        AppDriver.tabsFor("locate01", "英语一年级上册");
        // No stat exists before the location is given, so the stat awaited below can only come
        // from it.
        assertTrue(AppDriver.serverRecords("userStats").isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The LocationManager shadow hands the simulated location to the listeners the app
        // registered.
        shadowOf(lm).simulateLocation(fix);
        AppDriver.waitFor("the fix on the server", () -> !AppDriver.serverRecords("userStats").isEmpty());
        // The location is also kept locally: the province preference must be set once the stat has
        // reached the server.
        assertTrue(PreferencesUtil.getPreferences("MEAMAP_MESSAGE_PROVINCE", (String) null) != null);
    }

    @Test
    public void shareLinkAtLaunchGoesOnToTheUsualScreen() throws Exception {
        AppDriver.tabsFor("link01", "英语一年级上册");
        AppDriver.boot();
        // A view intent with the app's share scheme and mainactivity=1 must still end on
        // CActivityGroup within 20000.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sharekutingshuo://data?mainactivity=1"));
        assertEquals(CActivityGroup.class, AppDriver.follow(AppDriver.launch(link), 20000).getClass());
    }
}
