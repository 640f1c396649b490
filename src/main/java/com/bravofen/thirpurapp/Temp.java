/*
 * An empty activity that passes creation to Activity and shows no layout.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.os.Bundle;

public class Temp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
