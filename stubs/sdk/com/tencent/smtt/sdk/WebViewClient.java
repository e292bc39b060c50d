// Stand-in for the Tencent X5 SDK's com.tencent.smtt.sdk.WebViewClient: the callbacks the app
// overrides, fed by an android.webkit.WebViewClient adapter that WebView installs.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /** false: the WebView loads the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** Cancels the load, as android.webkit does. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /** Hands the android.webkit callbacks of the inner view on to an X5 client. */
    static class Adapter extends android.webkit.WebViewClient {
        private final WebView mView;
        private final WebViewClient mClient;

        Adapter(WebView view, WebViewClient client) {
            mView = view;
            mClient = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(mView, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(mView, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mClient.onPageFinished(mView, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            mClient.onLoadResource(mView, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                    String failingUrl) {
            mClient.onReceivedError(mView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view,
                                       final android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            // Only cancel is handed on here, and the error passed carries none of the
            // android.webkit error's details. The X5 SslErrorHandler also offers proceed, and its
            // SslError reports the error.
            mClient.onReceivedSslError(mView, new SslErrorHandler() {
                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, new SslError() {
            });
        }
    }
}
