/*
 * Resolves the app's folder in external storage and its lottery subfolder, creating each one if it
 * is missing. init() must run before either method, because they read the static context.
 */
package com.renvinor.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class Path {

    public static Context context;

    public static void init (Context ctx) {
        context = ctx;
    }

    // APP

    public static String app () {

        String state = Environment.getExternalStorageState();
        // When storage is unavailable the method returns the marker string "NO_EXTERNAL_STORAGE"
        // instead of a path.
        if (state == null) return "NO_EXTERNAL_STORAGE";

        File extDir = context.getExternalFilesDir (null);
        if (extDir == null) return "NO_EXTERNAL_STORAGE";
        String dir = extDir.getAbsolutePath();

        File file = new File (dir);
        // The result of mkdir() is ignored, and it creates only the last folder level.
        if (! file.exists()) file.mkdir();

        return dir;
    }

    // SUB CARPETAS

    public static String iconLoteria() {

        // The subfolder sits directly under the app folder and is created on demand.
        String path = Path.app() + "/lottery";

        File file = new File (path);
        if (! file.exists()) file.mkdir();

        return path;
    }
}
