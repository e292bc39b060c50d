/*
 * Loads the page given by the intent's "url" extra into a BridgeWebView, with an optional "title"
 * extra used as the header. The page can close the screen by calling the "AppClosePrice" bridge
 * handler. The web view reports load states through a range-change listener, which swaps between
 * the page and two error panels. The reload text reloads the page, and the back button finishes
 * the activity.
 */
package com.rennenex.car.ui.me;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.jsbridge.BridgeHandler;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.CallBackFunction;
import com.rennenex.car.jsbridge.DefaultHandler;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

public class InquirybasepriceActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webView;
    private RelativeLayout rl_neterror_404, rl_neterror_time_out;
    private Button btn_replace;
    private TextView tv_webview_reload;
    private RelativeLayout btn_back;
    /**
     * Both come from intent extras in init. A null title keeps the default header, and a null url
     * ends the activity.
     */
    private String title, url;


    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (title != null) {
            SetTitle(title);
        }

        // With no url, none of the views are looked up and no listeners are set, so the fields
        // stay null.
        if (url == null) {
            ToastUtils.showToast(mContext, "地址为空！");
            finish();
        } else {
            btn_replace = (Button) v(R.id.btn_replace);
            webView = (BridgeWebView) v(R.id.my_webview);
            rl_neterror_404 = (RelativeLayout) v(R.id.neterror_404);
            rl_neterror_time_out = (RelativeLayout) v(R.id.neterror_timeout);
            tv_webview_reload = (TextView) v(R.id.btn_reload);
            tv_webview_reload.setOnClickListener(this);
            btn_back = (RelativeLayout) v(R.id.btn_back);
            btn_back.setOnClickListener(this);

            // These settings are applied before loadUrl, so the first page load already has
            // JavaScript, DOM storage and the database enabled.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
            webView.getSettings().setJavaScriptEnabled(true);  //允许loadUrl（JavaScript）
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);//启用WebView的AppCache
            webView.getSettings().setDomStorageEnabled(true);   //开启本地DOM存储
            webView.getSettings().setDatabaseEnabled(true);
            webView.setDefaultHandler(new DefaultHandler());
            webView.loadUrl(url);

            // The load has already started here. With no available network the activity shows a
            // toast and finishes without registering the bridge handler or the state listener.
            if (!isNetworkConnected(InquirybasepriceActivity.this)) {
                Toast.makeText(InquirybasepriceActivity.this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Any call from the page to this handler closes the activity. Its data is only
                // logged.
                webView.registerHandler("AppClosePrice", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        LogUtils.d("AppClosePrice:" + data);
                        finish();
                    }
                });
                webView.setOnRangeChangeListener(new BridgeWebView.OnRangeChangeListener() {
                    @Override
                    public void onRangeChange(int code) {

                        // Code 12 hides the page and shows the timeout panel, and 11 hides it and
                        // shows the 404 panel. Code 9 changes nothing. Any other code shows the
                        // page again, makes reload clickable, stops the loading indicator and
                        // hides both panels.
                        if (code == 12) {
                            webView.setVisibility(View.GONE);
                            SetVisible(rl_neterror_time_out);
                            LogUtils.d("webViewTimeout");
                        } else if (code == 11) {
                            webView.setVisibility(View.GONE);
                            LogUtils.d("webView404");
                            SetVisible(rl_neterror_404);

                        } else if (code == 9) {
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            tv_webview_reload.setClickable(true);
                            closewbloding();
                            rl_neterror_time_out.setVisibility(View.GONE);
                            rl_neterror_404.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }

    }

    /**
     * Hides both panels before showing the given one, so at most one error panel is visible, then
     * stops the loading indicator.
     */
    private void SetVisible(View v) {
        rl_neterror_time_out.setVisibility(View.GONE);
        rl_neterror_404.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        closewbloding();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_webview;
    }

    /**
     * Returns true only when an active network exists and reports itself available. A null context
     * or no active network gives false.
     */
    @Override
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Reload stays unclickable until the listener reports a code other than 12, 11 or
                // 9, so further taps do nothing while the page reloads.
                ShowWbLoaing();
                tv_webview_reload.setClickable(false);
                webView.reload();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
