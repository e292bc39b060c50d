/*
 * Keeps one boolean in the private SharedPreferences file "IsFirst" under key "isfirst". It reads
 * true until changeIsNotFirst stores false, and changeIsFirst sets it back to true.
 */
package com.rendavel.projectutils.firststartutils;

import android.content.Context;

/**
 * The first-start flag: true until the guide has been shown.
 */
public class FirstStartUtils {
    private static final String FILE = "IsFirst";
    private static final String KEY = "isfirst";

    public static boolean isFirst(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }

    public static void changeIsFirst(Context context) {
        // commit blocks until the value is written to disk, unlike apply, which writes in the
        // background.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY, true).commit();
    }

    public static void changeIsNotFirst(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY, false).commit();
    }
}
