/*
 * Runs a family sign-up form of up to eleven rows, the head plus ten members, each with first,
 * middle and last name and a mobile field, and stores each row as a "directory" object in Parse.
 * The static count holds how many rows are visible; the add and remove buttons reveal or hide one
 * row and move the button group under the last visible row. Submit checks every visible row and
 * asks for confirmation. The Yes handler copies the rows into arrays, and a background thread then
 * looks up each mobile number and creates an entry when no match comes back. When its loop ends,
 * the thread opens Login.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class UserRegister extends Activity {
    /**
     * Scratch view references that every handler reassigns to the row it is reading; the
     * background thread and the Parse callbacks read them too, so what they point at depends on
     * which code set them last.
     */
    private EditText fname,mname,lname,mobile;
    /**
     * Number of visible rows, from 1 (head only) to 11. Being static, it is shared by every
     * instance of this screen, which is why onCreate sets it back to 1.
     */
    private static int count=1;
    boolean filled;
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Trimmed copies of each row's fields, taken by the Yes handler before any lookup starts and
     * indexed by row number.
     */
    String[] fn_string;String[] mname_string;String[] lname_string;String[] mobile_string;
    /**
     * One row per person: index 0 is the family head and 1 to 10 are members. The columns are
     * first, middle and last name, mobile, and the row's heading text; the mobile view is the one
     * the button group is placed below.
     */
    private int ids[][]={{R.id.headfname,R.id.headmname,R.id.headlname,R.id.headmobile,R.id.headtext},
            {R.id.m1fname,R.id.m1mname,R.id.m1lname,R.id.m1mobile,R.id.m1text},
            {R.id.m2fname,R.id.m2mname,R.id.m2lname,R.id.m2mobile,R.id.m2text},
            {R.id.m3fname,R.id.m3mname,R.id.m3lname,R.id.m3mobile,R.id.m3text},
            {R.id.m4fname,R.id.m4mname,R.id.m4lname,R.id.m4mobile,R.id.m4text},
            {R.id.m5fname,R.id.m5mname,R.id.m5lname,R.id.m5mobile,R.id.m5text},
            {R.id.m6fname,R.id.m6mname,R.id.m6lname,R.id.m6mobile,R.id.m6text},
            {R.id.m7fname,R.id.m7mname,R.id.m7lname,R.id.m7mobile,R.id.m7text},
            {R.id.m8fname,R.id.m8mname,R.id.m8lname,R.id.m8mobile,R.id.m8text},
            {R.id.m9fname,R.id.m9mname,R.id.m9lname,R.id.m9mobile,R.id.m9text},
            {R.id.m10fname,R.id.m10mname,R.id.m10lname,R.id.m10mobile,R.id.m10text}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.user_register);
            cd=new ConnectionDetector(UserRegister.this);
            // A new screen starts with only the head row, whatever value an earlier instance left
            // in the shared counter.
            count = 1;
            final LinearLayout groupbutton = (LinearLayout) findViewById(R.id.group_button);
            Button addMemberButton = (Button) findViewById(R.id.r_add);
            Button submit = (Button) findViewById(R.id.submit);
            final Button remove = (Button) findViewById(R.id.r_remove);
            addMemberButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Row count-1 is the last visible row, the one that must be complete before
                    // another row is shown.
                    fname = (EditText) findViewById(ids[count - 1][0]);
                    mname = (EditText) findViewById(ids[count - 1][1]);
                    lname = (EditText) findViewById(ids[count - 1][2]);
                    mobile = (EditText) findViewById(ids[count - 1][3]);
                    // All four fields of that row must be non-empty; the ten-character mobile
                    // length is checked only on submit.
                    if (fname.getText().toString().isEmpty() == false && mobile.getText().toString().isEmpty() == false && mname.getText().toString().isEmpty() == false && lname.getText().toString().isEmpty() == false) {
                        // Reveals row count, the first hidden one. For example, at count 1 this
                        // shows row 1, the button group moves under row 1's mobile, count becomes
                        // 2 and Remove appears.
                        findViewById(ids[count][4]).setVisibility(View.VISIBLE);
                        findViewById(ids[count][0]).setVisibility(View.VISIBLE);
                        findViewById(ids[count][1]).setVisibility(View.VISIBLE);
                        findViewById(ids[count][2]).setVisibility(View.VISIBLE);
                        findViewById(ids[count][3]).setVisibility(View.VISIBLE);
                        LayoutParams p = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.BELOW, ids[count][3]);
                        groupbutton.setLayoutParams(p);
                        count++;
                        if (count == 2) {
                            remove.setVisibility(View.VISIBLE);
                        }
                        // The table has eleven rows, so Add is hidden here and a further click can
                        // never read ids[11].
                        if (count == 11) {
                            addMemberButton.setVisibility(View.GONE);
                        }
                    } else if (count == 1) {
                        Toast.makeText(UserRegister.this, "Please fill the details of Family head before adding members.", Toast.LENGTH_LONG).show();
                    } else {
                        // The member number in the message is count-1, the last visible row; for
                        // example, at count 3 it names Member 2.
                        Toast.makeText(UserRegister.this, "Please fill the details of Member " + (count - 1) + " before adding members.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The connection is checked once, at creation. If it is down, submit gets no listener,
            // so tapping it does nothing on this screen.
            if (cd.isConnectingToInternet()) {
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        filled = true;
                        int i;
                        // Stops at the first visible row with an empty field or a mobile shorter
                        // than ten characters; for example, "98765" fails and "9876543210" passes.
                        for (i = 0; i < count; i++) {
                            fname = (EditText) findViewById(ids[i][0]);
                            mname = (EditText) findViewById(ids[i][1]);
                            lname = (EditText) findViewById(ids[i][2]);
                            mobile = (EditText) findViewById(ids[i][3]);

                            if (fname.getText().toString().isEmpty() || mobile.getText().toString().isEmpty() || mname.getText().toString().isEmpty() || lname.getText().toString().isEmpty() || mobile.getText().toString().length() < 10) {
                                filled = false;
                                break;
                            }
                        }
                        if (filled != true)
                            Toast.makeText(UserRegister.this, "Please check all the details before submitting.", Toast.LENGTH_LONG).show();
                        if (filled == true) {
                            // Both buttons use dialogClickListener, which acts on BUTTON_POSITIVE
                            // alone, so No just closes the dialog.
                            new AlertDialog.Builder(UserRegister.this)
                                    .setMessage("Are you sure?")
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        }
                    }
                });
            } // if there is internet connection
            else {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The decrement comes first, so ids[count] is the row being hidden and
                    // ids[count-1] is the new last row. For example, going from 3 to 2 hides row 2
                    // and anchors the buttons under row 1.
                    count--;
                    findViewById(ids[count][0]).setVisibility(View.GONE);
                    findViewById(ids[count][1]).setVisibility(View.GONE);
                    findViewById(ids[count][2]).setVisibility(View.GONE);
                    findViewById(ids[count][3]).setVisibility(View.GONE);
                    findViewById(ids[count][4]).setVisibility(View.GONE);
                    LayoutParams p = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.BELOW, ids[count - 1][3]);
                    groupbutton.setLayoutParams(p);
                    // Reaching 10 means Add had been hidden at 11 and must come back; at 1 only
                    // the head is left, so Remove is hidden, which keeps count from going below 1.
                    if (count == 10) {
                        addMemberButton.setVisibility(View.VISIBLE);
                    } else if (count == 1) {
                        remove.setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception e){
            // Any exception during setup is only logged, and the screen keeps whatever listeners
            // were attached before it.
            Log.d("User Register Problem", " " + e);
        }
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // The spinner stays up until a lookup or save callback dismisses it.
                    pd = new ProgressDialog(UserRegister.this);
                    pd.setMessage("Loading...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.show();
                    fname=(EditText)findViewById(ids[0][0]);
                    mname=(EditText)findViewById(ids[0][1]);
                    lname=(EditText)findViewById(ids[0][2]);
                    // The family head's name, stored on every row, in surname, first name, middle
                    // name order.
                    final String fhead=(lname.getText().toString()+" "+fname.getText().toString()+" "+mname.getText().toString());
                    // Arrays sized to count at confirmation; the callbacks later read a row's
                    // values from here by its index.
                    fn_string=new String[count];mname_string=new String[count];lname_string=new String[count];mobile_string=new String[count];
                    for(int k=0;k<count;k++){
                        fname=(EditText)findViewById(ids[k][0]);
                        mname=(EditText)findViewById(ids[k][1]);
                        lname=(EditText)findViewById(ids[k][2]);
                        mobile=(EditText)findViewById(ids[k][3]);
                        fn_string[k]=fname.getText().toString().trim();
                        mname_string[k]=mname.getText().toString().trim();
                        lname_string[k]=lname.getText().toString().trim();
                        mobile_string[k]=mobile.getText().toString().trim();
                    }
                    // The lookups go out from their own thread, so the screen is not blocked while it
                    // waits between them; their callbacks still run on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // Each pass sends one lookup and then waits a second before the next,
                            // so a family of n rows takes about n seconds before Login opens.
                            for (int i = 0; i < count; i++) {
                                mobile=(EditText)findViewById(ids[i][3]);
                                Log.d("Check of" + i, fname.getText().toString());
                                String mob=mobile.getText().toString().trim();
                                // Adds a leading '+' when it is missing, the same form used when
                                // saving below, so "919876543210" is looked up as "+919876543210".
                                if(mob.charAt(0)!= '+'){
                                    mob = "+"+mob;
                                }
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
                                query.setLimit(1000);
                                Log.d("Mobile no condition", mobile.getText().toString());
                                query.whereEqualTo("Mobile_No", mob);

                                // A copy of i, because the anonymous callback can only capture effectively
                                // final locals.
                                final int finalI = i;
                                // The result takes one of three paths: a match means the number is
                                // already stored; an error other than OBJECT_NOT_FOUND means the
                                // lookup failed; otherwise no match was found and a new entry is
                                // built.
                                query.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null && parseObject != null) {
                                            try {
                                                pd.dismiss();
                                                // The duplicate toast is shown for member rows; a
                                                // match on the head's row (index 0) only dismisses
                                                // the spinner.
                                                if (finalI != 0) {
                                                    Toast.makeText(UserRegister.this, "User already exists, Please Login", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception ei) {
                                                pd.dismiss();
                                                Toast.makeText(UserRegister.this, "User already exists, , Please Login", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                            // The lookup itself failed, so it is not known whether the number is
                                            // stored; nothing is created for this row.
                                            pd.dismiss();
                                            Toast.makeText(UserRegister.this, "Exception for " + fn_string[finalI] + " " + e.toString(), Toast.LENGTH_LONG).show();
                                        } else {
                                            Log.d("Check of" + finalI, fname.getText().toString());
                                            Log.d("Mobile No:", (String) mobile.getText().toString().subSequence(3, mobile.getText().length()));
                                            // Built from the snapshot arrays rather than the
                                            // views, so each row saves its own values; every new
                                            // entry has "hide" set to true.
                                            final ParseObject p = new ParseObject("directory");
                                            p.put("Family_Head", fhead);
                                            p.put("First_Name", fn_string[finalI]);
                                            p.put("Surname", lname_string[finalI]);
                                            p.put("Middle_Name", mname_string[finalI]);
                                            p.put("hide",true);
                                            // Same '+' rule as the lookup, so a later query for
                                            // this number matches what is saved here.
                                            if(mobile_string[finalI].trim().charAt(0) == '+'){
                                                p.put("Mobile_No", mobile_string[finalI].trim());
                                            }else{
                                                p.put("Mobile_No", "+" + mobile_string[finalI].trim());
                                            }
                                            // Each row's save reports on its own, so a family of
                                            // three can show up to three toasts, and the first to
                                            // finish dismisses the spinner.
                                            p.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        pd.dismiss();
                                                        Toast.makeText(UserRegister.this, "Registered! ", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        pd.dismiss();
                                                        Toast.makeText(UserRegister.this, "Exception for " + fn_string[finalI] + " " + e.toString(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                try {
                                    // The thread does not wait for the callbacks, only for this
                                    // pause, so Login can open before the last save has finished.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Login opens after the loop, whatever the lookups and saves returned.
                            Intent i = new Intent(UserRegister.this, Login.class);
                            startActivity(i);
                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * Shows an alert with the given title and message and the fail icon; Ok cancels it and
     * Settings opens the device settings screen.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserRegister.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.fail);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
