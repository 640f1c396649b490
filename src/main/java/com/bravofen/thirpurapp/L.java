/*
 * Static error-logging helpers that write under one fixed tag, adding the stack trace for a
 * Throwable.
 */
package com.bravofen.thirpurapp;

import android.util.Log;

public class L {

    private static final String TAG = "ImageZoomCrop";

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

}
