// Stand-in for Umeng social's com.umeng.socialize.media.UMImage: a picture to share, given by url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle {
        QUALITY
    }

    public CompressStyle compressStyle;

    private final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
