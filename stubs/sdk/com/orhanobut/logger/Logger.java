// Stand-in for the orhanobut logger's com.orhanobut.logger.Logger: hands on to android.util.Log.
package com.orhanobut.logger;

public class Logger {
    private static final String TAG = "Logger";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
