package com.bravofen.thirpurapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.parse.ParseReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.IntFunction;

/** Base of the app's tests: the real parse-server on 127.0.0.1 (master key) and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SERVER = "http://127.0.0.1:1337/parse/";

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The intent of the next screen that activity starts, waiting for it. */
    static Intent started(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The class name of the next screen that activity starts. */
    static String next(Activity activity) throws Exception {
        return started(activity).getComponent().getClassName();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Gives the phone this line number (null: none), readable by the sign-in services. */
    static void phone(String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static String rest(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "thirpur");
        c.setRequestProperty("X-Parse-Master-Key", "thirpur-master");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /** Empties the given classes. */
    static void purge(String... classes) throws Exception {
        for (String name : classes)
            rest("DELETE", "purge/" + name, null, null);
    }

    /** Stores a row of class from JSON text (single quotes for double ones). */
    static void seed(String name, String json) throws Exception {
        rest("POST", "classes/" + name, "application/json", json.replace('\'', '"').getBytes("UTF-8"));
    }

    /** Stores count rows of class, row i from the JSON text that row gives. */
    static void seedMany(String name, int count, IntFunction<String> row) throws Exception {
        for (int i = 0; i < count; i++)
            seed(name, row.apply(i));
    }

    /** Opens class to clients, or closes it: their requests then fail with code 119. */
    static void clientAccess(String name, boolean allowed) throws Exception {
        String who = allowed ? "{'*':true}" : "{}", rules = "";
        for (String op : new String[] {"find", "get", "count", "create", "update", "delete", "addField"})
            rules += ",'" + op + "':" + who;
        rest("POST", "schemas/" + name, "application/json", "{}".getBytes("UTF-8"));
        rest("PUT", "schemas/" + name, "application/json",
                ("{'classLevelPermissions':{" + rules.substring(1) + "}}").replace('\'', '"').getBytes("UTF-8"));
    }

    /** Rows of class matching the JSON where clause. */
    static JSONArray find(String name, String where) throws Exception {
        String query = "classes/" + name + "?where=" + URLEncoder.encode(where.replace('\'', '"'), "UTF-8");
        return new JSONObject(rest("GET", query, null, null)).getJSONArray("results");
    }

    /** Uploads a small PNG and returns it as a Parse file value. */
    static String picture() throws Exception {
        byte[] png = AppTest.class.getResourceAsStream("/pic.png").readAllBytes();
        String name = new JSONObject(rest("POST", "files/pic.png", "image/png", png)).getString("name");
        return "{'__type':'File','name':'" + name + "'}";
    }

    /** Whether view shows the uploaded picture (30 x 20, unlike every placeholder), not a placeholder. */
    static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 20;
    }

    /** The fragment that activity shows in frame_container, once pending work has run. */
    static Fragment shown(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too, for delayed posts) until done says so, for at most 20 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
