/*
 * Application base that stores itself as mContext in onCreate and defines one day in milliseconds.
 */
package com.rendavel.projectutils.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    protected Context mContext;
    public static final int A_DAY = 24 * 60 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
