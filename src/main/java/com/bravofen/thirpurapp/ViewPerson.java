/*
 * Shows one directory person's details, taken from the fragment's arguments, and hides each field
 * together with its label when the value is null or empty. Phone numbers appear only when the
 * "show" argument is true. The profile picture is looked up afterwards in the Parse "directory"
 * class by mobile number, and the default image stays until that lookup answers. Tapping the
 * picture opens FullScreenViewActivity with the "profile_url" argument. The back key replaces this
 * fragment with a fresh DirectoryActivity.
 */
package com.bravofen.thirpurapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bravofen.thirpurapp.app.AppController;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class ViewPerson extends Fragment {
    TextView txtcontact,txtadd,txtbirth,txtblood,txtedu;
      TextView name1,gend,mobileno,homeno,addr1,addr2,city,birthdate,blood,edu;
       String Fname,Lname,Mname,Mobileno,Homeno;
    FeedImageView feedImageView_profilepic;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
       /**
        * profile_url comes from the arguments and is only passed to the full-screen view; the
        * picture shown here comes from the Parse lookup instead.
        */
       String Addr1,Addr2,City,Birthdate,Blood,sedu,gend_txt,email,kuldevi,profile_url=null;
       boolean show;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
StrictMode.enableDefaults();
        View rootView = inflater.inflate(R.layout.view_person, container,
                false);
        super.onCreate(savedInstanceState);
        MainActivity.backforview=9;
        // A view only gets key events while it can hold focus, so without this the back-key
        // listener below would not run in touch mode.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true consumes the back press so the activity does not also handle it.
                // Every other key returns false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back returns to the directory with all filters reset
                    Fragment directory = new DirectoryActivity();
                    Bundle temp = new Bundle();
                    temp.putString("city", "Select City");
                    temp.putString("kuldevi", "Select Kuldevi");
                    temp.putString("blood", "Select Blood Group");
                    directory.setArguments(temp);
                    FragmentManager frag = getFragmentManager();
                    frag.beginTransaction().replace(R.id.frame_container, directory).commit();

                    return true;
                }
                return false;
            }
        });
        txtcontact=(TextView)rootView.findViewById(R.id.txtcontact);
        // The caller must set arguments, because getArguments() is used without a check. A missing
        // string key reads as null, and a missing "show" reads as false, which hides the phone
        // numbers.
        Bundle temp = getArguments();
        Lname = temp.getString("Lname");
        Fname = temp.getString("Fname");
        Mname = temp.getString("Mname");
        Mobileno = temp.getString("Mobileno");
        Homeno = temp.getString("Homeno");
        Addr1 = temp.getString("Addr1");
        Addr2 = temp.getString("Addr2");
        City = temp.getString("City");
        Birthdate = temp.getString("Birthdate");
        Blood=temp.getString("Blood");
        show=temp.getBoolean("show");
        sedu=temp.getString("education");
        gend_txt=temp.getString("gender");
        email=temp.getString("email");
        kuldevi=temp.getString("kuldevi");
        profile_url=temp.getString("profile_url");

        name1=(TextView)rootView.findViewById(R.id.txtname);
        mobileno=(TextView)rootView.findViewById(R.id.mobileno);
        homeno=(TextView)rootView.findViewById(R.id.homeno);
        addr1=(TextView)rootView.findViewById(R.id.addr1);
        addr2=(TextView)rootView.findViewById(R.id.addr2);
        city=(TextView)rootView.findViewById(R.id.city);
        birthdate=(TextView)rootView.findViewById(R.id.birthdate);
        blood=(TextView)rootView.findViewById(R.id.blood);


        edu=(TextView)rootView.findViewById((R.id.education));
        gend=(TextView)rootView.findViewById(R.id.gender);
        txtadd=(TextView)rootView.findViewById(R.id.txtaddress);
        txtedu=(TextView)rootView.findViewById(R.id.txteducation);
        txtbirth=(TextView)rootView.findViewById(R.id.txtbirthdate);
        txtblood=(TextView)rootView.findViewById(R.id.txtblood);
        TextView txtgender=(TextView)rootView.findViewById(R.id.txtgender);
        TextView txtemail=(TextView)rootView.findViewById(R.id.viewperson_txtemailid);
        TextView txtkuldevi=(TextView)rootView.findViewById(R.id.viewperson_txtkuldevi);
        TextView emailtxt=(TextView)rootView.findViewById(R.id.viewperson_emailid);
        TextView kuldevitxt=(TextView)rootView.findViewById(R.id.viewperson_kuldevi);
        feedImageView_profilepic = (FeedImageView) rootView
                .findViewById(R.id.feedImage_profilepic_view);

        // The default picture stays visible until the Parse callback supplies a file URL.
        feedImageView_profilepic.setDefaultImageResId(R.drawable.directory_pp);
        feedImageView_profilepic.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent i=new Intent(v.getContext(),FullScreenViewActivity.class);

                i.putExtra("imageurl_temp", profile_url);
                v.getContext().startActivity(i);

            }
        });

        // Java concatenation turns a null part into the text "null": Fname "Ravi", Mname null and
        // Lname "Shah" display as "Ravi null Shah".
        name1.setText(Fname+" "+Mname+" "+Lname);
        Log.d("B"," "+show);
        // When show is false, the contact heading and both numbers are hidden. When it is true,
        // the numbers are written as given, even if empty.
        if(show==false)
        {
            txtcontact.setVisibility(View.GONE);
            mobileno.setVisibility(View.GONE);
            homeno.setVisibility(View.GONE);
        }
        else
        {
            txtcontact.setVisibility(View.VISIBLE);
            mobileno.setText(Mobileno);
            homeno.setText(Homeno);
            mobileno.setVisibility(View.VISIBLE);
            homeno.setVisibility(View.VISIBLE);
        }


        // Each optional field checks null before isEmpty(), so the short-circuit never calls
        // isEmpty() on null. A present value is written into its view.
        if(Addr1==null || Addr1.isEmpty())
        {
            addr1.setVisibility(View.GONE);
        }
        else
            addr1.setText(Addr1);
        if(Addr2==null || Addr2.isEmpty())
        {
            addr2.setVisibility(View.GONE);
        }
        else
            addr2.setText(Addr2);
        if(City==null || City.isEmpty())
        {
            city.setVisibility(View.GONE);
        }
        else
            city.setText(City);

        // The address heading is hidden only when all three parts are absent. One present part,
        // for example City alone, keeps it visible.
        if((Addr1==null ||Addr1.isEmpty()) && (Addr2==null || Addr2.isEmpty()) && (City==null || City.isEmpty()))
            txtadd.setVisibility(View.GONE);

        if(sedu==null ||sedu.isEmpty())
        {
            edu.setVisibility(View.GONE);
            txtedu.setVisibility(View.GONE);
        }
        else
            edu.setText(sedu);
        if(email==null || email.isEmpty())
        {
            txtemail.setVisibility(View.GONE);
            emailtxt.setVisibility(View.GONE);
        }
        else
            emailtxt.setText(email);

        if (kuldevi==null || kuldevi.isEmpty())
        {
            txtkuldevi.setVisibility(View.GONE);
            kuldevitxt.setVisibility(View.GONE);
        }
        else
            kuldevitxt.setText(kuldevi);

        if(Birthdate==null ||Birthdate.isEmpty())
        {
            birthdate.setVisibility(View.GONE);
            txtbirth.setVisibility(View.GONE);

        }
        else
            birthdate.setText(Birthdate);
        // Only a null gender hides the row; an empty string still reaches the comparison below.
        if(gend_txt==null)
        {
            gend.setVisibility(View.GONE);
            txtgender.setVisibility(View.GONE);
        }
        else
        {
            // The value is trimmed and compared with "true": " true " shows Male, while "false",
            // "" or any other text shows Female.
            if(gend_txt.trim().equals("true"))
                gend.setText("Male");

            else
                gend.setText("Female");
        }

        if(Blood==null || Blood.isEmpty())
        {
            blood.setVisibility(View.GONE);
            txtblood.setVisibility(View.GONE);
        }
        else
            blood.setText(Blood);

        feedImageView_profilepic.setDefaultImageResId(R.drawable.directory_pp);
        // Finds this person's record in the "directory" class by matching Mobile_No against the
        // Mobileno argument. getFirstInBackground returns at most one row, later, through the
        // callback.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
        query.setLimit(1000);
        query.whereEqualTo("Mobile_No", Mobileno);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // If no row matches, object is null. A null object or one without Profile_Pic
                // takes the else branch and passes a null URL.
                if (object != null && object.has("Profile_Pic") == true) {
                    ParseFile fileobject = (ParseFile) object.get("Profile_Pic");
                    // The ParseFile's URL is fetched through the shared Volley ImageLoader taken
                    // from AppController.
                    feedImageView_profilepic.setImageUrl(fileobject.getUrl(), imageLoader);


                } else
                    feedImageView_profilepic.setImageUrl(null, imageLoader);
            }
        });

            return rootView;
    }

}
