/*
 * Reads this app's versionCode through PackageManager. Each getInstance call builds a new object
 * that holds the application context, so the object keeps no activity alive.
 */
package com.rendavel.projectutils.packageutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    private final Context context;

    private PackageUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PackageUtils getInstance(Context context) {
        return new PackageUtils(context);
    }

    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public int getMyApplicationVersionCode() {
        try {
            // Flags of 0 ask for the basic package info only, which already includes versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
