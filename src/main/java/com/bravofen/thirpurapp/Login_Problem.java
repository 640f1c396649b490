/*
 * Signs a user in with a six-digit confirmation code as an alternative to the normal phone
 * verification. The send button stores the typed number in mob and looks it up in the Parse
 * "directory" class. For a known number, it fills in the code directly when the device's own line
 * number equals the typed one, and otherwise sends the code by SMS. In both cases it swaps the
 * number views for the code views. The confirm button compares the typed code with the one drawn
 * in onCreate and, on a match, writes the MyPrefs login keys and opens MainActivity. Unknown
 * numbers are sent to UserRegister.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.security.SecureRandom;
import java.util.Random;

public class Login_Problem extends Activity {
    public EditText confirmation;
    /**
     * Set only by the send handler and read by the confirm handler; it stays null until a send has
     * been tapped.
     */
    String mob;
    /**
     * Set by the lookup callback to whether the typed number was found in directory.
     */
    boolean present;
    Random rnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_problem);
        // SecureRandom draws the code from a cryptographically strong generator.
        rnd=new SecureRandom();
        // nextInt(900000) yields 0 to 899999, so n always has six digits: 0 gives 100000 and
        // 899999 gives 999999. A new code is drawn whenever the activity is recreated, and a code
        // already sent then no longer matches.
        final int n=100000 + rnd.nextInt(900000);
        final Button sendsms = (Button) findViewById(R.id.sendconfirmation);
        final EditText mobileno = (EditText) findViewById(R.id.mobileno_edittext);
        confirmation = (EditText) findViewById(R.id.confirmcode_edittext);
        final Button confirmaButton= (Button) findViewById(R.id.confirmcode);
        final TextView confirmtext= (TextView) findViewById(R.id.confirmtext);
        final TextView mobileno_text= (TextView) findViewById(R.id.mobile_no);
        // Places the cursor after the third character, so the field's initial text must be at
        // least three characters long or setSelection throws.
        mobileno.setSelection(3);

        confirmaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the trimmed input with n as a decimal string; for example, " 123456 "
                // matches n = 123456.
                if((confirmation.getText().toString().trim()).equals(""+n)){
                    SharedPreferences myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor=myPrefs.edit();
                    editor.putBoolean("Login",true);
                    // Writes the same Login, Subscribe and Number keys as the other login screens,
                    // so the rest of the app reads one shape of login state.
                    editor.putBoolean("Subscribe",true);
                    editor.putString("Number",mob);
                    editor.commit();
                    Intent i = new Intent(Login_Problem.this,
                            MainActivity.class);
                    i.putExtra("Mobile",mob);
                    i.putExtra("Screen","Login");
                    startActivity(i);
                    // finish() keeps the back button from returning here after login.
                    finish();
                }else
                    Toast.makeText(Login_Problem.this,"Failed to Verify. Please Check your Confirmation Code and Try Again", Toast.LENGTH_LONG).show();
            }
        });

        sendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mob is overwritten on every send, so the confirm step uses the number from the
                // last send.
                mob=mobileno.getText().toString().trim();
                final ParseQuery<ParseObject> query = ParseQuery.getQuery("directory");
                query.setLimit(1000);
                query.whereEqualTo("Mobile_No", mob.trim());
                // The lookup runs in the background; the views are swapped only once it reports a
                // known number.
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {
                        if((e==null)&&(parseObject!=null)){
                            present=true;
                            String telephone=null;
                            // getLine1Number can return null or an empty string, and both fall to
                            // the SMS branch; a NullPointerException from the call is swallowed
                            // with the same result.
                            TelephonyManager mManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            try{
                                telephone=mManager.getLine1Number();}
                            catch(NullPointerException e1){}
                            // Uses exact string equality, so the same number written with and
                            // without a country prefix does not match and gets an SMS instead.
                            if((telephone!=null)&&(!telephone.isEmpty())&&(telephone.equals(mob))){
                                mobileno_text.setVisibility(View.GONE);
                                sendsms.setVisibility(View.GONE);
                                mobileno.setVisibility(View.GONE);
                                confirmtext.setVisibility(View.VISIBLE);
                                confirmation.setVisibility(View.VISIBLE);
                                confirmaButton.setVisibility(View.VISIBLE);
                                // Fills in the code for the user; confirming still needs a tap on
                                // the confirm button.
                                confirmation.setText(""+n);
                            }
                            else{
                                SmsManager smsManager = SmsManager.getDefault();
                                PendingIntent.getActivity(Login_Problem.this, 0,
                                        new Intent(Login_Problem.this, Login_Problem.class), 0);
                                String SENT = "SMS_SENT";
                                String DELIVERED = "SMS_DELIVERED";
                                // These PendingIntents broadcast SMS_SENT and SMS_DELIVERED when
                                // the system reports sending and delivery of the message.
                                PendingIntent sentPI = PendingIntent.getBroadcast(Login_Problem.this, 0,
                                        new Intent(SENT), 0);

                                PendingIntent deliveredPI = PendingIntent.getBroadcast(Login_Problem.this, 0,
                                        new Intent(DELIVERED), 0);

                                // Sends n in the message text to mob; the toast only confirms that
                                // sending was requested, not that the message was delivered.
                                smsManager.sendTextMessage(mob, null, "Thirpur has sent confirmation code:"+n, sentPI, deliveredPI);
                                Toast.makeText(getApplicationContext(), "Message Sent",
                                        Toast.LENGTH_LONG).show();
                                mobileno_text.setVisibility(View.GONE);
                                sendsms.setVisibility(View.GONE);
                                mobileno.setVisibility(View.GONE);
                                confirmtext.setVisibility(View.VISIBLE);
                                confirmation.setVisibility(View.VISIBLE);
                                confirmaButton.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            present=false;
                            Toast.makeText(Login_Problem.this, "Your details are not present with Thirpur, Please Register", Toast.LENGTH_SHORT).show();
                            // Opens registration on top of this screen, which stays in the back
                            // stack.
                            startActivity(new Intent(Login_Problem.this,UserRegister.class));

                        }
                    }
                });




            }
        });
    }


}
