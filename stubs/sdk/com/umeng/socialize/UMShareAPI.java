// Stand-in for Umeng social's com.umeng.socialize.UMShareAPI: no platform app is reached. Sign-in
// (doOauthVerify) always succeeds, on the main Looper, with an identity made from the platform
// name and the device's Settings.Secure.ANDROID_ID under the keys the app reads: uid, openid,
// access_token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform == null) {
                    listener.onError(null, 0, new IllegalArgumentException("no platform"));
                    return;
                }
                String id = platform.name().toLowerCase(Locale.US) + "_" + androidId;
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", id);
                data.put("openid", id);
                data.put("access_token", "token_" + id);
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** Nothing to hand back: no platform app was started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
