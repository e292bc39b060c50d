// Stand-in for the Tencent X5 SDK's com.tencent.smtt.sdk.WebChromeClient: the callbacks the app
// overrides, fed by an android.webkit.WebChromeClient adapter that WebView installs.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** Hands the android.webkit callbacks of the inner view on to an X5 client. */
    static class Adapter extends android.webkit.WebChromeClient {
        private final WebView mView;
        private final WebChromeClient mClient;

        Adapter(WebView view, WebChromeClient client) {
            mView = view;
            mClient = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            mClient.onProgressChanged(mView, newProgress);
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            mClient.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            mClient.onHideCustomView();
        }
    }
}
