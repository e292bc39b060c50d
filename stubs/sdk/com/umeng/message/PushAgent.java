// Stand-in for Umeng push's com.umeng.message.PushAgent: no push service; onAppStart() only records
// that it was called.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static boolean appStarted;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
        appStarted = true;
    }
}
