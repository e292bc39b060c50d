// Stand-in for Umeng social's com.umeng.socialize.ShareAction: share() reaches no platform app; it
// records what was shared in the static last* fields and reports onStart then onResult (onError
// when no platform was set) to the callback on the main Looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last share: platform, web card (title, text, url, thumb) or bare image. */
    public static SHARE_MEDIA lastPlatform;
    public static String lastTitle;
    public static String lastText;
    public static String lastUrl;
    public static String lastImage;

    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        lastPlatform = platform;
        lastTitle = mWeb != null ? mWeb.getTitle() : null;
        lastText = mWeb != null ? mWeb.getDescription() : null;
        lastUrl = mWeb != null ? mWeb.toUrl() : null;
        UMImage image = mWeb != null ? mWeb.getThumbImage() : mImage;
        lastImage = image != null ? image.getImageUrl() : null;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform == null) {
                    listener.onError(null, new IllegalStateException("no platform"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
