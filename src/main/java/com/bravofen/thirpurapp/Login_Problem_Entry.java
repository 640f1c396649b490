/*
 * Offers two ways to confirm the user's phone number when the main login has a problem. The Digits
 * button verifies the number over the internet. Its success callback shows a spinner and queries
 * the Parse "directory" class for the returned number. On a match it starts a push subscription,
 * opens MainActivity and finishes, and the subscription callback writes Login, Subscribe and
 * Number to MyPrefs. A Digits failure, or tapping the SMS button while connected, opens
 * Login_Problem for the SMS code path. Each branch of the success callback dismisses the spinner.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class Login_Problem_Entry extends Activity {
    DigitsAuthButton Login;
    Button Login_SMS, reg;
    ProgressDialog pd;
    String mobile;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    SharedPreferences myPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_problem_entry);
        Login = (DigitsAuthButton) findViewById(R.id.login);
        Login.setText("Verify using Internet");
        Login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Login.setBackgroundColor(Color.rgb(20,120,195));
        // Turns on the default StrictMode policies, which log violations such as main-thread disk
        // or network access.
        StrictMode.enableDefaults();
        pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Login_SMS = (Button) findViewById(R.id.login_SMS);
        Login_SMS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Login_SMS.setBackgroundColor(Color.rgb(20,120,195));
        cd = new ConnectionDetector(Login_Problem_Entry.this);
        // The SMS route opens only when connected, because Login_Problem looks the number up on
        // Parse before sending a code.
        Login_SMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    Intent i1 = new Intent(Login_Problem_Entry.this,Login_Problem.class);
                    startActivity(i1);
                } else {
                    showAlertDialog(getApplication(), "No Internet Connection",
                            "You don't have internet connection.", false);
                }

            }
        });
        // The theme and the callback below apply to the Digits verification screens this button
        // opens when tapped.
        Login.setAuthTheme(R.style.CustomDigitsTheme);
        Login.setCallback(new AuthCallback() {

            @Override
            public void success(DigitsSession session, final String phoneNumber) {
                // The spinner stays up during the background lookup, and each branch below
                // dismisses it.
                pd.show();
                if(phoneNumber!=null){
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
                    query.whereEqualTo("Mobile_No", phoneNumber);
                    // A lookup error, including no matching row, or a null result goes to the
                    // not-registered branch.
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject parseObject, ParseException e) {
                            if((e==null)&&(parseObject!=null)){
                                // The query already filtered on equality, so the inner else is
                                // reached only if this re-check fails.
                                if((parseObject.getString("Mobile_No")).equals(phoneNumber)){
                                    // The preference write waits for the subscription callback,
                                    // but the navigation below does not.
                                    ParsePush.subscribeInBackground("", new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // The login is kept even if subscribing fails.
                                            myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                            SharedPreferences.Editor editor=myPrefs.edit();
                                            editor.putBoolean("Login",true);
                                            // Subscribe records whether the subscription
                                            // succeeded, for example false when the callback
                                            // receives an exception.
                                            editor.putBoolean("Subscribe",e == null);
                                            editor.putString("Number",phoneNumber);
                                            editor.commit();
                                            if (e == null) {
                                                Toast.makeText(Login_Problem_Entry.this, "Successfully Subscribed for receiving Notifications.", Toast.LENGTH_LONG).show();
                                            } else
                                                Toast.makeText(Login_Problem_Entry.this, "Failed to Subscribe.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // MainActivity may start before the subscription callback has
                                    // stored the login keys.
                                    Intent i = new Intent(Login_Problem_Entry.this,MainActivity.class);
                                    i.putExtra("Mobile", phoneNumber);
                                    i.putExtra("Screen","Login");
                                    startActivity(i);
                                    // The spinner is dismissed before finish() so its window is
                                    // not left attached to the finishing activity.
                                    pd.dismiss();
                                    finish();
                                }else{
                                    pd.dismiss();
                                    Toast.makeText(Login_Problem_Entry.this,"Your number is not correctly stored with Thirpur.",Toast.LENGTH_LONG).show();
                                    // Clears the Digits session so the verified number is not kept
                                    // signed in after a failed match.
                                    Digits.getSessionManager().clearActiveSession();
                                }
                            }else{
                                pd.dismiss();
                                Digits.getSessionManager().clearActiveSession();
                                Toast.makeText(Login_Problem_Entry.this,"Your number is not present with Thirpur. Please Register",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    // With no phone number, no lookup is made; the session is cleared and the user
                    // is asked to retry.
                    pd.dismiss();
                    Digits.getSessionManager().clearActiveSession();
                    Toast.makeText(Login_Problem_Entry.this,"Please Try Again",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void failure(DigitsException exception) {
                pd.dismiss();
                // A failed Digits verification falls back to the SMS code screen after this toast.
                Toast.makeText(Login_Problem_Entry.this,"Unable to verify your number.",Toast.LENGTH_LONG).show();
                startActivity(new Intent(Login_Problem_Entry.this,Login_Problem.class));
            }
        });

    }
    /**
     * The context and status arguments are not read; the dialog is built on this activity, Ok
     * closes it and Settings opens the system settings screen.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login_Problem_Entry.this);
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

}
