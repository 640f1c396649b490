/*
 * Loads every row of the Parse "news_feed" class, newest timeStamp first, into a ListView through
 * FeedListAdapter. onCreateView builds an empty feedItems list and binds the adapter to it. When
 * connected it calls parseFeed; otherwise it shows a connection dialog and a toast. parseFeed
 * requests one page of up to 1000 rows from the skip offset. The callback from getAllObjects turns
 * each row into a FeedItem, appends it to the shared list and refreshes the adapter. Pages are
 * fetched one after another, each request issued from the previous page's callback, with skip
 * carrying the offset between them.
 */
package com.bravofen.thirpurapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bravofen.thirpurapp.adapter.FeedListAdapter;
import com.bravofen.thirpurapp.data.FeedItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment for displaying the Newsfeed.
 */
public class NewsFeedFragment extends Fragment {

    /**
     * Bound to feedItems in onCreateView; the callback calls notifyDataSetChanged on it after each
     * page is appended.
     */
    public FeedListAdapter listAdapter;
    ConnectionDetector cd;
    private List<FeedItem> feedItems;
    private ListView listView;
    /**
     * Offset of the next page; it grows by 1000 per full page and is not reset in this class.
     */
    int skip = 0;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_feed, container,
                false);

        // Any exception during setup is logged and swallowed, so the fragment still returns its
        // inflated view.
        try {
            cd = new ConnectionDetector(getActivity());

            listView = (ListView) rootView.findViewById(R.id.list);

            feedItems = new ArrayList<FeedItem>();

            listAdapter = new FeedListAdapter(getActivity(), feedItems);
            listView.setAdapter(listAdapter);
            // Only the first page is requested here; later pages chain from the callback.
            if (cd.isConnectingToInternet()) {
                parseFeed();

            } else {
                showAlertDialog(getActivity(), "No Internet Connection",
                        "You don't have internet connection.", false);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("News Feed Fragment Problem", " " + e);
        }
        return rootView;
    }


    /**
     * Popup of Connection Detector.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The context and status arguments are not read; the dialog uses the hosting activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.fail);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /***
     * Feed Details From Parse.
     */
    private void parseFeed() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("news_feed");
        // The callback compares each page's size with this same 1000 to decide whether another
        // page follows.
        query.setLimit(1000);
        // Sorting by timeStamp gives the skip offsets a fixed order to page through.
        query.addDescendingOrder("timeStamp");
        query.setSkip(skip);
        query.findInBackground(getAllObjects());
    }

    /**
     * Adds the items from the response to feedItems and fetches the next page when the current one is full.
     **/
    private FindCallback<ParseObject> getAllObjects() {
        return new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // On an error, a toast is shown and no further pages are requested.
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {

                        FeedItem item = new FeedItem();
                        ParseObject feeditemObject = list.get(i);
                        item.setName(feeditemObject.getString("title"));
                        item.setStatus(feeditemObject.getString("status"));
                        // format needs a non-null Date, so a row without a timeStamp makes it
                        // throw.
                        Date d = feeditemObject.getDate("timeStamp");

                        // Uses a 12-hour clock with an AM/PM marker, so a time of 14:05 prints as
                        // 02:05 PM after the day-month-year part, in the default locale and time
                        // zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                        String currentTimeStamp = dateFormat.format(d);
                        item.setTimeStamp(currentTimeStamp);


                        // Each of the four file fields is optional: a present ParseFile
                        // contributes its URL, and a missing field is stored as null.
                        if (list.get(i).has("profile_pic")) {
                            ParseFile fileobject = (ParseFile) feeditemObject.get("profile_pic");
                            item.setProfilePic(fileobject.getUrl());
                        } else {
                            item.setProfilePic(null);
                        }
                        if (list.get(i).has("image1")) {
                            ParseFile image1obj = (ParseFile) feeditemObject.get("image1");
                            item.setImge(image1obj.getUrl());
                        } else {
                            item.setImge(null);
                        }
                        if (list.get(i).has("image2")) {
                            ParseFile image2obj = (ParseFile) feeditemObject.get("image2");
                            item.setImge2(image2obj.getUrl());
                        } else {
                            item.setImge2(null);
                        }
                        if (list.get(i).has("image3")) {
                            ParseFile image3obj = (ParseFile) feeditemObject.get("image3");
                            item.setImge3(image3obj.getUrl());
                        } else {
                            item.setImge3(null);
                        }

                        feedItems.add(item);
                    }
                    // Refreshes the adapter once per page rather than once per item.
                    listAdapter.notifyDataSetChanged();
                    int limit = 1000;
                    // A full page means more rows may follow: 2500 rows load as 1000, 1000 and
                    // 500, and the short page ends the chain. With exactly 2000 rows, a third
                    // request returns 0 rows and stops.
                    if (list.size() == limit) {
                        skip += limit;
                        parseFeed();
                    }

                } else {
                    // Uses the list's context for the toast; loading stops and rows already
                    // appended stay in the list.
                    Toast.makeText(listView.getContext(), "Unable to load the news. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

}
