package com.bravofen.thirpurapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.Parse;

/**
 * Splash screen that waits four seconds, then opens login or the main screen depending on the
 * saved "Login" flag.
 */
public class Splash extends Activity {
    SharedPreferences myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // An IllegalStateException from this call is ignored so the splash still shows.
            Parse.enableLocalDatastore(this);
        }catch (IllegalStateException e ) {

        }
        setContentView(R.layout.splash);
        myPrefs=getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Thread timer = new Thread(){
            @Override
            public void run()
            {
                try
                {
                    sleep(4000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs in finally, so the next screen opens even if the sleep is interrupted,
                    // but not once the user has left the splash (onPause finished it); a rotation
                    // still goes on. A missing "Login" flag counts as logged out.
                    if(isFinishing() && !isChangingConfigurations())
                        return;
                    if(!myPrefs.getBoolean("Login", false)){
                        Intent i = new Intent("com.bravofen.thirpurapp.LOGIN");
                        startActivity(i);
                    }else{
                        // The stored "Number" goes through as the "Mobile" extra, or "" if none
                        // was saved.
                        Intent intent=new Intent(Splash.this,MainActivity.class);
                        intent.putExtra("Mobile", myPrefs.getString("Number", ""));
                        startActivity(intent);
                    }
                }
            }
        };
        timer.start();
    }
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack.
        finish();
    }
}
