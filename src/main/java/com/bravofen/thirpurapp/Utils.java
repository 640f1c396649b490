/*
 * Turns a filesystem path into a file-scheme Uri through Uri.fromFile.
 */
package com.bravofen.thirpurapp;

import android.net.Uri;

import java.io.File;

public class Utils {
    public static Uri getImageUri(String path){


        return Uri.fromFile(new File(path));
    }
}
