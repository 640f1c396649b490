/*
 * Shows the directory as a searchable list, filtered by the city, kuldevi and blood group passed
 * in the fragment arguments. On view creation it replaces the shared feedItems list, binds it to a
 * SinglelistAdapter and starts GetDirectory, whose background step calls parseFeed to query the
 * directory class in pages of 1000. Each page's callback appends rows and either asks for the next
 * page or hides the progress header. Tapping a row fetches the full record by its three name parts
 * and opens ViewPerson with the fields in a Bundle.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class DirectoryActivity extends Fragment {
	
	LinearLayout lp;
	/**
	 * Static, and replaced with a new empty list on every onCreateView; the item click handler
	 * indexes into it by list position.
	 */
	public static List<SinglelistFeed> feedItems;
	public SinglelistAdapter listAdapter;
	private ListView lv;
	ArrayAdapter<String> adapter;
	EditText inputSearch;
	ImageButton Filter_Directory;
	String city,kuldevi,blood;
	/**
	 * Spinner positions written by FilterPerson's button and read back when that screen is shown
	 * again; they default to 0, the placeholder entries.
	 */
	public static int kuldevi_index = 0, city_index = 0, blood_index = 0;
	/**
	 * Offset of the next page for parseFeed; it grows by 1000 per full page and is never reset
	 * within one instance.
	 */
	int skip =0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		StrictMode.enableDefaults();

		View rootView = inflater.inflate(R.layout.singlelistdirectory,
				container, false);
		
		lp = (LinearLayout) rootView.findViewById(R.id.linlaHeaderProgress1);

		
		
		// The Bundle must carry city, kuldevi and blood; a missing key leaves null, which
		// parseFeed's equals calls would reject with a NullPointerException.
		Bundle args1 = getArguments();
			city = args1.getString("city");
			kuldevi = args1.getString("kuldevi");
			blood = args1.getString("blood");
			
			MainActivity.backforview =2;

			Filter_Directory = (ImageButton)rootView.findViewById(R.id.filter_directory);
			
			Filter_Directory.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			
					getActivity().getFragmentManager().beginTransaction().replace(R.id.frame_container, new FilterPerson()).addToBackStack(null).commit();
					
				}
			});
		
			//************************** List Seaach  ***************************************

			inputSearch = (EditText) rootView.findViewById(R.id.inputSearch);		
			
			inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
					
					
					// Only a real Enter key event hides the keyboard; an editor action that comes
					// with a null event is ignored. Returning false leaves the default action
					// handling in place.
					if (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(
								Activity.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(inputSearch
								.getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						 
					}

					return false;
				}
			});

		

			inputSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2,
						int arg3) {
					
					// Every edit, deletions included, passes the full current text to the
					// adapter's filter.
					listAdapter.getFilter().filter(cs.toString());
					
					
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
					
		
					
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					
					

					
				}
			});

		
		
		Log.d("ALL", " " + city + " " + kuldevi + " " + blood);
		lv = (ListView) rootView.findViewById(R.id.single_listview);

		feedItems = new ArrayList<SinglelistFeed>();

		listAdapter = new SinglelistAdapter(getActivity(), feedItems);
		lv.setAdapter(listAdapter);

		// /////// Item on click list ////////
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				InputMethodManager in = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(inputSearch
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				try {
					
					// Relies on the display name built in getAllObjects: surname, first and middle
					// name joined by single spaces, so "X Y Z" yields X, Y and Z. A name with
					// fewer than three parts throws ArrayIndexOutOfBoundsException, which the
					// catch below absorbs, so the tap does nothing.
					String arr[] = feedItems.get(position).getName().split(" ");

					ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
					query.setLimit(1000);
					query.whereEqualTo("Surname", arr[0].trim());
					query.whereEqualTo("First_Name", arr[1].trim());
					query.whereEqualTo("Middle_Name", arr[2].trim());
					// Only the first matching record is used; an error or a null result leaves the
					// current screen unchanged.
					query.getFirstInBackground(new GetCallback<ParseObject>() {

						@Override
						public void done(ParseObject p, ParseException e) {
							
							if (e == null) {
								
								if(p != null)
								{
									Boolean show= false;
									String gen, Birthdate, Blood, email, occup, country, kuldevi;
									String Lname = p.getString("Surname");
									String Fname = p.getString("First_Name");
									String Mname = p.getString("Middle_Name");
									String Mobileno = p.getString("Mobile_No");
									String Homeno = p.has("Home_No") ? p.getString("Home_No") : null;
									String Addr1 = p.has("Address1") ? p.getString("Address1") : null;
									String Addr2 = p.has("Address2") ? p.getString("Address2") : null;
									String City = p.has("City") ? p.getString("City") : null;
									String edu = p.has("Education") ? p.getString("Education") : null;
									
									
									if (p.has("Occupation"))
										occup = p.getString("Occupation");
									else
										occup = null;
									
									if (p.has("Country"))
										country = p.getString("Country");
									else
										country = null;
									// Gender is read as a boolean and passed on as the string
									// "true" or "false".
									if (p.has("Gender"))
										gen = p.getBoolean("Gender") + "";
									else
										gen = null;
									
									if(p.has("Birth_Date"))
									 Birthdate = p.getString("Birth_Date");
									else
										Birthdate = null;
									
									if (p.has("Blood"))
										Blood = p.getString("Blood");
									else
									   Blood = null;
									
									if (p.has("Email"))
										email = p.getString("Email");
									else
										email = null;
									
									if (p.has("Kuldevi"))
										kuldevi = p.getString("Kuldevi");
									else
									     kuldevi = null;
									
									// The record's hide flag is forwarded under the Bundle key
									// show.
									show = p.getBoolean("hide");
									
									String profile_url = null;
									if (p.has("Profile_Pic")) {
										ParseFile fileobject = (ParseFile) p
												.get("Profile_Pic");
										profile_url = fileobject.getUrl();

									} else {
										profile_url = null;
									}
									
									
									ViewPerson nextFrag = new ViewPerson();
									Bundle args1 = new Bundle();
									// The Bundle is attached before it is filled; it is the same
									// object, so the puts that follow still reach the fragment.
									nextFrag.setArguments(args1);
									args1.putString("Lname", Lname);
									args1.putString("Fname", Fname);		
									args1.putString("Mname", Mname);
									args1.putString("Mobileno", Mobileno);
									args1.putString("Homeno", Homeno);
									args1.putString("Addr1", Addr1);
									args1.putString("Addr2", Addr2);
									args1.putString("City", City);
									args1.putString("Birthdate", Birthdate);
									args1.putString("Blood", Blood);
									args1.putString("education", edu);
									args1.putString("email", email);
									args1.putString("kuldevi", kuldevi);
									args1.putString("occupation", occup);
									args1.putString("country", country);
									args1.putString("gender", gen);
									args1.putString("profile_url", profile_url);
									args1.putBoolean("show", show);

									
									
							getActivity().getFragmentManager().beginTransaction()
									.replace(R.id.frame_container, nextFrag)
									.addToBackStack(null).commit();
								}
					
						
							}
						}
					});
				
					
				
				} 
				catch (Exception e) {
				
				}

				
			}
		});

		// The list stays empty and the progress header visible until the first page's callback
		// runs.
		new GetDirectory().execute();
		
		return rootView;
	}

	class GetDirectory extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			// parseFeed only builds the query and hands it to findInBackground, so this returns at
			// once; rows arrive later through the getAllObjects callback, not through
			// onPostExecute.
			parseFeed();

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			
		
			
				
				

		}
	}
	
	
	
	/**
	 * The whole query is rebuilt on each call, so every page has the same filters and the same
	 * ascending Surname order, and only the skip differs. A placeholder value such as "Select
	 * City" means no constraint on that column; these strings must match index 0 of FilterPerson's
	 * lists.
	 */
	private void parseFeed() {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
		query.setLimit(1000);
		query.orderByAscending("Surname");
		
		

		if (!city.equals("Select City")) {
			query.whereEqualTo("City", city);
		} 
		
		if (!kuldevi.equals("Select Kuldevi")) {
			query.whereEqualTo("Kuldevi", kuldevi);
		} 
		
		if (!blood.equals("Select Blood Group")) {
			query.whereEqualTo("Blood", blood);
		} 
		query.setSkip(skip);
		query.findInBackground(getAllObjects());
		
		
	}
	
	
	
	/**
	 * Each callback appends one page to feedItems and refreshes the adapter. A page of exactly
	 * 1000 rows means more may follow: 2350 matches arrive as 1000 (skip 0), 1000 (skip 1000) and
	 * 350 (skip 2000), and the short third page stops the loop. With exactly 2000 matches, a third
	 * query returns 0 rows and stops it the same way.
	 */
	private FindCallback<ParseObject> getAllObjects() {
		return new FindCallback<ParseObject>() {
			
		
					public void done(List<ParseObject> list, ParseException e) {

					if (e == null) {
						
						for (int i = 0; i < list.size(); i++) {
							SinglelistFeed item = new SinglelistFeed();
							ParseObject object = list.get(i);

							item.setName(list.get(i).getString("Surname") + " "
									+ list.get(i).getString("First_Name") + " "
									+ list.get(i).getString("Middle_Name"));

							if (list.get(i).has("Profile_Pic")) {
								ParseFile image1 = (ParseFile) object
										.get("Profile_Pic");
								item.setImge(image1.getUrl());

							} else {
								item.setImge(null);
							}
							
							
							feedItems.add(item);
						
							
						}
					
						
						listAdapter.notifyDataSetChanged();
						
						// Must equal the setLimit value in parseFeed, or the full-page test no
						// longer tells when to fetch more.
						int limit =1000;
						
						if(list.size()==limit)
						{	
							
							skip =skip+limit;
							parseFeed();
							
						}
						else
						{
							
							// The progress header is hidden after a short page arrives, or on an
							// error.
							lp.setVisibility(View.GONE);
						}
						
						
										

					} else {
						lp.setVisibility(View.GONE);
						Toast.makeText(lv.getContext(), "Unable to load the directory. Please Try Again", Toast.LENGTH_SHORT).show();
					}
				}
		};
	}
}
