/*
 * Lets a user send a news text to the Parse class users_news from one input field. Connectivity is
 * checked once, when the view is created, and only when connected does the send button get a
 * listener. That listener hides the keyboard and asks for confirmation. The shared dialog listener
 * then stores the text under Latest_News in the background and reports the result with a toast.
 */
package com.bravofen.thirpurapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class AboutFragment extends Fragment {
	
	EditText news;
	Button imgbtn;
	/**
	 * Created in onCreateView and consulted only once there, so a connection gained later leaves
	 * the button without a listener until the view is rebuilt.
	 */
	ConnectionDetector cd;
	public AboutFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		
		cd = new ConnectionDetector(getActivity());
		imgbtn = (Button)rootView.findViewById(R.id.send_news);
		news = (EditText)rootView.findViewById(R.id.inputSearch);
		
		if(cd.isConnectingToInternet()){
		
			imgbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) 
				{
					// Hides the keyboard before the dialog appears; the token comes from the
					// clicked button, which is in the same window as the field.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					   new AlertDialog.Builder(getActivity())
				        .setMessage("Are you sure?")
				        .setPositiveButton("Yes", dialogClickListener)
				        .setNegativeButton("No", dialogClickListener)
				        .show();
				}
			});
		
		
		}else{
			
			Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
		}
		
		
		return rootView;
	}

	 /**
	  * Both dialog buttons use this listener. The No branch only breaks, and the dialog closes
	  * after either choice. The text is read when Yes is pressed, not when the send button was
	  * tapped, and it is saved as is, even when empty.
	  */
	 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	// The save runs in the background. The field is cleared and the toast shown
	            	// once the save has succeeded; a failed save keeps the text.
	            	ParseObject p =new ParseObject("users_news");
	            	p.put("Latest_News", news.getText().toString());
	            	 p.saveInBackground(new SaveCallback() {
	            		 @Override
	            		 public void done(ParseException e) {
	            			 if (e == null) {
	            				 news.setText(null);
	            				 Toast.makeText(news.getContext(), "Successfully Sent", Toast.LENGTH_SHORT).show();
	            			 } else
	            				 Toast.makeText(news.getContext(), "Failed to Send. Please Try Again", Toast.LENGTH_SHORT).show();
	            		 }
	            	 });
	                 break;

	            case DialogInterface.BUTTON_NEGATIVE:
	                break;
	            }
	        }
	    };
	

}
