/*
 * Keeps one cached instance bound to the application context. Each read or write opens the named
 * file in private mode and touches a single key. Writes use commit, so each save blocks until the
 * value is written.
 */
package com.rendavel.projectutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a named preferences file.
 */
public class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private final Context context;

    private SharePreferenceUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SharePreferenceUtils getInstance(Context context) {
        // If a caller's application context differs from the cached one, the instance is replaced
        // rather than reused.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharePreferenceUtils(context);
        }
        return instance;
    }

    /**
     * Nothing is cached here; the file is looked up again on every call.
     */
    private SharedPreferences get(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key, String defValue) {
        return get(file).getString(key, defValue);
    }

    public void saveString(String file, String key, String value) {
        get(file).edit().putString(key, value).commit();
    }

    public int getInt(String file, String key, int defValue) {
        return get(file).getInt(key, defValue);
    }

    public void saveInt(String file, String key, int value) {
        get(file).edit().putInt(key, value).commit();
    }

    public void saveLong(String file, String key, long value) {
        get(file).edit().putLong(key, value).commit();
    }
}
