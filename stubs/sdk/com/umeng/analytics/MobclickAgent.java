// Stand-in for Umeng analytics' MobclickAgent (the served jar does not run on a plain JVM):
// it records which page is in front and whether the process was ended, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static Context resumed;
    public static boolean processKilled;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    public static void onKillProcess(Context context) {
        processKilled = true;
    }
}
