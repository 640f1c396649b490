/*
 * Tests the three login paths against the test server, setting the phone's line number through the
 * shadow telephony service. Each test starts with one member in the directory and no
 * installations. assertLoggedIn checks the intent that opens MainActivity, then waits for the
 * subscription flag before checking the saved login and number. The cases cover a member, a
 * stranger, a phone with no number, no network, a failed subscription and the SMS code round trip.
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
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Login by phone (Login), by Digits (Login_Problem_Entry) and by SMS code (Login_Problem). */
public class LoginTest extends AppTest {
    /**
     * MEMBER is the only number seeded in the directory; STRANGER is not in it.
     */
    static final String MEMBER = "+919800000001", STRANGER = "+919811111111";
    static final String NOT_PRESENT = "Your number is not present with Thirpur. Please Register";

    @Before
    public void seedMember() throws Exception {
        // Purging _Installation lets each test count only the installations that its own login
        // creates.
        purge("directory", "_Installation");
        seed("directory", "{'Mobile_No':'" + MEMBER + "'}");
    }

    private static void assertLoggedIn(Intent main) throws Exception {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MEMBER, main.getStringExtra("Mobile"));
        assertEquals("Login", main.getStringExtra("Screen"));
        // Subscribing can finish after MainActivity is started, so the Subscribe flag is polled
        // rather than read at once.
        waitFor(() -> prefs().getBoolean("Subscribe", false));
        assertTrue(prefs().getBoolean("Login", false));
        assertEquals(MEMBER, prefs().getString("Number", null));
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginByPhoneSubscribesAndOpensMainScreen() throws Exception {
        phone(MEMBER);
        Login login = open(Login.class);
        login.findViewById(R.id.login_main).performClick();
        assertLoggedIn(started(login));
        JSONArray installations = find("_Installation", "{}");
        assertEquals(1, installations.length());
        // A single login stores one installation, subscribed to exactly one channel.
        assertEquals("[\"\"]", installations.getJSONObject(0).getJSONArray("channels").toString());
    }

    @Test
    public void loginByPhoneFailsForStrangerNoNumberAndOffline() throws Exception {
        phone(STRANGER);
        Login login = open(Login.class);
        login.findViewById(R.id.login_main).performClick();
        waitForToast(NOT_PRESENT);
        // With no line number, the phone path shows the verification-failure toast at once,
        // without any wait.
        phone(null);
        login.findViewById(R.id.login_main).performClick();
        assertEquals("Failed to Verify. Please Check your Confirmation Code and Try Again", ShadowToast.getTextOfLatestToast());
        // When offline, the screen shows a dialog instead of sending a request, and the dialog's
        // negative button opens the system settings.
        offline();
        login.findViewById(R.id.login_main).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Settings.ACTION_SETTINGS, started(login).getAction());
    }

    @Test
    public void loginScreenLinksAndBack() throws Exception {
        Login login = open(Login.class);
        login.findViewById(R.id.reg).performClick();
        assertEquals(UserRegister.class.getName(), next(login));
        login.findViewById(R.id.loginprob).performClick();
        assertEquals(Login_Problem_Entry.class.getName(), next(login));
        login.onBackPressed();
        // Back on the login screen is swallowed, so the activity does not finish.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginByDigitsOpensMainScreen() throws Exception {
        phone(MEMBER);
        Login_Problem_Entry entry = open(Login_Problem_Entry.class);
        entry.findViewById(R.id.login).performClick();
        assertLoggedIn(started(entry));
    }

    @Test
    public void loginIsKeptWhenSubscribingFails() throws Exception {
        phone(MEMBER);
        // Closing _Installation to clients makes the subscription request fail; the finally block
        // reopens it so that later tests sharing the server are unaffected.
        clientAccess("_Installation", false);
        try {
            Login_Problem_Entry entry = open(Login_Problem_Entry.class);
            entry.findViewById(R.id.login).performClick();
            assertEquals(MainActivity.class.getName(), next(entry));
            waitForToast("Failed to Subscribe.");
            assertTrue(prefs().getBoolean("Login", false));
            assertEquals(MEMBER, prefs().getString("Number", null));
            // The default of true means this passes only if Subscribe was actually stored as
            // false.
            assertFalse(prefs().getBoolean("Subscribe", true));
        } finally {
            clientAccess("_Installation", true);
        }
    }

    @Test
    public void loginByDigitsFailsOverToSms() throws Exception {
        phone(STRANGER);
        Login_Problem_Entry entry = open(Login_Problem_Entry.class);
        entry.findViewById(R.id.login).performClick();
        waitForToast(NOT_PRESENT);
        phone(null);
        entry.findViewById(R.id.login).performClick();
        // Without a number, the Digits path warns the user and then opens the SMS screen.
        assertEquals("Unable to verify your number.", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_Problem.class.getName(), next(entry));
        entry.findViewById(R.id.login_SMS).performClick();
        assertEquals(Login_Problem.class.getName(), next(entry));
        offline();
        entry.findViewById(R.id.login_SMS).performClick();
        // The SMS button also checks the connection and shows the same dialog when offline.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginBySmsCode() throws Exception {
        Login_Problem screen = open(Login_Problem.class);
        EditText number = screen.findViewById(R.id.mobileno_edittext);
        // The number field starts out holding the country prefix +91.
        assertEquals("+91", number.getText().toString());
        number.setText(MEMBER);
        screen.findViewById(R.id.sendconfirmation).performClick();
        waitFor(() -> screen.findViewById(R.id.confirmcode).getVisibility() == View.VISIBLE);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(MEMBER, sms.getDestinationAddress());
        // The message carries a six-digit code after the colon, which the next lines type back
        // into the confirmation field.
        assertTrue(sms.getText().matches("Thirpur has sent confirmation code:\\d{6}"));
        screen.confirmation.setText(sms.getText().split(":")[1]);
        screen.findViewById(R.id.confirmcode).performClick();
        assertLoggedIn(started(screen));
    }

    @Test
    public void smsCodeOfOwnNumberWrongCodeAndStranger() throws Exception {
        phone(MEMBER);
        Login_Problem screen = open(Login_Problem.class);
        EditText number = screen.findViewById(R.id.mobileno_edittext);
        number.setText(MEMBER);
        screen.findViewById(R.id.sendconfirmation).performClick();
        // For the phone's own number, the code is filled in without sending any SMS, as the null
        // message params below confirm.
        waitFor(() -> screen.confirmation.getText().length() == 6);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Replacing the filled-in code with 000000 makes the verification fail.
        screen.confirmation.setText("000000");
        screen.findViewById(R.id.confirmcode).performClick();
        assertEquals("Failed to Verify. Please Check your Confirmation Code and Try Again", ShadowToast.getTextOfLatestToast());
        number.setText(STRANGER);
        screen.findViewById(R.id.sendconfirmation).performClick();
        // A number missing from the directory sends the user to registration along with a toast.
        assertEquals(UserRegister.class.getName(), next(screen));
        assertEquals("Your details are not present with Thirpur, Please Register", ShadowToast.getTextOfLatestToast());
    }
}
