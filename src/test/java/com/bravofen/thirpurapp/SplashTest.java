/*
 * Robolectric tests for where Splash leads: the LOGIN action without a saved login, MainActivity
 * with the saved number as the Mobile extra when Login is true, and nowhere once the screen is
 * paused.
 */
package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void opensLoginWithoutSavedLogin() throws Exception {
        assertEquals("com.bravofen.thirpurapp.LOGIN", started(open(Splash.class)).getAction());
    }

    @Test
    public void opensMainScreenWithSavedNumber() throws Exception {
        // commit writes the preferences synchronously, so Splash reads them when it opens.
        prefs().edit().putBoolean("Login", true).putString("Number", "+919800000001").commit();
        Intent intent = started(open(Splash.class));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("+919800000001", intent.getStringExtra("Mobile"));
    }

    @Test
    public void opensNothingOnceLeft() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().pause().get();
        // A real five-second sleep, followed by idling the looper, lets any delayed start run;
        // none may appear after the pause.
        Thread.sleep(5000);
        idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
