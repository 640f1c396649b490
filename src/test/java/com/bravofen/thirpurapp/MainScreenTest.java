/*
 * Robolectric tests that drive MainActivity through its menu and fragment back stack, the news
 * feed list and its rows, the full-screen image activity and the Send News confirmation dialog.
 * Each test opens a fresh activity through the shared base-class helpers. Tests that read server
 * collections purge or seed them first, and every asynchronous load is awaited with waitFor before
 * anything is asserted. Any test that blocks client access or goes offline checks toasts and
 * dialogs under that condition, and access is restored in a finally block so later tests can still
 * write.
 */
package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravofen.thirpurapp.adapter.FeedListAdapter;
import com.bravofen.thirpurapp.data.FeedItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

/** The main screen (MainActivity), the news feed, the full-screen image and sending news. */
public class MainScreenTest extends AppTest {

    /**
     * Reads the resource id that the view's drawable was built from, through Robolectric's shadow,
     * so placeholders such as R.drawable.pp can be compared as plain ints.
     */
    private static int pictureOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensEachScreenAndBackFollowsBackforview() throws Exception {
        MainActivity main = open(MainActivity.class);
        assertTrue(shown(main) instanceof NewsFeedFragment);
        shadowOf(main).clickMenuItem(1);
        // Joining the three argument strings checks all the initial placeholder filters in one
        // assertion.
        assertEquals("Select City Select Kuldevi Select Blood Group", String.join(" ",
                shown(main).getArguments().getString("city"), shown(main).getArguments().getString("kuldevi"),
                shown(main).getArguments().getString("blood")));
        main.findViewById(R.id.filter_directory).performClick();
        assertTrue(shown(main) instanceof FilterPerson);
        main.onBackPressed();
        assertTrue(shown(main) instanceof DirectoryActivity);
        main.findViewById(R.id.filter_directory).performClick();
        // The returned fragment is not used; the call is made only for its effect before the
        // spinner is looked up.
        shown(main);
        ((Spinner) main.findViewById(R.id.city_spinner)).setSelection(1);
        main.findViewById(R.id.filter).performClick();
        assertTrue(shown(main) instanceof DirectoryActivity);
        main.onBackPressed();
        assertTrue(shown(main) instanceof NewsFeedFragment);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        shadowOf(main).clickMenuItem(2);
        assertTrue(shown(main) instanceof AboutFragment);
        shadowOf(main).clickMenuItem(0);
        assertTrue(shown(main) instanceof NewsFeedFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedShowsNewestFirstAndOpensImagesFullScreen() throws Exception {
        // Pinning the default zone to UTC makes 2024-06-02T15:30Z render as 02-06-2024 03:30 PM in
        // the timestamp check below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        purge("news_feed");
        seed("news_feed", "{'title':'Old','timeStamp':{'__type':'Date','iso':'2024-06-01T10:00:00.000Z'}}");
        // The status is 16 characters repeated 20 times, which is 320 characters. The row shows
        // 203 of them until the text is tapped, and then all 320.
        seed("news_feed", "{'title':'New','status':'" + "Fair on Sunday. ".repeat(20) + "','image1':" + picture()
                + ",'timeStamp':{'__type':'Date','iso':'2024-06-02T15:30:00.000Z'}}");
        MainActivity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the item seeded second, which shows that rows are ordered newest first and not
        // by insertion order.
        View row = list.getAdapter().getView(0, null, list), old = list.getAdapter().getView(1, null, list);
        assertEquals("New", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("02-06-2024 03:30 PM", ((TextView) row.findViewById(R.id.timestamp)).getText().toString());
        TextView status = row.findViewById(R.id.txtStatusMsg);
        assertEquals(203, status.getText().length());
        status.performClick();
        assertEquals(320, status.getText().length());
        // An item without a profile picture keeps the R.drawable.pp placeholder.
        assertEquals(R.drawable.pp, pictureOf(row.findViewById(R.id.profilePic)));
        ImageView image = row.findViewById(R.id.feedImage1);
        // image1 is fetched asynchronously, so the view only holds a BitmapDrawable once the
        // download has been decoded. The absent image2 stays GONE.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, row.findViewById(R.id.feedImage2).getVisibility());
        assertEquals("Old", ((TextView) old.findViewById(R.id.name)).getText().toString());
        // The old item has no status and no image, so both of those views are hidden.
        assertEquals(View.GONE, old.findViewById(R.id.txtStatusMsg).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.feedImage1).getVisibility());

        image.performClick();
        // Tapping the image starts an intent whose imageurl_temp extra points under the server's
        // files path. That intent is then fed to FullScreenViewActivity.
        Intent full = started(main);
        assertTrue(full.getStringExtra("imageurl_temp").startsWith(SERVER + "files/"));
        ImageView picture = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get()
                .findViewById(R.id.feedImage_fullscreen);
        waitFor(() -> showsPicture(picture));
    }

    @Test
    public void recycledRowDropsEarlierPictureLoad() throws Exception {
        // The pictured item has a profile picture URL and the plain item has none. The row built
        // for the first item is reused as the convertView for the second before its load can
        // finish.
        FeedItem pictured = new FeedItem(), plain = new FeedItem();
        // picture() is written with single quotes, so they are swapped for double quotes before
        // the JSON is parsed for the file name.
        pictured.setProfilePic(SERVER + "files/thirpur/" + new JSONObject(picture().replace('\'', '"')).getString("name"));
        FeedListAdapter adapter = new FeedListAdapter(open(MainActivity.class), Arrays.asList(pictured, plain));
        View recycled = adapter.getView(1, adapter.getView(0, null, null), null);
        // A fresh row for the same item finishes its own load, which shows that the server has
        // answered.
        ImageView loaded = adapter.getView(0, null, null).findViewById(R.id.profilePic);
        waitFor(() -> showsPicture(loaded));
        // Another 200 ms on the main looper lets any late callback run. The recycled row must
        // still show the placeholder, not the earlier item's picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.pp, pictureOf(recycled.findViewById(R.id.profilePic)));
    }

    @Test
    public void feedPagesKeepNewestFirst() throws Exception {
        purge("news_feed");
        // Item i has the time i/60 hours and i%60 minutes, so N0 is 00:00 and N1000 is 16:40. N0
        // is the oldest and must come last.
        seedMany("news_feed", 1001, i -> String.format(
                "{'title':'N%d','timeStamp':{'__type':'Date','iso':'2024-01-01T%02d:%02d:00.000Z'}}", i, i / 60, i % 60));
        ListView list = open(MainActivity.class).findViewById(R.id.list);
        // All 1001 records must arrive, and N0 must sit at index 1000, so pages are joined without
        // breaking the newest-first order.
        waitFor(() -> list.getAdapter().getCount() == 1001);
        TextView last = list.getAdapter().getView(1000, null, list).findViewById(R.id.name);
        assertEquals("N0", last.getText().toString());
    }

    @Test
    public void fullScreenWithoutImageShowsPlaceholder() {
        // A null imageurl_temp must fall back to the R.drawable.directory_pp placeholder.
        Intent intent = new Intent().putExtra("imageurl_temp", (String) null);
        ImageView picture = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get()
                .findViewById(R.id.feedImage_fullscreen);
        assertEquals(R.drawable.directory_pp, pictureOf(picture));
    }

    /** Opens Send News from the menu and returns its text field. */
    private static EditText sendNews(MainActivity main) {
        // Menu item 2 is tapped, and shown is called for its effect before the field is looked up.
        shadowOf(main).clickMenuItem(2);
        shown(main);
        return main.findViewById(R.id.inputSearch);
    }

    @Test
    public void sendsNewsAfterYesAndKeepsRefusedText() throws Exception {
        purge("users_news");
        MainActivity main = open(MainActivity.class);
        EditText news = sendNews(main);
        news.setText("Meeting at six");
        // With client access to users_news switched off, the save fails. The failure toast appears
        // and the typed text is kept.
        clientAccess("users_news", false);
        try {
            main.findViewById(R.id.send_news).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> "Failed to Send. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Meeting at six", news.getText().toString());
        } finally {
            // Access is restored even when an assertion above fails, so the retry and later tests
            // can write.
            clientAccess("users_news", true);
        }
        main.findViewById(R.id.send_news).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the field and stores exactly one record with the text.
        assertEquals("", news.getText().toString());
        assertEquals(1, find("users_news", "{'Latest_News':'Meeting at six'}").length());
    }

    @Test
    public void noAndOfflineSendNothing() throws Exception {
        MainActivity main = open(MainActivity.class);
        EditText news = sendNews(main);
        news.setText("Draft");
        main.findViewById(R.id.send_news).performClick();
        // The negative button sends nothing, and the draft stays in the field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Draft", news.getText().toString());
        assertFalse(ShadowToast.showedToast("Successfully Sent"));

        // Clearing the recorded dialogs lets the final null check see only dialogs raised while
        // offline.
        ShadowAlertDialog.reset();
        offline();
        sendNews(main);
        // Opening Send News while offline shows the connection toast. Tapping send then raises no
        // confirmation dialog.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.send_news).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineFeedShowsDialogAndToast() {
        offline();
        open(MainActivity.class);
        idle();
        // Opening the feed offline shows both a dialog titled "No Internet Connection" and the
        // connection toast.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
