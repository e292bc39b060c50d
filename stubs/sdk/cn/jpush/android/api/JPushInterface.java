// Stand-in for JPush's cn.jpush.android.api.JPushInterface: no push service; stop/resume only keep
// the state in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static boolean pushStopped;

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}
