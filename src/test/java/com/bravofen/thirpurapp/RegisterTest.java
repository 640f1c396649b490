/*
 * Robolectric tests for UserRegister. They fill the head row and numbered member rows, whose
 * fields are found by resource name. They confirm the submit dialog and then check the stored
 * directory records, the toasts and the next activity. The directory collection is emptied before
 * every test, so record counts start at zero.
 */
package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Family registration (UserRegister). */
public class RegisterTest extends AppTest {
    /**
     * Each test assigns this before calling the helpers, which all read it.
     */
    UserRegister screen;

    @Before
    public void emptyDirectory() throws Exception {
        purge("directory");
    }

    /**
     * Field ids are the row prefix plus the field name, so "m1" with "fname" becomes m1fname. At
     * least four values are required.
     */
    private void fill(String row, String... values) {
        String[] fields = {"fname", "mname", "lname", "mobile"};
        for (int i = 0; i < 4; i++)
            ((EditText) view(row + fields[i])).setText(values[i]);
    }

    private View view(String id) {
        // The id is resolved by name at runtime, and an unknown name gives id 0.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /**
     * Submitting only raises the confirmation dialog. The record is written after its positive
     * button is pressed.
     */
    private void submitAndConfirm() {
        screen.findViewById(R.id.submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject stored(String mobile) throws Exception {
        // Returns the first directory record with that number, and throws if there is none.
        return find("directory", "{'Mobile_No':'" + mobile + "'}").getJSONObject(0);
    }

    @Test
    public void registersHeadAndMemberThenOpensLogin() throws Exception {
        screen = open(UserRegister.class);
        // The head number is entered without "+" and the member's with it. Both are stored with a
        // leading "+".
        fill("head", "Ravi", "S", "Kumar", "919800000002");
        screen.findViewById(R.id.r_add).performClick();
        fill("m1", "Asha", "R", "Patel", "+919800000003");
        long start = System.currentTimeMillis();
        submitAndConfirm();
        idle();
        // Login must be started within a second of confirming, before the records are awaited, so
        // submission must not hold the screen.
        assertTrue("the screen waited", System.currentTimeMillis() - start < 1000);
        assertEquals(Login.class.getName(), next(screen));
        waitFor(() -> find("directory", "{}").length() == 2);
        JSONObject head = stored("+919800000002"), member = stored("+919800000003");
        assertEquals("Ravi S Kumar", head.getString("First_Name") + " " + head.getString("Middle_Name") + " " + head.getString("Surname"));
        assertEquals("Asha R Patel", member.getString("First_Name") + " " + member.getString("Middle_Name") + " " + member.getString("Surname"));
        // Family_Head is the head's surname, first name and middle name, and the member record
        // carries the same value. Both records are stored with hide set to true.
        assertEquals("Kumar Ravi S", head.getString("Family_Head"));
        assertEquals("Kumar Ravi S", member.getString("Family_Head"));
        assertTrue(head.getBoolean("hide") && member.getBoolean("hide"));
    }

    @Test
    public void storedNumberGetsNoSecondRecord() throws Exception {
        // The member's number is already stored. Entering it without "+" still matches, so only
        // the head is added, giving two records and both toasts.
        seed("directory", "{'Mobile_No':'+919800000003'}");
        screen = open(UserRegister.class);
        fill("head", "Ravi", "S", "Kumar", "+919800000002");
        screen.findViewById(R.id.r_add).performClick();
        fill("m1", "Asha", "R", "Patel", "919800000003");
        submitAndConfirm();
        waitFor(() -> ShadowToast.showedToast("User already exists, Please Login") && ShadowToast.showedToast("Registered! "));
        assertEquals(2, find("directory", "{}").length());
        assertEquals("Kumar Ravi S", stored("+919800000002").getString("Family_Head"));
        assertEquals(Login.class.getName(), next(screen));
    }

    @Test
    public void rowsAreCheckedBeforeAddingAndSubmitting() throws Exception {
        screen = open(UserRegister.class);
        View add = screen.findViewById(R.id.r_add), remove = screen.findViewById(R.id.r_remove);
        add.performClick();
        assertEquals("Please fill the details of Family head before adding members.", ShadowToast.getTextOfLatestToast());
        // A five-digit mobile is enough to add a member row, but the submit check below rejects it
        // until the number is ten digits.
        fill("head", "Ravi", "S", "Kumar", "98000");
        add.performClick();
        assertEquals(View.VISIBLE, view("m1mobile").getVisibility());
        assertEquals(View.VISIBLE, remove.getVisibility());
        add.performClick();
        assertEquals("Please fill the details of Member 1 before adding members.", ShadowToast.getTextOfLatestToast());
        // Filling m1 to m9 and tapping add each time reveals rows up to m10. Add is then hidden,
        // which caps the form at ten members.
        for (int i = 1; i < 10; i++) {
            fill("m" + i, "A", "B", "C", "980000000" + i);
            add.performClick();
        }
        assertEquals(View.VISIBLE, view("m10text").getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        remove.performClick();
        assertEquals(View.GONE, view("m10fname").getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        // Nine more removals hide every member row and the remove button itself.
        for (int i = 0; i < 9; i++)
            remove.performClick();
        assertEquals(View.GONE, remove.getVisibility());
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please check all the details before submitting.", ShadowToast.getTextOfLatestToast());
        ((EditText) view("headmobile")).setText("9800000002");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void offlineSubmitDoesNothing() throws Exception {
        offline();
        screen = open(UserRegister.class);
        // The connection toast appears as soon as the screen opens, and a submit raises no dialog.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        fill("head", "Ravi", "S", "Kumar", "9800000002");
        screen.findViewById(R.id.submit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
