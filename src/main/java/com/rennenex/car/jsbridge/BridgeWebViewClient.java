package com.rennenex.car.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.util.CheckInfo;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    private OnThumbListener listener;
    private OnCookieChangeListener Cookielistener;
    private BridgeWebView webView;
    private SharePreferenceUtils utils;
    private boolean mIsLoadResource;
    private boolean isLoadTimeout;
    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is percent-decoded before any prefix test, so the bridge methods see decoded
        // text; if decoding throws, the raw URL is kept.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean override = true;
        if (url.startsWith("yy://return/")) {
            webView.handlerReturnData(url);// 获取js的return数据调用handlerReturnData()

        } else if (url.startsWith("yy://")) {
            webView.flushMessageQueue();// 获取js调用Android的api

        } else if (url.startsWith("tel")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity is started from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.mContext.startActivity(intent);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }

    public void setOnCookieChangeListener(OnCookieChangeListener Cookielistener) {
        this.Cookielistener = Cookielistener;
    }

    public void setOnThumbListener(OnThumbListener listener) {
        this.listener = listener;
    }

    public interface OnThumbListener {
        void onThumbChange(int flag);
    }

    public interface OnCookieChangeListener {
        public void onThumbChange(String CookieStr);
    }

    /**
     * Holds the last started URL that failed CheckInfo.regExpUrl, or null once a passing URL
     * starts. Being static, it is shared by every instance of this client.
     */
    public static String RelaadUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Both flags are reset per page, so values from an earlier load cannot leak into the
        // status sent for this one.
        mIsLoadResource = false;
        isLoadTimeout=false;
        if (!CheckInfo.regExpUrl(url)) {
            RelaadUrl = url;
            listener.onThumbChange(9);
        } else {
            RelaadUrl = null;
        }

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                   SslError sslError) {
        // Any SSL error cancels the load rather than proceeding.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        final CookieManager cookieManager = CookieManager
                .getInstance();
        String CookieStr = cookieManager.getCookie(url);// 获取本地的cookie
        if (BridgeWebView.toLoadJs != null) {
            BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
        }
        // Startup messages are dispatched once and then cleared, so a later page finish does not
        // send them again.
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
        Cookielistener.onThumbChange(CookieStr);
        Log.d("onPageFinished", "url:" + url);
        // The checks run in this order, so a page with no loaded resource reports 11 even if a
        // timeout was also recorded. A timeout after at least one resource loaded reports 12. A
        // load with resources and no timeout reports 10.
        if (!mIsLoadResource){
            listener.onThumbChange(11);//空页面
        }else if(isLoadTimeout){
            listener.onThumbChange(12);//网络异常
        }
        else {
            listener.onThumbChange(10);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.d("errorCode："+errorCode+"====description:"+description);

        // -8: 连接超时
        if (errorCode==-8){

            isLoadTimeout=true;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Records that at least one resource loaded since the last onPageStarted.
        mIsLoadResource=true;

        super.onLoadResource(view, url);


    }

    private void SaveCookieKV(String Cookiestr) {
        utils = SharePreferenceUtils
                .getInstance(BaseApplication.mContext);
        if (!TextUtils.isEmpty(Cookiestr)) {
            String cookies[] = Cookiestr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String key = cookies[i].substring(1, cookies[i].indexOf("="));
                String value = cookies[i].substring(cookies[i].indexOf("=") + 1);
            }
        }
    }
}
