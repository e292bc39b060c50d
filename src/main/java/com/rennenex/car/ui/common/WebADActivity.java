/*
 * Shows a web page from the "url" intent extra in an X5 WebView, with reload, back, share and
 * fullscreen video. initWebView configures the view, then a background thread sends a HEAD request
 * and posts the outcome to handler. A 404 shows the not-found panel; any other result, including
 * -1 for a failed request, loads the page. Page callbacks drive the rest: onPageStarted clears
 * isERROR, onReceivedError sets it and shows the timeout panel, and onPageFinished posts 110 so
 * that handler hides the loading view and the panels only when no error was seen. The title starts
 * from the "title" extra and is replaced by the page's own title once loading finishes.
 */
package com.rennenex.car.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebADActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private boolean mIsLoadResource;
    private String Weburl, title;

    private RelativeLayout rl_neterror_404, rl_neterror_time_out;
    private TextView tv_webview_reload;

    private RelativeLayout btn_back;
    /**
     * True from an onReceivedError until the next onPageStarted. While it is set, message 110 does
     * not hide the error panel.
     */
    private boolean isERROR;
    private ImageView img_share;
    private View customView;
    /**
     * Callback for the current fullscreen view, which is told when that view has been removed.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    /**
     * Colours both error panels for night or day mode. It relies on initWebView having assigned
     * those panels.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(IsNightFont.GetIsNight()){
            rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.black_dark));
        }else {
            rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.white));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
    /**
     * Appends semicolon-separated app fields to the engine's default agent string: an INA_APP
     * marker, the version code, the night flag and the font size.
     */
    private void SetUserAgent(){
        String agent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(agent+";INA_APP;VersionCode="+ PackageUtils.getInstance(mContext).getMyApplicationVersionCode()+";isNight="+IsNightFont.GetNightValue()+";fontSize="+IsNightFont.GetFontSizeValue());
    }
    @Override
    protected void init() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Hide the "QQ浏览器" view added by the X5 browser
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout change, so the matching view is hidden again whenever it
                // reappears; only the first match is hidden.
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView != null && outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }


            }
        });
        webView = (WebView) findViewById(R.id.my_webview);
        initWebView();
        // Runs after initWebView, and the page itself loads only later, when handler receives 101
        // on the main thread. The agent is therefore already in place for the first request.
        SetUserAgent();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_video;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaves only the given error panel visible and ends the loading indicator.
     */
    private void SetVisible(View view) {
        rl_neterror_time_out.setVisibility(View.GONE);
        rl_neterror_404.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        closewbloding();
    }

    public void initWebView() {
        title = getIntent().getStringExtra("title");
        Weburl = getIntent().getStringExtra("url");

        if(!TextUtils.isEmpty(title)){
            SetTitle(title);
        }

        // Only a null url aborts; an empty string passes on to the HEAD check.
        if (Weburl == null) {
            ToastUtils.showToast(mContext, "地址为空");
            finish();
            return;
        } else {
            LogUtils.d("url:"+Weburl);
        }


        img_share = (ImageView) v(R.id.img_share);
        ShowWbLoaing();
        webView = (WebView) v(R.id.my_webview);
        rl_neterror_404 = (RelativeLayout) v(R.id.neterror_404);
        rl_neterror_time_out = (RelativeLayout) v(R.id.neterror_timeout);
        tv_webview_reload = (TextView) v(R.id.btn_reload);
        tv_webview_reload.setOnClickListener(this);
        btn_back = (RelativeLayout) v(R.id.btn_back);
        btn_back.setOnClickListener(this);
        img_share.setOnClickListener(this);

        WebSettings settings = webView.getSettings();

        // JavaScript and DOM storage on, file access off, wide viewport fitted to the screen, zoom
        // allowed, and no cache, so each load goes to the network.
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);

        settings.setAllowFileAccess(false);

        settings.setSupportZoom(true);

        settings.setLoadWithOverviewMode(true);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Network I/O must stay off the main thread, so the message carries the result back to
        // handler. Only 404 blocks loading: for example, 200, 500 or -1 all give 101 and load the
        // page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                if (getRespStatus(Weburl) == 404) {
                    msg.what = 404;
                } else {
                    msg.what = 101;
                }
                handler.sendMessage(msg);
            }
        }).start();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    LogUtils.d("url"+url);
                    // Other schemes, such as tel: or mailto:, go to the system through
                    // ACTION_VIEW. If no app handles them, the exception is swallowed, and
                    // returning true still keeps the view from loading them.
                    if(url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, final int errorCode, final String description, final String failingUrl) {
                LogUtils.d("errorCode：" + errorCode + "====description:" + description);
                // The flag is set before SetVisible, so a later 110 message leaves the timeout
                // panel showing.
                isERROR = true;
                SetVisible(rl_neterror_time_out);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Reset on each navigation, so an error from an earlier page does not carry over.
                mIsLoadResource = false;
                isERROR = false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Overwrites title with the page's title, then posts 110 so that handler does the
                // final clean-up of the UI.
                title = webView.getTitle();
                SetTitle(title);
                handler.sendEmptyMessage(110);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load rather than proceeding.
                sslErrorHandler.cancel();
            }


            // 通知应用程序网页上的一个资源被加载了
            @Override
            public void onLoadResource(WebView webView, String s) {
                mIsLoadResource = true;
                super.onLoadResource(webView, s);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Hides the loading view at full progress, separately from the 110 message.
                if (newProgress >= 100) {
                    closewbloding();
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Fullscreen video covers the screen in landscape, and onHideCustomView takes it
                // away, tells the page and switches back to portrait.
                customView = view;
                WebADActivity.this.customViewCallback = customViewCallback;
                ((FrameLayout) findViewById(android.R.id.content)).addView(view);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // The check covers a hide with no view shown; orientation is reset to portrait in
                // either case.
                if (customView != null) {
                    ((FrameLayout) findViewById(android.R.id.content)).removeView(customView);
                    customView = null;
                    customViewCallback.onCustomViewHidden();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        });

    }

    /**
     * Created on the main thread during construction, so all cases run there. 404 and 101 come
     * from the HEAD thread and 110 from onPageFinished; any other code also takes the last branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 404) {
                SetVisible(rl_neterror_404);
                webView.stopLoading();
            } else if (msg.what == 101) {
                webView.loadUrl(Weburl);
            } else if (!isERROR) {
                closewbloding();
                rl_neterror_time_out.setVisibility(View.GONE);
                rl_neterror_404.setVisibility(View.GONE);
                // Falls back to the page's own title when title is null or empty.
                if(title!=null){

                    if (TextUtils.isEmpty(title)) {
                        SetTitle(webView.getTitle());
                    }
                }else {
                    SetTitle(webView.getTitle());
                }




            }
        }
    };

    /**
     * Returns -1 when the url is no valid URI or the request throws IOException; otherwise it
     * returns the HTTP status code.
     */
    private int getRespStatus(String sURL) {
        // Stays -1 when the HttpHead constructor or execute throws. The call blocks its thread
        // until the request ends, which is why it runs only on the background thread.
        int code = -1;
        try {
            HttpHead httpHead = new HttpHead(sURL);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpHead);
            code = httpResponse.getStatusLine().getStatusCode();
        } catch (IOException | IllegalArgumentException e) {
        }
        return code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_reload:
                ShowWbLoaing();
                // Reload shows the loading view again, and the page callbacks then set or clear
                // isERROR as on the first load.
                webView.reload();
                break;
            case R.id.img_share:
                //分享
                ShareModel shareModel = new ShareModel();
                // Share uses the current page title and the original url, with a fixed intro and a
                // fixed picture, and hands them to BaseActivity's share sheet.
                ShareModel.Data data = shareModel.getData();
                data.setTitle(title);
                data.setUrl(Weburl);
                data.setIntro("点击查看详情");
                data.setPic("http://img.example/app/guide_page/app20170712032536.jpg");
                getPopupWindow("","",data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base teardown so that it releases its resources when
        // the activity goes away.
        webView.destroy();
    }




}
