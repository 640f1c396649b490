package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SplashTest extends AppTest {

    private Intent next() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(Splash.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    @Test
    public void opensLoginWithoutSavedLogin() throws Exception {
        assertEquals("com.bravofen.thirpurapp.LOGIN", next().getAction());
    }

    @Test
    public void opensMainScreenWithSavedNumber() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("Login", true).putString("Number", "+919800000001").commit();
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("+919800000001", intent.getStringExtra("Mobile"));
    }
}
