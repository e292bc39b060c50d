// Stand-in for Umeng social's com.umeng.socialize.utils.SocializeUtils: shows or closes a progress
// dialog without failing on a null, already shown or already closed one.
package com.umeng.socialize.utils;

import android.app.ProgressDialog;

public class SocializeUtils {
    public static void safeShowDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            android.util.Log.e("SocializeUtils", "show dialog", e);
        }
    }

    public static void safeCloseDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            android.util.Log.e("SocializeUtils", "close dialog", e);
        }
    }
}
