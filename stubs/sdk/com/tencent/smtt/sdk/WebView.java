// Stand-in for the Tencent X5 SDK's com.tencent.smtt.sdk.WebView: a FrameLayout that holds an
// android.webkit.WebView and hands every call on to it. Usable from layout XML.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mWebView.getSettings());
    }

    /** The android.webkit.WebView that renders the pages. */
    public View getView() {
        return mWebView;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client == null ? null : new WebViewClient.Adapter(this, client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client == null ? null : new WebChromeClient.Adapter(this, client));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }

    /** Scrolls the page, not the frame around it. */
    @Override
    public void scrollTo(int x, int y) {
        mWebView.scrollTo(x, y);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mWebView.setBackgroundColor(color);
    }
}
