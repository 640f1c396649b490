/*
 * Tests the directory screens against the test server. Setup empties the directory class, zeroes
 * the static spinner indexes, stores three people and opens the directory from the main menu. The
 * helpers read the listed names from the adapter, tap rows and wait for the person screen, and
 * join texts by view id. The tests cover sort order, filtering by city and blood group, search,
 * loading past a thousand rows, and fields hidden on the person screen.
 */
package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The directory (DirectoryActivity), its filter (FilterPerson) and the person screen (ViewPerson). */
public class DirectoryTest extends AppTest {
    MainActivity main;

    @Before
    public void seedPeople() throws Exception {
        purge("directory");
        // These static indexes outlive each test, so they are zeroed so that every test starts
        // from the first spinner entries.
        DirectoryActivity.city_index = DirectoryActivity.kuldevi_index = DirectoryActivity.blood_index = 0;
        // This is the only full record, with a picture, and the search test reads each of its
        // fields back on the person screen.
        seed("directory", "{'Surname':'Shah','First_Name':'Amit','Middle_Name':'K','Mobile_No':'+919800000011',"
                + "'hide':true,'Home_No':'0261-222','Address1':'12 Ring Road','Address2':'Athwa','City':'Surat',"
                + "'Education':'B.Com','Email':'amit@example.com','Kuldevi':'Ambe Mata','Birth_Date':'01-01-1980',"
                + "'Blood':'O+','Gender':true,'Profile_Pic':" + picture() + "}");
        seed("directory", "{'Surname':'Mehta','First_Name':'Bina','Middle_Name':'R','Mobile_No':'+919800000012',"
                + "'hide':false,'City':'Surat','Blood':'A+','Gender':false}");
        // This person has no city, blood group, picture or other details, and is first by surname,
        // so tapping row 0 shows a person screen with every field hidden.
        seed("directory", "{'Surname':'Adani','First_Name':'Chetan','Middle_Name':'P','Mobile_No':'+919800000013','hide':false}");
        main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(1);
        directory();
    }

    /** The shown directory, once its last page has come. */
    private DirectoryActivity directory() throws Exception {
        DirectoryActivity directory = (DirectoryActivity) shown(main);
        // The header progress bar goes GONE once loading finishes, which marks that every page has
        // arrived.
        waitFor(() -> directory.getView().findViewById(R.id.linlaHeaderProgress1).getVisibility() == View.GONE);
        return directory;
    }

    private String names() {
        ListView list = main.findViewById(R.id.single_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((SinglelistFeed) list.getAdapter().getItem(i)).getName());
        return names.toString();
    }

    private void tap(int position) throws Exception {
        ((ListView) main.findViewById(R.id.single_listview)).performItemClick(null, position, position);
        waitFor(() -> shown(main) instanceof ViewPerson);
    }

    private String text(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(((TextView) main.findViewById(id)).getText().toString());
        return String.join(" ", texts);
    }

    /**
     * Picks spinner entry 2 for the city and entry 1 for the blood group, which the first test
     * shows to be Surat and O+.
     */
    private void filterBySuratAndOPositive() throws Exception {
        main.findViewById(R.id.filter_directory).performClick();
        shown(main);
        ((Spinner) main.findViewById(R.id.city_spinner)).setSelection(2);
        ((Spinner) main.findViewById(R.id.blood_spinner)).setSelection(1);
        main.findViewById(R.id.filter).performClick();
        directory();
    }

    @Test
    public void listsBySurnameFiltersAndBackKeyDropsTheFilter() throws Exception {
        assertEquals("[Adani Chetan P, Mehta Bina R, Shah Amit K]", names());
        filterBySuratAndOPositive();
        assertEquals("[Shah Amit K]", names());
        tap(0);
        // The back key is sent to the person screen's own view, not through
        // MainActivity.onBackPressed. Returning to the directory drops the filter from the list,
        // while the filter spinners keep Surat and O+.
        shown(main).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        directory();
        assertEquals("[Adani Chetan P, Mehta Bina R, Shah Amit K]", names());
        main.findViewById(R.id.filter_directory).performClick();
        shown(main);
        assertEquals("Surat O+", ((Spinner) main.findViewById(R.id.city_spinner)).getSelectedItem() + " "
                + ((Spinner) main.findViewById(R.id.blood_spinner)).getSelectedItem());
    }

    @Test
    public void filteredPagesStayFiltered() throws Exception {
        // The 1001 extra Surat O+ rows plus the one seeded match make 1002, so every later page
        // must be fetched with the filter still applied.
        seedMany("directory", 1001, i -> "{'Surname':'S" + i + "','First_Name':'F','Middle_Name':'M','City':'Surat','Blood':'O+'}");
        filterBySuratAndOPositive();
        assertEquals(1002, ((ListView) main.findViewById(R.id.single_listview)).getAdapter().getCount());
    }

    @Test
    public void searchThenTapShowsThatPerson() throws Exception {
        ((EditText) main.findViewById(R.id.inputSearch)).setText("shah");
        // The search result is published on a later looper pass, so the test waits instead of
        // asserting at once.
        waitFor(() -> names().equals("[Shah Amit K]"));
        tap(0);
        assertEquals("Amit K Shah +919800000011 0261-222 12 Ring Road Athwa Surat B.Com", text(R.id.txtname,
                R.id.mobileno, R.id.homeno, R.id.addr1, R.id.addr2, R.id.city, R.id.education));
        assertEquals("amit@example.com Ambe Mata 01-01-1980 O+ Male", text(R.id.viewperson_emailid,
                R.id.viewperson_kuldevi, R.id.birthdate, R.id.blood, R.id.gender));
        ImageView picture = main.findViewById(R.id.feedImage_profilepic_view);
        waitFor(() -> showsPicture(picture));
        picture.performClick();
        // Tapping the picture starts a viewer screen whose imageurl_temp extra carries the
        // picture's file URL on the test server.
        assertTrue(started(main).getStringExtra("imageurl_temp").startsWith(SERVER + "files/"));
    }

    @Test
    public void personHidesMissingFieldsWithTheirLabels() throws Exception {
        tap(0);
        for (int id : new int[] {R.id.txtcontact, R.id.mobileno, R.id.homeno, R.id.txtaddress, R.id.addr1,
                R.id.addr2, R.id.city, R.id.txteducation, R.id.education, R.id.viewperson_txtemailid,
                R.id.viewperson_emailid, R.id.viewperson_txtkuldevi, R.id.viewperson_kuldevi, R.id.txtbirthdate,
                R.id.birthdate, R.id.txtgender, R.id.gender, R.id.txtblood, R.id.blood})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        // The first row was seeded without a picture, so the person screen keeps the default
        // resource.
        assertEquals(R.drawable.directory_pp, shadowOf(((ImageView) main.findViewById(R.id.feedImage_profilepic_view)).getDrawable()).getCreatedFromResId());
        main.onBackPressed();
        directory();
        tap(1);
        assertEquals("Female", text(R.id.gender));
        // The second row has a city but no address lines, so the address label shows while addr1
        // stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtaddress).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.addr1).getVisibility());
    }
}
