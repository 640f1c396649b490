/*
 * Shows the login screen and signs a user in by verifying a phone number and matching it against
 * the Parse "directory" class. When a connection is present, tapping Login starts the Ringcaptcha
 * verification flow. Its success callback queries "directory" for the verified number. On a match
 * it starts a push subscription, opens MainActivity with the number and finishes. The subscription
 * callback writes Login, Subscribe and Number into the MyPrefs preferences, so those values may be
 * stored after MainActivity has already started. Register opens UserRegister, the help link opens
 * Login_Problem_Entry, and a missing connection shows a dialog with a shortcut to system Settings.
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
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.digits.sdk.android.Digits;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.thrivecom.ringcaptcha.RingcaptchaApplication;
import com.thrivecom.ringcaptcha.RingcaptchaApplicationHandler;
import com.thrivecom.ringcaptcha.RingcaptchaVerification;

public class Login extends Activity {
    Button Login_Main, reg;
    ProgressDialog pd;
    String mobile;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    SharedPreferences myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // This local Button is the one configured and wired below; the Login_Main field of the
        // same name is not assigned in this method.
        Button Login_Main = (Button) findViewById(R.id.login_main);
        TextView loginprob = (TextView) findViewById(R.id.loginprob);
        String first = "<font color='#565656'>Problems with Login? Click </font>";
        String next = "<font color='#ff0000'>here</font>";
        // Html.fromHtml renders the two font spans so only the word "here" is red, while the whole
        // TextView is the click target.
        loginprob.setText(Html.fromHtml(first + next));
        loginprob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Login_Problem_Entry.class));
            }
        });
        // Turns on the default StrictMode thread and VM policies for the process, which log
        // violations such as disk or network access on the main thread.
        StrictMode.enableDefaults();
        pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        reg = (Button) findViewById(R.id.reg);

        Login_Main.setText("Login");
        reg.setText("Register");
        Login_Main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        reg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        Login_Main.setBackgroundColor(Color.rgb(20, 120, 195));
        reg.setBackgroundColor(Color.rgb(20, 120, 195));
        // One ConnectionDetector is created here and queried again on every button press, so each
        // check reflects connectivity at click time rather than at startup.
        cd = new ConnectionDetector(Login.this);
        Log.d("Internet ", "" + cd.isConnectingToInternet());

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration needs a connection; without one the dialog is shown and no screen
                // is opened.
                if (cd.isConnectingToInternet()) {
                    Intent i1 = new Intent(Login.this, UserRegister.class);
                    startActivity(i1);
                } else {
                    showAlertDialog(getApplication(), "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            }
        });
        Login_Main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Starts Ringcaptcha phone verification with the given app and secret keys;
                    // the outcome comes back through the handler below.
                    RingcaptchaApplication.onboard(getApplicationContext(), "YOUR_RINGCAPTCHA_APP_KEY", "YOUR_RINGCAPTCHA_SECRET_KEY",
                            new RingcaptchaApplicationHandler() {

                                @Override
                                public void onCancel() {
                                    // A cancelled verification only shows a toast; the user stays
                                    // on this screen and can tap Login again.
                                    Toast.makeText(Login.this, "Failed to Verify. Please Check your Confirmation Code and Try Again", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(RingcaptchaVerification verification) {
                                    // The verified number is the lookup key and must equal the
                                    // stored Mobile_No string exactly, formatting included.
                                    final String mob = verification.getPhoneNumber();
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
                                    query.whereEqualTo("Mobile_No", mob);
                                    // getFirstInBackground runs the query off the main thread and
                                    // passes the first match, or an error when nothing matches, to
                                    // done().
                                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject parseObject, ParseException e) {
                                            // A lookup error, including no matching row, and a
                                            // null result both fall through to the not-registered
                                            // branch.
                                            if (e == null && parseObject != null) {
                                                // Re-checks the stored Mobile_No against the
                                                // verified number; because the query already
                                                // filtered on equality, the inner else is reached
                                                // only if this comparison fails.
                                                if ((parseObject.getString("Mobile_No")).equals(mob)) {
                                                    // The subscription runs in the background; the
                                                    // preference write waits for its callback, but the
                                                    // navigation further down does not.
                                                    ParsePush.subscribeInBackground("", new SaveCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            // The login is kept even if subscribing fails.
                                                            myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = myPrefs.edit();
                                                            editor.putBoolean("Login", true);
                                                            // Subscribe records whether the subscription
                                                            // succeeded, for example false when the callback
                                                            // receives an exception.
                                                            editor.putBoolean("Subscribe", e == null);
                                                            editor.putString("Number", mob);
                                                            // commit() writes synchronously, so all three keys
                                                            // are stored together before the toast is shown.
                                                            editor.commit();
                                                            if (e == null) {
                                                                Toast.makeText(Login.this, "Successfully Subscribed for receiving Notifications.", Toast.LENGTH_LONG).show();
                                                            } else
                                                                Toast.makeText(Login.this, "Failed to Subscribe.", Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                    // MainActivity is started at once, possibly before
                                                    // the subscription callback has run, so on a first
                                                    // login the MyPrefs values may not exist yet when it
                                                    // opens.
                                                    Intent i = new Intent(Login.this,
                                                            MainActivity.class);
                                                    i.putExtra("Mobile", mob);
                                                    i.putExtra("Screen", "Login");
                                                    startActivity(i);
                                                    // finish() removes this screen, so going back from
                                                    // MainActivity does not return to login.
                                                    finish();
                                                } else {
                                                    pd.dismiss();
                                                    Toast.makeText(Login.this, "Your number is not correctly stored with Thirpur.", Toast.LENGTH_LONG).show();
                                                    // Clears any active Digits session so a failed match
                                                    // leaves no signed-in state in that SDK.
                                                    Digits.getSessionManager().clearActiveSession();
                                                }
                                            } else {
                                                pd.dismiss();
                                                Digits.getSessionManager().clearActiveSession();
                                                Toast.makeText(Login.this, "Your number is not present with Thirpur. Please Register", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });

                } else {
                    showAlertDialog(getApplication(), "No Internet Connection",
                            "You don't have internet connection.", false);
                }

            }
        });


    }

    /**
     * The context and status arguments are not read; the dialog is built on this activity, Ok
     * closes it and Settings opens the system settings screen.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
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

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this activity, so the
        // login screen is kept rather than popped.
        moveTaskToBack(true);
    }
}
