package com.rennenex.car.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Plain web page (splash ad, activity page, home four-button grid): shows the "url" extra in an X5
 * WebView under the "title" extra (the page's own title when it is empty). No share.
 */
public class WebViewNormalActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String Weburl, title;
    private boolean isERROR;

    private RelativeLayout rl_top;
    private RelativeLayout rl_neterror_time_out;
    private TextView tv_webview_reload;
    private RelativeLayout btn_back;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_page;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (IsNightFont.GetIsNight()) {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void init() {
        title = getIntent().getStringExtra("title");
        Weburl = getIntent().getStringExtra("url");

        rl_top = v(R.id.top);
        rl_neterror_time_out = v(R.id.neterror_timeout);
        tv_webview_reload = v(R.id.btn_reload);
        btn_back = v(R.id.btn_back);
        webView = v(R.id.my_webview);
        tv_webview_reload.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            SetTitle(title);
        }
        if (TextUtils.isEmpty(Weburl)) {
            ToastUtils.showToast(mContext, "地址为空");
            finish();
            return;
        }
        LogUtils.d("url:" + Weburl);
        initWebView();
        ShowWbLoaing();
        webView.loadUrl(Weburl);
    }

    private void SetUserAgent() {
        String agent = webView.getSettings().getUserAgentString();
        // Same markers as WebADActivity: app tag, version code, night mode and font size.
        webView.getSettings().setUserAgentString(agent + ";INA_APP;VersionCode=" + PackageUtils.getInstance(mContext).getMyApplicationVersionCode() + ";isNight=" + IsNightFont.GetNightValue() + ";fontSize=" + IsNightFont.GetFontSizeValue());
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        SetUserAgent();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isERROR = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https stay in the page; other schemes go to another app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isERROR) {
                    closewbloding();
                    rl_neterror_time_out.setVisibility(View.GONE);
                }
                // Without a title of its own the page's title is shown.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    SetTitle(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.d("errorCode：" + errorCode + "====description:" + description);
                isERROR = true;
                closewbloding();
                rl_neterror_time_out.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    closewbloding();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_reload:
                rl_neterror_time_out.setVisibility(View.GONE);
                ShowWbLoaing();
                webView.reload();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
