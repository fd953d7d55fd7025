package com.nordaza.code;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nordaza.code.activity.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the launcher activity, then the screen it routes to. Prints each screen
 * reached (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void pupilNotLoggedInReachesLogin() throws Exception {
        Activity splash = AppDriver.launch(null);
        System.out.println("screen: " + AppDriver.screen(splash));
        Activity next = AppDriver.follow(splash, 20000);
        System.out.println("screen: " + AppDriver.screen(next));
        assertEquals(LoginActivity.class, next.getClass());
    }
}
