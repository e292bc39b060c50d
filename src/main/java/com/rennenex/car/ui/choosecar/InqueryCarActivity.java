/*
 * Shows a web page with a JavaScript bridge, taking the page address and title from the launching
 * intent. initData binds the views, turns on script, storage and file access, and loads the page.
 * It then checks connectivity: offline, it shows a toast and finishes; online, it registers the
 * "AppClosePrice" and "AppSetTitle" handlers and a range-change listener. While isFirst is true,
 * back closes the screen; otherwise back asks the page through "AppGetTitle". resetFirstState sets
 * isFirst back to true and asks the page through the same handler.
 */
package com.rennenex.car.ui.choosecar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.DefaultHandler;

public class InqueryCarActivity extends BaseActivity implements OnClickListener {

	BridgeWebView webView;
	ProgressBar progressBar;
	RelativeLayout errorView404;
	RelativeLayout errorViewTimeout;
	TextView reloadButton;
	private RelativeLayout backButton;
	private String url, title;
	Button replaceButton;
	TextView titleView;
	RelativeLayout topBar;
	ImageView backImage;
	/**
	 * While true, the back button finishes the activity without consulting the page;
	 * resetFirstState puts it back to true.
	 */
	boolean isFirst = true;
	private boolean reloadPending;
	String currentTitle = "";

	@Override
	protected void initContent(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_inquiry_price;
	}

	@Override
	protected void initData() {

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		if (title != null) {
			setTitleText(title);
		}
		// View lookups, listeners, web settings and the page load all happen only when a url extra
		// is present; without one the screen sets at most the title and leaves every view field
		// null.
		if (url != null) {
			topBar = (RelativeLayout) findView(R.id.top_relative);
			titleView = (TextView) findView(R.id.activity_title);
			backImage = (ImageView) findView(R.id.img_back);

			replaceButton = (Button) findView(R.id.btn_replace);
			progressBar = (ProgressBar) findView(R.id.main_progressbar);
			replaceButton.setOnClickListener(new ReplaceClickListener(this));

			webView = (BridgeWebView) findView(R.id.my_webview);

			errorView404 = (RelativeLayout) findView(R.id.neterror_404);
			errorViewTimeout = (RelativeLayout) findView(R.id.neterror_timeout);
			reloadButton = (TextView) findView(R.id.btn_reload);
			reloadButton.setOnClickListener(this);
			backButton = (RelativeLayout) findView(R.id.btn_back);
			backButton.setOnClickListener(this);
			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccess(true);
			webSetting.setAppCacheEnabled(true);
			webSetting.setDomStorageEnabled(true);
			webSetting.setDatabaseEnabled(true);
			webView.setDefaultHandler(new DefaultHandler());

			// The load is requested before the connectivity check, so on an offline device a load
			// has already started when finish() runs.
			webView.loadUrl(url);
			boolean isNetworkAvailable = isNetworkAvailable(this);
			if (!isNetworkAvailable) {
				Toast.makeText(this, "网络不可用，请稍候再试", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				// Bridge handlers and the range listener are attached only on the online path.
				webView.registerHandler("AppClosePrice", new ClosePriceHandler(this));
				webView.registerHandler("AppSetTitle", new SetTitleHandler(this));

				webView.setOnRangeChangeListener(new InquiryRangeChangeListener(this));
			}
		}
	}

	/**
	 * Hides both error panels and the progress bar and makes the given view visible, so exactly
	 * one content view remains on screen.
	 */
	private void showContentView(View view) {
		errorViewTimeout.setVisibility(View.GONE);
		errorView404.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// The reload button stays non-clickable after this point, so repeated taps cannot
			// queue several reloads while one is in progress.
			progressBar.setVisibility(View.VISIBLE);
			reloadButton.setClickable(false);
			webView.reload();
			break;

		case R.id.btn_back:

			// Once the page is past its first state, the back decision is left to the page's
			// "AppGetTitle" handler, with IsFirstCallBack receiving the answer.
			if (!isFirst) {

				webView.callHandler("AppGetTitle", "IsFirst", new IsFirstCallBack(this));

			} else {

				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it returns
	 * the active network's isAvailable() result.
	 */
	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Marks the screen as back at its first state, so the next back press finishes directly, then
	 * asks the page through "AppGetTitle" with "IsSettitle".
	 */
	final void resetFirstState() {
		isFirst = true;
		webView.callHandler("AppGetTitle", "IsSettitle", new IsSetTitleCallBack(this));

	}

}
