/*
 * Lets the user pick a city, kuldevi and blood group, then opens a new DirectoryActivity filtered
 * by them. Each spinner is filled from a fixed list whose index 0 is a placeholder meaning no
 * filter. The chosen positions are stored in DirectoryActivity's static index fields so the
 * spinners show the same choices when this screen returns. The chosen strings go to the new
 * fragment as arguments.
 */
package com.bravofen.thirpurapp;

import android.app.Fragment;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class FilterPerson extends Fragment {

	Spinner city, kuldevi, blood;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		StrictMode.enableDefaults();

		View rootView = inflater
				.inflate(R.layout.filter_person, container, false);

		city = (Spinner) rootView.findViewById(R.id.city_spinner);
		kuldevi = (Spinner) rootView.findViewById(R.id.kuldevi_spinner);
		blood = (Spinner) rootView.findViewById(R.id.blood_spinner);

		MainActivity.backforview = 9;

		city.setSelection(DirectoryActivity.city_index);
		blood.setSelection(DirectoryActivity.blood_index);
		kuldevi.setSelection(DirectoryActivity.kuldevi_index);

		// ************************** Spinner Kuldevi
		// ***************************************

		List<String> kuldevilist = new ArrayList<String>();
		// Index 0 must stay equal to the text DirectoryActivity.parseFeed compares against, or
		// choosing it would filter on the placeholder itself; the other entries are matched
		// exactly against the Kuldevi column.
		kuldevilist.add(0, "Select Kuldevi");
		kuldevilist.add("Ambe Mata");
		kuldevilist.add("Ambika Mata");
		kuldevilist.add("BHRAMHASHANTADEVI MATAJI");
		kuldevilist.add("CHAMUNDA MATAJI");
		kuldevilist.add("CHANAK DEVI");
		kuldevilist.add("DEMAT MATAJI");
		kuldevilist.add("DUGGAD DEVI");
		kuldevilist.add("JAYADEVI");
		kuldevilist.add("KSHEMANKARI MATAJI");
		kuldevilist.add("KUNVARIKA MATAJI");
		kuldevilist.add("LIMDESI MATAJI");
		kuldevilist.add("MAHIMA DEVI");
		kuldevilist.add("NARAN DEVI");
		kuldevilist.add("PITHESHWARI DEVI");
		kuldevilist.add("RAVECHI MATAJI");
		kuldevilist.add("RUPALI DEVI");
		kuldevilist.add("SAMOR MATAJI");
		kuldevilist.add("SANIYA MATAJI");
		kuldevilist.add("VADECHI MATAJI");
		kuldevilist.add("VARAHI MAMMA DEVI");
		kuldevilist.add("VIJAL DEVI");
		kuldevilist.add("ZAMKAR DEVI");

		ArrayAdapter<String> kuldeviAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, kuldevilist);

		// Drop down later with single choice list
		kuldeviAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		// Show kuldevi on spinner settings
		kuldevi.setAdapter(kuldeviAdapter);

		// ************************** Spinner City
		// ***************************************

		
		List<String> list = new ArrayList<String>();
		// As with the other lists, a real entry must match the stored City text exactly, case
		// included.
		list.add(0, "Select City");
		list.add("Mumbai");
		list.add("Surat");
		list.add("Ahmedabad");
		list.add("Other");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		
		city.setAdapter(dataAdapter);

		// ************************** Spinner Blood Group
		// ***************************************
		List<String> bloodlist = new ArrayList<String>();
		bloodlist.add(0, "Select Blood Group");
		bloodlist.add("O+");
		bloodlist.add("O-");
		bloodlist.add("A+");
		bloodlist.add("A-");
		bloodlist.add("B+");
		bloodlist.add("B-");
		bloodlist.add("AB+");
		bloodlist.add("AB-");

		
		ArrayAdapter<String> bloodAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, bloodlist);

		
		bloodAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		
		blood.setAdapter(bloodAdapter);

		Button filter = (Button) rootView.findViewById(R.id.filter);

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Save Spinner position
				DirectoryActivity.city_index = city.getSelectedItemPosition();
				DirectoryActivity.blood_index = blood.getSelectedItemPosition();
				DirectoryActivity.kuldevi_index = kuldevi
						.getSelectedItemPosition();

				// The displayed text is sent, not the position, so the directory query filters on
				// these exact strings; the placeholder text is sent too and is then ignored by
				// parseFeed.
				String city_name = city.getSelectedItem().toString();
				String bloodgroup = blood.getSelectedItem().toString();
				String kuldevi_name = kuldevi.getSelectedItem().toString();

				// begin fragement
				DirectoryActivity nextFrag = new DirectoryActivity();
				Bundle args1 = new Bundle();
				nextFrag.setArguments(args1);
				args1.putString("city", city_name);
				args1.putString("kuldevi", kuldevi_name);
				args1.putString("blood", bloodgroup);

				// Each press pushes a new directory fragment onto the back stack, above the
				// earlier list and this screen.
				getActivity().getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, nextFrag)
						.addToBackStack(null).commit();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		city.setSelection(DirectoryActivity.city_index);// Your wanted Item
														// Index
		blood.setSelection(DirectoryActivity.blood_index);
		kuldevi.setSelection(DirectoryActivity.kuldevi_index);

	}
}
