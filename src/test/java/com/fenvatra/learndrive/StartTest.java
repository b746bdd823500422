/*
 * Checks the launch path from splash to welcome to main, the splash's wait, and that the install's
 * app code is stored and reused.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvatra.learndrive.activity.MainActivity;
import com.fenvatra.learndrive.activity.OpenAppActivity;
import com.fenvatra.learndrive.activity.WelcomeActivity;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void splashWelcomeAndMainWithTheInstallsAppCode() throws Exception {
        open(OpenAppActivity.class, new Intent()).finish(); // the user leaves the splash at once
        Thread.sleep(2500);
        // A splash left at once must start nothing, even 2.5 s later.
        assertNull(nextStarted());

        long start = System.currentTimeMillis();
        OpenAppActivity splash = open(OpenAppActivity.class, new Intent());
        follow(WelcomeActivity.class);
        // The splash waits at least 2 s before opening the welcome screen and finishes itself.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(splash.isFinishing());
        follow(MainActivity.class);
        String appcode = SystemHolder.getAppCode(app);
        assertFalse(appcode.isEmpty());
        assertEquals(appcode, SystemInfo.appInfo.appcode);

        // With the in-memory code cleared, the welcome screen brings back the same code, not a new
        // one.
        SystemInfo.appInfo.appcode = null;
        open(WelcomeActivity.class, new Intent());
        follow(MainActivity.class);
        assertEquals(appcode, SystemInfo.appInfo.appcode);
    }
}
