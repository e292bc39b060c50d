/*
 * Shows the page named by the "url" extra in a BridgeWebView, under a native title bar with
 * loading and error overlays and collection and share icons. init wires the views, stops without a
 * network, registers bridge handlers that open other activities, loads the page and calls
 * setTitle, which asks the page for title, car and share data. The collection icon and isadd are
 * set by collectlistener on load and flipped by listener after each toggle; title_bg picks the
 * icon variant. Cookies reported by the web view client are parsed by SaveCookieKV, two of them
 * persisted, and written back by updateCookies when the price inquiry returns 201. While isfinish
 * is false, back navigation asks the page first.
 */
package com.rennenex.car.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.jsbridge.BridgeHandler;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.BridgeWebViewClient;
import com.rennenex.car.jsbridge.CallBackFunction;
import com.rennenex.car.jsbridge.DefaultHandler;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CollectionPriseModel;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.requset.Request;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InqueryCarActivity extends BaseActivity implements View.OnClickListener{
	private TextView activitytitle;

	private Button btn;

	private BridgeWebView webView;

	private RelativeLayout rl_webloading;

	private RelativeLayout rl_neterror_404;

	private RelativeLayout rl_neterror_time_out;

	private TextView tv_webview_reload;

	private RelativeLayout btn_back;

	private ImageView img_collection,img_share,img_back;

	/**
	 * True until the page answers AppGetTitle in setTitle, and set true again on timeout or 404;
	 * while true, back closes the screen without asking the page.
	 */
	private boolean isfinish = true;

	private String url;

	private String title;

	private String func = "";

	private boolean iswebgo;

	/**
	 * Whether the current car is collected; set by collectlistener, passed to Request.CollectCar
	 * and flipped by listener after a successful toggle.
	 */
	boolean isadd = false;

	private SharePreferenceUtils utils;
	
	/**
	 * Rebuilt from scratch by SaveCookieKV on every cookie change; null until the first change,
	 * which updateCookies and GetCookieByKey check for.
	 */
	private HashMap<String, String> CookieMap;//当前存储

	private RelativeLayout top_relative;

	/**
	 * Background name sent by the page; "white" selects the "2" collection icons, any other value
	 * the plain ones.
	 */
	private String title_bg = "white";

	/**
	 * From the intent; selects the red title bar with light icons in onResume.
	 */
	private boolean iscarmodel;

	/**
	 * Reset to "" by setTitle and filled from the page's answer; collection and share clicks do
	 * nothing while either is empty.
	 */
	private String data_car_id,data_is_car;

	private ShareModel.Data sharedata;

	private View main_view_line;

	private LinearLayout ll_main;

	/**
	 * The web view starts GONE in init and is only revealed here, at progress 100, together with
	 * hiding the loading overlay.
	 */
	private WebChromeClient mywebChromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(com.tencent.smtt.sdk.WebView view,
				int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress>=100) {
				closewbloding();
				webView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onResume(){
		super.onResume();
		AppSetStory();
		if (IsNightFont.GetIsNight()) {
			if (iscarmodel) {
				img_collection.setBackgroundResource(R.mipmap.newcollect_icon);
				img_share.setBackgroundResource(R.mipmap.carshare_icon);
				top_relative.setBackgroundColor(getResources().getColor(R.color.main_red_night));
				activitytitle.setTextColor(getResources().getColor(R.color.white));
				img_back.setBackgroundResource(R.mipmap.return_icon);
			}else {
				img_collection.setBackgroundResource(R.mipmap.newcollect2_icon);
				img_share.setBackgroundResource(R.mipmap.carshare2_icon);
				top_relative.setBackgroundColor(getResources().getColor(R.color.black_dark));
				activitytitle.setTextColor(getResources().getColor(R.color.tv_black_title_night));
				img_back.setBackgroundResource(R.mipmap.forward_icon);
			}
			ll_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
			main_view_line.setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
			rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.black_dark));
			rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.black_dark));
			rl_webloading.setBackgroundColor(getResources().getColor(R.color.black_dark));
		}else {
			if (iscarmodel) {
				img_collection.setBackgroundResource(R.mipmap.newcollect_icon);
				img_share.setBackgroundResource(R.mipmap.carshare_icon);
				top_relative.setBackgroundColor(getResources().getColor(R.color.main_red));
				activitytitle.setTextColor(getResources().getColor(R.color.white));
				img_back.setBackgroundResource(R.mipmap.return_icon);
			}else {
				img_collection.setBackgroundResource(R.mipmap.newcollect2_icon);
				img_share.setBackgroundResource(R.mipmap.carshare2_icon);
				top_relative.setBackgroundColor(getResources().getColor(R.color.background_white));
				activitytitle.setTextColor(getResources().getColor(R.color.tv_white));
				img_back.setBackgroundResource(R.mipmap.forward_icon);
			}
			ll_main.setBackgroundColor(getResources().getColor(R.color.white));
			main_view_line.setBackgroundColor(getResources().getColor(R.color.listview_diver));
			rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.white));
			rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.white));
			rl_webloading.setBackgroundColor(getResources().getColor(R.color.main_background));
		}

	}
	/**
	 * Sends {"fontSize", "isNight"} as a JSON string to the page's AppSetStory handler; the reply
	 * is ignored, and a failing put only prints its stack trace.
	 */
	private void AppSetStory() {
		JSONObject story = new JSONObject();
		try {
			story.put("fontSize", IsNightFont.GetFontSizeValue());
			story.put("isNight", IsNightFont.GetNightValue());
			webView.callHandler("AppSetStory", story.toString(),new CallBackFunction() {
				
				@Override
				public void onCallBack(String data) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void init() {

		utils = SharePreferenceUtils.getInstance(mContext);
		iscarmodel = getIntent().getBooleanExtra("iscarmodel", false);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		if (title !=null) {
			SetTitle(title);
		}

		if (url !=null) {

			main_view_line = ((View)v(R.id.main_view_line));
			ll_main = ((LinearLayout)v(R.id.ll_main));
			rl_webloading = (RelativeLayout) v(R.id.rl_webloading);

			img_collection = (ImageView)v(R.id.img_collection);

			img_share = (ImageView)v(R.id.img_share);
			top_relative = ((RelativeLayout)v(R.id.top_relative));

			activitytitle = (TextView)v(R.id.activity_title);

			img_back = (ImageView)v(R.id.img_back);
			btn = (Button)v(R.id.btn_replace);

			ShowWbLoaing();
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
			webView = (BridgeWebView) v(R.id.my_webview);

			rl_neterror_404 = (RelativeLayout) v(R.id.neterror_404);
			rl_neterror_time_out = (RelativeLayout) v(R.id.neterror_timeout);
			tv_webview_reload = (TextView) v(R.id.btn_reload);
			tv_webview_reload.setOnClickListener(this);
			btn_back = (RelativeLayout) v(R.id.btn_back);
			btn_back.setOnClickListener(this);

			ShowWbLoaing();
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true); 
			webView.getSettings().setUseWideViewPort(true);//设定支持viewport
			webView.getSettings().setLoadWithOverviewMode(true);   //自适应屏幕
			// Kept hidden until mywebChromeClient sees progress 100, so a partly loaded page is
			// not shown.
			webView.setVisibility(View.GONE);	
			webView.setWebChromeClient(mywebChromeClient);
			webView.setDefaultHandler(new DefaultHandler());
			// Without an available network the screen closes before any handler is registered or
			// the page loaded.
			if (!isNetworkConnected(this)) {
				Toast.makeText(this, "网络不可用，请稍候再试", Toast.LENGTH_SHORT).show();
				finish();
				return ;
			} else {

				// Closing from the page steps back through web history first and finishes only at
				// its start.
				webView.registerHandler("AppClosePrice", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						LogUtils.d("AppClosePrice:"+ data);
						if (webView.canGoBack()) {
							webView.goBack();
						}else {
							finish();
						}
					}
				});
				webView.registerHandler("AppShowPic", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						LogUtils.d("AppShowPic:"+ data);
						startActivity(new Intent(InqueryCarActivity.this, PicShowActivity.class).putExtra("picdata", data));
					}
				});
				webView.registerHandler("AppAskLowprice", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						LogUtils.d("AppAskLowprice:"+ data);
						// Request code 101 is the one onActivityResult checks before refreshing
						// cookies.
						startActivityForResult(new Intent(InqueryCarActivity.this, InqueryPriceActivity.class).putExtra("inquerydata", data), 101);
					}
				});

				// Opens a link sent as JSON {url, type}. If url is present but type missing,
				// getString throws after setting url, type stays "" and the link opens in
				// WebADActivity; the page always gets "AppSetTitle:success".
				webView.registerHandler("AppSetTitle", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						LogUtils.d("AppSetTitle:"+ data);
						String url = "";
						String type = "";
						if (data!=null) {
							try {
								JSONObject js = new JSONObject(data);
								url = js.getString("url");
								type = js.getString("type");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!TextUtils.isEmpty(url)) {
							if (type.equals("story")) {
								Intent in = new Intent(mContext, ArticledDetailActivity.class);
								in.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
								in.putExtra("url", url);
								startActivity(in);
							}else if(type.equals("bseries")){
								Intent in;
								// A "bseries" link containing both "/ina_app/" and "/model/" opens
								// ModelCarActivity; any other opens a new InqueryCarActivity.
								if (url.contains("/ina_app/")&&url.contains("/model/")) {
									in = new Intent(mContext, ModelCarActivity.class);
									in.putExtra("iscarmodel", true);
								}else {
									in = new Intent(mContext, InqueryCarActivity.class);
								}
								in.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
								in.putExtra("url", url);
								startActivity(in);
							}else {
								startActivity(new Intent(InqueryCarActivity.this, WebADActivity.class)
								.putExtra("title", "is_ad").putExtra("url", url)
								.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						}
						function.onCallBack("AppSetTitle:success");
					}
				});
				// Code 12 shows the timeout overlay, 11 the 404 overlay, 9 the loading overlay;
				// any other code hides both error overlays and re-enables the reload button
				// disabled on click.
				webView.setOnRangeChangeListener(new BridgeWebView.OnRangeChangeListener() {

					@Override
					public void onRangeChange(int code) {
						if(code == 12) {
							isfinish = true;
							SetVisible(rl_neterror_time_out);
							LogUtils.d("webViewTimeout");
						}else if(code == 11) {
							isfinish = true;
							LogUtils.d("webView404");
							SetVisible(rl_neterror_404);
						}else if(code ==9) {
							ShowWbLoaing();
						}else {
							LogUtils.d("code = ",code);
							LogUtils.d("webView.getUrl()====" + webView.getUrl());
							tv_webview_reload.setClickable(true);
							closewbloding();
							rl_neterror_time_out.setVisibility(View.GONE);
							rl_neterror_404.setVisibility(View.GONE);
						}

					}
				});
				// Each reported cookie string replaces CookieMap wholesale.
				webView.setOnCookieChangeListener(new BridgeWebViewClient.OnCookieChangeListener() {

					@Override
					public void onThumbChange(String cookieString) {
						SaveCookieKV(cookieString);
					}


				});
				webView.loadUrl(url);
				// Runs right after loadUrl; the page's answers arrive later through callbacks.
				setTitle();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the inquiry started by AppAskLowprice (101) returning 201 refreshes cookies.
		if (requestCode == 101&&resultCode == 201) {
			updateCookies();
		}


	}


	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_inquiry_price;
	}

	@Override
	protected void initSaveInstance(Bundle bundle) {

	}
	/**
	 * Copies the stored basename and basephone into CookieMap and sets each non-empty one as a
	 * cookie for m.carnews.example, then syncs. Does nothing until SaveCookieKV has built a
	 * non-empty map.
	 */
	protected void updateCookies() {//更新cookie
		if (CookieMap!=null&&!CookieMap.isEmpty()) {
			String basephone = utils.getString("basecookie", "basephone", "");
			String basename = utils.getString("basecookie", "basename", "");

			CookieMap.put("basename", basename);
			CookieMap.put("basephone", basephone);
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			if (!TextUtils.isEmpty(basename)) {
				cookieManager.setCookie("m.carnews.example", "basename=" + basename);//第一个参数是域，第二个参数key=value格式的cookie
			}
			if (!TextUtils.isEmpty(basephone)) {
				cookieManager.setCookie("m.carnews.example", "basephone=" + basephone);//第一个参数是域，第二个参数key=value格式的cookie
			}
			CookieSyncManager.getInstance().sync();
		}
	}
	/**
	 * CookieMap must be non-null. Each entry becomes key=value followed by "cook;", then the last
	 * two characters are cut: {a=1} gives "a=1cook;" and then "a=1coo".
	 */
	private String getCookie(){
		String tag="";
		for(String key:CookieMap.keySet()){
			tag+=key+"="+ CookieMap.get(key)+"cook;";
		}
		if(!tag.equals("")){
			tag=tag.substring(0,tag.length()-2);
		}
		return tag;
	}

	/**
	 * Hides both error overlays before showing v, so at most one is visible, and drops the loading
	 * overlay.
	 */
	private void SetVisible(View v){
		rl_neterror_time_out.setVisibility(View.GONE);
		rl_neterror_404.setVisibility(View.GONE);

		v.setVisibility(View.VISIBLE);
		closewbloding();
	}

	@Override
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Same back flow as onKeyDown.
		case R.id.btn_back:
			if (!isfinish) {
				// "IsFirst" asks the page whether it is on its first view: "yes" closes, otherwise
				// web history steps back if it can.
				webView.callHandler("AppGetTitle", "IsFirst",new CallBackFunction() {

					@Override
					public void onCallBack(String data) {

						if (data.equals("yes")) {
							finish();
						}
						else {
							if(webView.canGoBack()){
								webView.goBack();
							}else {
								finish();
							}
						}

					}
				}	
						);
			}else {
				finish();
			}
			break;
		case R.id.img_collection:
			// Toggles using the current isadd; the outcome is handled by listener.
			if (!TextUtils.isEmpty(data_car_id)&&!TextUtils.isEmpty(data_is_car)) {
				Request.CollectCar(data_car_id,isadd,data_is_car,listener);
			}
			break;
		case R.id.img_share:
			if (!TextUtils.isEmpty(data_car_id)&&!TextUtils.isEmpty(data_is_car)) {
				if (sharedata!=null) {
					// Only once AppGetShared has produced share data.
					getPopupWindow(null, null, sharedata);
				}
			}
			break;
		case R.id.btn_reload:
			ShowWbLoaing();
			// Stays unclickable until the range listener reports a code other than 9, 11 or 12.
			tv_webview_reload.setClickable(false);
			webView.reload();
			break;
		default:
			break;

		}

	}
	/**
	 * Handles the collection toggle. On code 200 it toasts, swaps the icon by title_bg and flips
	 * isadd; other codes toast the server message, an unparsable reply a generic error, and
	 * failures are only logged.
	 */
	HttpRequestListener listener = new HttpRequestListener(){

		@Override
		public void onSuccess(String result) {
			LogUtils.d("onSuccess" + result);
			BaseMessageModel model = HttpUtils.getBaseModel(result);
			if (model == null) {
				ToastUtils.showToast(mContext, "服务器返回数据异常！");
			} else if (model.getCode() == 200) {
				if (!isadd) {
					ToastUtils.showToast(mContext, "收藏成功!");
					if (title_bg.equals("white")) {
						img_collection.setBackgroundResource(R.mipmap.newcollect2_selected_icon);
					}else {
						img_collection.setBackgroundResource(R.mipmap.newcollect_selected_icon);
					}
				}else {
					ToastUtils.showToast(mContext, "取消成功!");
					if (title_bg.equals("white")) {
						img_collection.setBackgroundResource(R.mipmap.newcollect2_icon);
					}else {
						img_collection.setBackgroundResource(R.mipmap.newcollect_icon);
					}
				}
				isadd = !isadd;
			} else {
				ToastUtils.showToast(mContext, model.getMessage());
			}
		}

		@Override
		public void onFailure(int errCode, String reason) {
			LogUtils.d("reason：" + reason);
		}
	};


	/**
	 * Handles the initial collection lookup: iscollection "yes" sets isadd true with the selected
	 * icon, anything else false with the plain icon.
	 */
	HttpRequestListener collectlistener = new HttpRequestListener() {

		@Override
		public void onSuccess(String result) {
			LogUtils.d("onSuccess" + result);
			CollectionPriseModel model = HttpUtils.GetCollectionPriseModel(result);
			if (model != null) {
				if (model.getCode() == 200) {
					if (model.getData().getIscollection().equals("yes")) {
						isadd = true;
						if (title_bg.equals("white")) {
							img_collection.setBackgroundResource(R.mipmap.newcollect2_selected_icon);
						}else {
							img_collection.setBackgroundResource(R.mipmap.newcollect_selected_icon);
						}
					}else {
						isadd = false;
						if (title_bg.equals("white")) {
							img_collection.setBackgroundResource(R.mipmap.newcollect2_icon);
						}else {
							img_collection.setBackgroundResource(R.mipmap.newcollect_icon);
						}
					}
				}else {
					ToastUtils.showToast(mContext, model.getMessage());
				}
			}
		}

		@Override
		public void onFailure(int errCode, String reason) {
			LogUtils.d("reason:" + reason);
		}
	};
	/**
	 * Clears the car fields and sets isfinish before the two page queries, so a page that never
	 * answers leaves collection and share inactive and back closing directly.
	 */
	private void setTitle() {
		data_car_id = "";
		data_is_car = "";
		isfinish = true;
		webView.callHandler("AppGetTitle", "IsSettitle",new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				// Any answer means the page takes part in back navigation.
				isfinish = false;
				String title = "";
				String background = "";
				try {
					JSONObject jsondata = new JSONObject(data);
					// getString throws on a missing key, skipping the rest of the block including
					// the car fields; the optString reads do not throw.
					title = jsondata.getString("title");
					background = jsondata.getString("background");
					// read but unused; a missing key is no error
					jsondata.optString("right_text");
					jsondata.optString("right_text_color");
					jsondata.optString("right_text_func");

					// Read before data_car_id, so a missing data_car_id leaves data_is_car set but
					// the id "".
					data_is_car = jsondata.getString("data_is_car");
					data_car_id = jsondata.getString("data_car_id");
					if (!TextUtils.isEmpty(data_car_id)) {
						img_collection.setClickable(true);
						img_collection.setAlpha(1.0F);
						// The answer arrives in collectlistener, which sets isadd and the icon.
						Request.GetCollectData(data_car_id,data_is_car,collectlistener);
					}
					// && binds tighter than ||, so this reads (non-empty and "bseries") or
					// "model"; only those two values show the icons.
					if (!TextUtils.isEmpty(data_is_car)&&data_is_car.equals("bseries")||data_is_car.equals("model")) {
						img_collection.setVisibility(View.VISIBLE);
						img_share.setVisibility(View.VISIBLE);
					}else {
						img_collection.setVisibility(View.GONE);
						img_share.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Title and title_bg change only when both values are non-empty; the new title_bg
				// affects icons set afterwards.
				if (!TextUtils.isEmpty(background)&&!TextUtils.isEmpty(title)) {

					activitytitle.setText(title);
					title_bg = background;
				}
			}
		}	
				);
		// Share is enabled only when parsing yields data with a title; otherwise a failure toast
		// is shown.
		webView.callHandler("AppGetShared", "",new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				sharedata = HttpUtils.getSharedate(data);
				if (sharedata != null&& sharedata.getTitle() != null) {
					img_share.setClickable(true);
					img_share.setAlpha(1.0F);
				}else {
					ToastUtils.showToast(mContext, "获取分享信息失败！");
				}



			}
		}	
				);

	}
	/**
	 * Splits on ";" and each item at its first "="; names are trimmed, values not, and items
	 * without "=" are skipped. "a=1; basename=x" gives {a:"1", basename:"x"}, and basename is also
	 * saved under "basecookie". An empty string leaves an empty map.
	 */
	private void SaveCookieKV(String Cookiestr){
		CookieMap = new HashMap<String, String>();
		String cookieName = "";
		String cookieValue = "";
		if (!TextUtils.isEmpty(Cookiestr)) {
			String[] cookies = Cookiestr.split(";");
			for(int i =0;i<cookies.length;i++){
				String item = cookies[i];
				int index = item.indexOf("=");
				if (index < 0) {
					continue;
				}
				cookieName = item.substring(0, index).trim();
				cookieValue = item.substring(index + 1);
				CookieMap.put(cookieName, cookieValue);
				if (cookieName.equals("basename")||cookieName.equals("basephone")) {
					utils.saveString("basecookie", cookieName, cookieValue);
				}
			}
		}

	}
	/**
	 * "" when the map is null or empty; otherwise HashMap.get, which is null for an absent key.
	 */
	private String GetCookieByKey(String cookiekey){
		if (CookieMap!=null&&!CookieMap.isEmpty()) {
			return CookieMap.get(cookiekey);
		}else {
			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isfinish) {
				webView.callHandler("AppGetTitle", "IsFirst",new CallBackFunction() {

					@Override
					public void onCallBack(String data) {

						if (data.equals("yes")) {
							finish();
						}
						else {
							if(webView.canGoBack()){
								webView.goBack();
							}else {
								finish();
							}
						}

					}
				}	
						);
			}else {
				finish();
			}
			return false;
		}else {
			return false;
		}
	}

}
