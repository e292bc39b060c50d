/*
 * Plays a video page in a JavaScript-bridged web view, reading url, title and an optional video id
 * from the intent. With no url it shows a toast and finishes before any view is bound. Otherwise
 * it binds the views, enables script, storage and file access, and loads the page. If the device
 * is offline it shows a toast and finishes; if online it attaches a range-change listener. Clicks
 * handle back, reload and share.
 */
package com.rennenex.car.ui.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.DefaultHandler;
import com.rendavel.projectutils.toast.ToastUtil;

public class VideoDetailCarActivity extends BaseActivity implements
		OnClickListener {

	BridgeWebView webView;
	ProgressBar progressBar;
	RelativeLayout errorView404;
	RelativeLayout errorViewTimeout;
	private TextView reloadButton;
	private RelativeLayout backButton;
	private String url, title, videoId;
	private ImageView shareImage;
	/**
	 * Share type sent with videoId; it stays at this default unless a share happens without a
	 * video id, which switches it to "active".
	 */
	private String videoType = "vedio";

	@Override
	protected void initContent(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_webview;
	}

	@Override
	protected void initData() {

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		videoId = getIntent().getStringExtra("videoid");
		if (title != null) {
			setTitleText(title);
		}
		if (url == null) {

			// Finishing here skips every findView call, so all view fields stay null for this
			// instance.
			ToastUtil.showShort(context, "视频地址为空");
			finish();
		} else {

			shareImage = (ImageView) findView(R.id.img_share);
			progressBar = (ProgressBar) findView(R.id.main_progressbar);

			webView = (BridgeWebView) findView(R.id.my_webview);

			errorView404 = (RelativeLayout) findView(R.id.neterror_404);
			errorViewTimeout = (RelativeLayout) findView(R.id.neterror_timeout);
			reloadButton = (TextView) findView(R.id.btn_reload);
			reloadButton.setOnClickListener(this);
			backButton = (RelativeLayout) findView(R.id.btn_back);
			backButton.setOnClickListener(this);
			shareImage.setOnClickListener(this);

			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccess(true);
			webSetting.setAppCacheEnabled(true);
			webSetting.setDomStorageEnabled(true);
			webSetting.setDatabaseEnabled(true);
			webView.setDefaultHandler(new DefaultHandler());

			// The page starts loading before connectivity is checked, as in the other web screens.
			webView.loadUrl(url);

			if (!isNetworkAvailable(this)) {
				Toast.makeText(this, "网络不可用，请稍候再试", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {

				webView.setOnRangeChangeListener(new VideoRangeChangeListener(this));
			}

		}

	}

	private void showContentView(View view) {
		errorViewTimeout.setVisibility(View.GONE);
		errorView404.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			finish();

			// falls through to the reload case
		case R.id.btn_reload:

			// The page is hidden while reloading, leaving the progress bar visible; the 404 panel
			// is not touched here, only the timeout panel.
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			errorViewTimeout.setVisibility(View.GONE);
			webView.reload();

			break;
		case R.id.img_share:
			// With no "videoid" extra, the page url itself is shared as type "active"; for
			// example, launched with only a url, the first share calls share(url, "active").
			// Because videoId is then non-null, later taps reuse those values without rechecking.
			if (videoId == null && url != null) {
				videoType = "active";
				videoId = url;
			}
			share(videoId, videoType);

			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for a null context or no active network; otherwise the active network's
	 * isAvailable() result.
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

}
