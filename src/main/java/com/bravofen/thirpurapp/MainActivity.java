package com.bravofen.thirpurapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The screen after login: shows the news feed first; its options menu opens the news feed, the
 * directory and the send-news screen in frame_container.
 */
public class MainActivity extends Activity {

    /**
     * Set by the screens shown: 2 on the directory (back returns to the news feed), 9 on the
     * filter and person screens (back returns to the previous screen).
     */
    public static int backforview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            display(new NewsFeedFragment());
    }

    private void display(Fragment fragment) {
        backforview = 0;
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "News Feed");
        menu.add(0, 1, 1, "Directory");
        menu.add(0, 2, 2, "Send News");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Fragment directory = new DirectoryActivity();
            Bundle args = new Bundle();
            args.putString("city", "Select City");
            args.putString("kuldevi", "Select Kuldevi");
            args.putString("blood", "Select Blood Group");
            directory.setArguments(args);
            display(directory);
        } else if (item.getItemId() == 2) {
            display(new AboutFragment());
        } else {
            display(new NewsFeedFragment());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (backforview == 9)
            getFragmentManager().popBackStack();
        else if (backforview == 2)
            display(new NewsFeedFragment());
        else
            super.onBackPressed();
    }
}
