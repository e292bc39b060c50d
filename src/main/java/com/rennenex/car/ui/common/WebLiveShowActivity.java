package com.rennenex.car.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Live-show page (yizhibo/youku live links): shows the "url" extra in an X5 WebView. Extras:
 * title (optional; the page's own title is shown without it), url, canshare (share button: the
 * page's title and url are shared). The live video can fill the screen in landscape.
 */
public class WebLiveShowActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String Weburl, title;
    private boolean canshare;
    private boolean isERROR;

    private RelativeLayout rl_top;
    private RelativeLayout rl_neterror_time_out;
    private TextView tv_webview_reload;
    private RelativeLayout btn_back;
    private ImageView img_share;
    private FrameLayout fl_video_fullscreen;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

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
        canshare = getIntent().getBooleanExtra("canshare", false);

        rl_top = v(R.id.top);
        rl_neterror_time_out = v(R.id.neterror_timeout);
        tv_webview_reload = v(R.id.btn_reload);
        btn_back = v(R.id.btn_back);
        img_share = v(R.id.img_share);
        fl_video_fullscreen = v(R.id.fl_video_fullscreen);
        webView = v(R.id.my_webview);
        tv_webview_reload.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_share.setVisibility(canshare ? View.VISIBLE : View.GONE);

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

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                showFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideFullScreen();
            }
        });
    }

    private void showFullScreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fl_video_fullscreen.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl_video_fullscreen.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void hideFullScreen() {
        if (customView == null) {
            return;
        }
        fl_video_fullscreen.removeView(customView);
        fl_video_fullscreen.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen.
        if (customView != null) {
            hideFullScreen();
        } else {
            super.onBackPressed();
        }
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
            case R.id.img_share:
                //分享
                ShareModel shareModel = new ShareModel();
                ShareModel.Data data = shareModel.new Data();
                data.setTitle(TextUtils.isEmpty(title) ? webView.getTitle() : title);
                data.setUrl(Weburl);
                data.setIntro("点击查看详情");
                data.setPic("http://img.example/app/guide_page/app20170712032536.jpg");
                getPopupWindow("", "", data);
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
