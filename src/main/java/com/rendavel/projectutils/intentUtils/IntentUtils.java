/*
 * Starts an activity of the given class from any context. It adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, because Android requires a new task in that case.
 */
package com.rendavel.projectutils.intentUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
