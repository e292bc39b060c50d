/*
 * Logs debug and error messages under the single tag "LogUtils", and writes them only when the
 * build flag LOG_DEBUG is true.
 */
package com.rendavel.projectutils.logutils;

import android.util.Log;

import com.rennenex.car.BuildConfig;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf turns a null msg into the text "null", so Log always receives a
            // message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, int value) {
        // Concatenates without a separator: d("count", 3) logs "count3".
        d(msg + value);
    }

    public static void e(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
