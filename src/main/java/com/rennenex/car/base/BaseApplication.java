package com.rennenex.car.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.util.CacheUtil;

import java.util.Map;

/**
 * The app's Application: the shared context and Gson, the network queue, the caches, the image
 * pipeline, and the session cookie that every request carries.
 */
public class BaseApplication extends com.rendavel.projectutils.base.BaseApplication {
    public static Context mContext;
    public static Gson gson = new Gson();
    /**
     * Set when a new session_id has just been stored.
     */
    public static boolean IS_UPDATA_COOKIE = false;
    private static final String SESSION_COOKIE = "PHPSESSID";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        HttpUtils.init(this);
        CacheUtil.CacheUtilinit();
        // Pooled byte[] chunks and the Java transcoder: the pipeline needs no native library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    public static void updateNightMode(boolean isNight) {
        AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Sends the stored session_id ("session" preferences) as the session cookie.
     */
    public static void addSessionCookie(Map<String, String> headers) {
        String sessionId = mContext.getSharedPreferences("session", Context.MODE_PRIVATE).getString("session_id", "");
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Cookie", SESSION_COOKIE + "=" + sessionId);
        }
        IS_UPDATA_COOKIE = false;
    }

    /**
     * Stores the session_id that a response sets with its Set-Cookie header.
     */
    public static void checkSessionCookie(Map<String, String> headers) {
        String setCookie = headers == null ? null : headers.get("Set-Cookie");
        if (TextUtils.isEmpty(setCookie) || !setCookie.startsWith(SESSION_COOKIE + "=")) {
            return;
        }
        String sessionId = setCookie.substring(SESSION_COOKIE.length() + 1).split(";")[0];
        SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
        if (!sessionId.equals(preferences.getString("session_id", ""))) {
            preferences.edit().putString("session_id", sessionId).commit();
            IS_UPDATA_COOKIE = true;
        }
    }
}
