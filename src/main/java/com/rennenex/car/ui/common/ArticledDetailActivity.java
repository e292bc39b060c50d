/*
 * Shows one article in a JavaScript-bridged web view and surrounds it with native controls for
 * liking, collecting, sharing, commenting, font size and day/night mode. init binds the views,
 * registers the bridge handlers the page calls, and loads the URL from the intent. When the page
 * reports success, setTopData asks the page for the article's details and stores them in model.
 * GetCollectData and checkNewsComments then fill the like, collect and comment state and the
 * comment marquee. Like counts and comment counts come back through sticky EventBus events, which
 * are filtered by story id, and display preferences are kept in the SPArticleSet preference file.
 */
package com.rennenex.car.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.jsbridge.BridgeHandler;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.CallBackFunction;
import com.rennenex.car.jsbridge.DefaultHandler;
import com.rennenex.car.model.ArticledModel;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CollectionPriseModel;
import com.rennenex.car.model.FocusCommentModel;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.myinterface.ResponseOnTouch;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.internetcafes.NetCarShowActivity;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.messages.MessageEvent;
import com.rennenex.car.ui.messages.UpDatePriseEvent;
import com.rennenex.car.view.CustomSeekbar;
import com.rennenex.car.view.UPMarqueeView;
import com.rennenex.car.view.button.LikeButton;
import com.rennenex.car.view.button.OnLikeListener;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the bottom bar buttons, and it receives the font-size
 * slider's touch callback through ResponseOnTouch.
 */
public class ArticledDetailActivity extends BaseActivity implements View.OnClickListener,ResponseOnTouch{

    /**
     * The bridge web view carries both directions of traffic: the page calls the handlers
     * registered in init, and the activity calls AppSetArticledDetails and AppSetStory on the
     * page.
     */
    private BridgeWebView webView;
    private ImageView btn_collect;
    private ImageView btn_share;
    /**
     * The tag of this button holds "100" when the story is liked and "101" when it is not; a null
     * tag is treated the same as "101".
     */
    private LikeButton btn_prise;
    private RelativeLayout top_title;
    private TextView tv_time;
    private TextView tv_author;
    private TextView tv_from;
    private TextView tv_comment;
    private TextView tv_commetn_count;
    private TextView tv_like_count;
    private ImageView img_private;
    /**
     * Set only from the "url" intent extra in init, after which a version query parameter is
     * appended before loading.
     */
    private String url;
    private String title;
    private LinearLayout ll_top;
    private LinearLayout ll_bottom;
    private TextView tv_webview_reload;
    private RelativeLayout rl_neterror_404;
    private RelativeLayout rl_neterror_time_out;
    private RelativeLayout rl_ad_img;
    private RelativeLayout rl_webloading;
    private DraweeView image_view;
    /**
     * Holds the article details the page returned; it is null until the bridge answers, and every
     * action that needs a story id checks it first.
     */
    private ArticledModel model;
    /**
     * Holds the like and collection state from the server; comment-list navigation requires both
     * this and model to be non-null.
     */
    private CollectionPriseModel priseModel;
    /**
     * Share data from the collection query, used by the share button; the AppStoryShare bridge
     * handler parses its own copy instead.
     */
    private ShareModel.Data sharedata;
    /**
     * Updated only by onMessageEvent for the current story, and passed on to the comment list
     * screen.
     */
    private String commentCount;
    /**
     * Comes from the "isnetcafeshow" extra; when true, successful likes and collections also set
     * static flags on NetCarShowActivity.
     */
    private boolean isNetCafe;
    private FrameLayout fl_commetn_count;
    private SharePreferenceUtils utils;
    /**
     * Name of the preference file that stores "fontSize" and "isNight"; initMyPopuptWindow,
     * AppSetStory and the day/night toggle all read it.
     */
    public static String SPArticleSet = "sparticleset";
    /**
     * Created lazily by initMyPopuptWindow; closeArticle_set_pop sets it back to null, so the next
     * open rebuilds it from the saved preferences.
     */
    private PopupWindow Article_set_pop;
    private CustomSeekbar seekBar;
    private ImageView img_more;
    private LinearLayout ll_marquee;
    private UPMarqueeView tv_marquee;
    /**
     * Text of each new-comment item shown in the marquee, rebuilt on every successful
     * checkNewsComments call.
     */
    private List<String> FocusData;
    private ImageView iv_count_bg;
    private View bottom_line;
    private LinearLayout main_rl;
    private RelativeLayout fl_container;


    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    /**
     * Dims the activity window to 70% opacity while the settings popup is shown at the bottom of
     * main_rl; the popup's dismiss listener restores full opacity.
     */
    public void getMyPopupWindow() {
        if (Article_set_pop==null){
            initMyPopuptWindow();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        Article_set_pop.showAtLocation(main_rl, Gravity.BOTTOM,0,0);
    }

    /**
     * Reapplying the theme on every resume picks up a day/night change made on another screen
     * while this one was paused.
     */
    @Override
    public void onResume(){
        super.onResume();
        SetModel();
    }

    /**
     * Recolors the status bar, header, bottom bar, error and loading panels and icons from
     * IsNightFont. It then tells the page the matching mode through AppSetStory, which also saves
     * it. The empty font argument makes AppSetStory resend the saved font size unchanged.
     */
    private void SetModel(){
        if (!IsNightFont.GetIsNight()){
            // Setting the status bar color needs API 21 or later, so older devices keep their
            // default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red));
            }
            top_title.setBackgroundColor(getResources().getColor(R.color.main_red));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.car_filter_button_unpressed));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last));
            webView.setBackgroundColor(getResources().getColor(R.color.white));
            fl_container.setBackgroundColor(getResources().getColor(R.color.white));
            bottom_line.setBackgroundColor(getResources().getColor(R.color.listview_diver));
            rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.white));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.white));
            rl_webloading.setBackgroundColor(getResources().getColor(R.color.main_background));
            ll_marquee.setBackgroundColor(getResources().getColor(R.color.tv_marquee_bg));
            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.drawable.articlethumbs2_normal_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_icon));
            AppSetStory("","day");
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red_night));
            }
            top_title.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.black_dark));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item_night));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red_night));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment_night));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last_night));
            fl_container.setBackgroundColor(getResources().getColor(R.color.black_light));
            webView.setBackgroundColor(getResources().getColor(R.color.black_light));
            bottom_line.setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
            rl_neterror_404.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_neterror_time_out.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_webloading.setBackgroundColor(getResources().getColor(R.color.black_dark));
            ll_marquee.setBackgroundColor(getResources().getColor(R.color.tv_marquee_bg_night));
            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.drawable.articlethumbs2_night_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_night_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_night_icon));
            AppSetStory("","night");
        }
    }
    /**
     * Builds the settings popup: a three-step font slider initialized from the saved "fontSize", a
     * cancel button, and a day/night switch initialized from the saved "isNight". The slider's
     * position maps to the stored values as 0 for "ina_small", 1 for "ina_silde" and 2 for
     * "ina_big"; onTouchResponse uses the same mapping in reverse.
     */
    protected void initMyPopuptWindow() {
        View Article_set_pop_view = getLayoutInflater().inflate(R.layout.pop_articleset, null, false);
        Article_set_pop = new PopupWindow(Article_set_pop_view, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
        seekBar = (CustomSeekbar) Article_set_pop_view.findViewById(R.id.myCustomSeekBar);

        // 设置显示的数值区间片段
        ArrayList<String> volume_sections = new ArrayList<String>();
        volume_sections.add("小");
        volume_sections.add("中");
        volume_sections.add("大");

        seekBar.initData(volume_sections);
        // A missing preference defaults to "ina_silde", so a first run shows the middle step; any
        // other stored value leaves the slider at its own default.
        if (utils.getString(SPArticleSet, "fontSize", "ina_silde").equals("ina_silde")){
            seekBar.setProgress(1);
        }else if (utils.getString(SPArticleSet, "fontSize", "ina_silde").equals("ina_small")){
            seekBar.setProgress(0);
        }else if (utils.getString(SPArticleSet, "fontSize", "ina_silde").equals("ina_big")){
            seekBar.setProgress(2);
        }
        // Slider touches arrive in onTouchResponse, which saves the new size and pushes it to the
        // page.
        seekBar.setResponseOnTouch(this);


        ((TextView)Article_set_pop_view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeArticle_set_pop();
            }
        });
        ImageView img = (ImageView) Article_set_pop_view.findViewById(R.id.img_day_night);
        // Flips the saved mode. "day" becomes night and anything else becomes day. The toggle
        // updates the application-wide flag, tells the page, recolors the popup, deletes the cache
        // files older than now, and finally calls SetModel to recolor the activity itself.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utils.getString(SPArticleSet, "isNight","day").equals("day")){
                    ((ImageView)v).setBackgroundResource(R.mipmap.nightswitch_icon);
                    BaseApplication.updateNightMode(true);
                    AppSetStory("","night");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(getResources().
                            getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(getResources().
                            getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().
                            getColor(R.color.black_light));
                }else{
                    BaseApplication.updateNightMode(false);
                    ((ImageView)v).setBackgroundResource(R.mipmap.dayswitch_icon);
                    AppSetStory("","day");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(getResources().
                            getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(getResources().
                            getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().
                            getColor(R.color.white));
                }
                try {
                    // Passing the current time as the cutoff means every cache file modified
                    // before this moment is eligible for deletion.
                    clearCacheFolder(getCacheDir(),System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SetModel();
            }
        });
        // Gives the switch icon and popup background the saved mode when the popup is first built,
        // so they match before any tap.
        if (utils.getString(SPArticleSet, "isNight","day").equals("day")){
            img.setBackgroundResource(R.mipmap.dayswitch_icon);
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().
                    getColor(R.color.white));

        }else {
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().
                    getColor(R.color.black_light));
            img.setBackgroundResource(R.mipmap.nightswitch_icon);
        }
        Article_set_pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        Article_set_pop.setFocusable(true);
        Article_set_pop.setTouchable(true);
        Article_set_pop.setOutsideTouchable(true);
        // A non-null background drawable is set together with outside-touchable, so that a touch
        // outside the popup dismisses it.
        Article_set_pop.setBackgroundDrawable(new BitmapDrawable());
        // This also runs when the popup is dismissed by an outside touch or by back. On that path
        // Article_set_pop is not cleared, so the same popup instance is shown again next time.
        Article_set_pop.setOnDismissListener(new PopupWindow.OnDismissListener () {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }
    /**
     * Walks dir depth-first and deletes every file and subdirectory whose lastModified is before
     * cutoffTime. It returns how many deletions succeeded, counting those in nested directories. A
     * null or non-directory dir returns 0. Any exception, including one from a null listing, is
     * printed and the count reached so far is returned.
     */
    private int clearCacheFolder(File dir, long cutoffTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // Children are emptied before their parent is tested, because File.delete
                        // only removes a directory when it is empty.
                        deletedFiles += clearCacheFolder(child, cutoffTime);
                    }

                  //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < cutoffTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
    /**
     * Only acts on a popup that is showing. It dismisses the popup, drops the instance so it is
     * rebuilt next time, and restores the window opacity the dismiss listener would also restore.
     */
    private void closeArticle_set_pop() {
        if (Article_set_pop != null && Article_set_pop.isShowing()) {
            Article_set_pop.dismiss();
            Article_set_pop = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy; because the subscribers are sticky,
        // events posted before registration are delivered right away.
        EventBus.getDefault().register(this);
        utils = SharePreferenceUtils.getInstance(mContext);
        rl_webloading = v(R.id.rl_webloading);
        bottom_line = v(R.id.bottom_line);
        top_title = v(R.id.top_title);
        main_rl = v(R.id.main_rl);
        fl_container = v(R.id.container);
        ll_marquee = v(R.id.ll_marquee);
        tv_marquee = v(R.id.tv_marquee);
        // An alpha of 100 out of 255 makes the marquee strip background partly transparent.
        ll_marquee.getBackground().setAlpha(100);
        webView = v(R.id.my_webview);
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(url))
            url = getIntent().getStringExtra("url");
        isNetCafe = getIntent().getBooleanExtra("isnetcafeshow",false);
        if (url == null){
            ToastUtils.showToast(mContext,"地址为空！");
            ArticledDetailActivity.this.finish();
        }else{
            url = url + "?version=120";
            rl_ad_img = v(R.id.rl_ad_img);
            ll_top = v(R.id.ll_top);
            // The native header row stays hidden; its height is still added to the scroll offset
            // in appSetHeight.
            ll_top.setVisibility(View.GONE);
            btn_collect = v(R.id.img_collection);
            btn_prise = v(R.id.btn_prise);
            btn_share = v(R.id.img_share);
            iv_count_bg = v(R.id.iv_count_bg);
            img_more = v(R.id.img_more);
            // The loading panel stays up until the page reports success or an error, or until
            // progress reaches 100.
            ShowWbLoaing();

            image_view = v(R.id.image_view);

            tv_author = v(R.id.tv_author);
            tv_time = v(R.id.tv_time);
            tv_from = v(R.id.tv_from);
            img_private = v(R.id.img_private);
            rl_neterror_404 = v(R.id.neterror_404);
            rl_neterror_time_out = v(R.id.neterror_timeout);
            tv_webview_reload = v(R.id.btn_reload);
            ll_bottom = v(R.id.ll_bottom);
            tv_comment = v(R.id.tv_comment);
            fl_commetn_count = v(R.id.fl_commetn_count);
            tv_commetn_count = v(R.id.tv_commetn_count);
            tv_like_count = v(R.id.tv_like_count);

            // On a like, the button is disabled first so repeated taps cannot send more requests;
            // PriseSubmit re-enables it only on failure. The request is sent only when model
            // exists and the tag is null or "101". If model is null, the button stays disabled.
            OnLikeListener likeListener = new OnLikeListener() {

                @Override
                public void liked(LikeButton likeButton) {
                    likeButton.setEnabled(false);
                    if (model != null){
                        if (btn_prise.getTag() == null || btn_prise.getTag().equals("101")){
                            PriseSubmit(model.getData().getStory_id());
                        }
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                }
            };
            btn_prise.setOnLikeListener(likeListener);
            tv_comment.setOnClickListener(this);
            fl_commetn_count.setOnClickListener(this);
            tv_webview_reload.setOnClickListener(this);
            btn_collect.setOnClickListener(this);
            btn_share.setOnClickListener(this);
            img_more.setOnClickListener(this);
            // JavaScript and DOM storage are needed by the bridge page, which drives all of the
            // handlers below.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
                // 开启 database storage API 功能
            webView.getSettings().setDatabaseEnabled(true);

            webView.setDefaultHandler(new DefaultHandler());

            // The web view stays hidden until mywebChromeClient sees progress 100, so the loading
            // panel is what shows first.
            webView.setVisibility(View.GONE);
            if (title != null) {
                // The header says preview details when the caller passed the live-preview title,
                // and article details for any other non-null title.
                if ("直播预告".equals(title)){
                    SetTitle("预告详情");
                }else {
                    SetTitle("文章详情");
                }
            }
            // With no usable network the activity shows a toast and finishes, but the rest of init
            // still runs, so handlers are registered and loading is attempted.
            if(!isNetworkConnected(this)){
                Toast.makeText(this,"网络不可用，请稍候再试",Toast.LENGTH_SHORT).show();
                this.finish();
            }

            webView.setWebChromeClient(mywebChromeClient);
                //进行分享
            webView.registerHandler("AppStoryShare", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    LogUtils.d("AppStoryShare:"+data);
                    // This parses the share data sent by the page into a local variable that hides
                    // the field of the same name. A share popup opens only when both the parse
                    // result and model are non-null.
                    ShareModel.Data sharedata = HttpUtils.getSharedate(data);
                    if (sharedata!=null && model!=null)
                        getPopupWindow(model.getData().getStory_id(),"story", sharedata);
                }

            });

                //查看图片
            webView.registerHandler("AppShowPic", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    LogUtils.d("AppShowPic:" + data);
                    // The raw JSON from the page is passed through unchanged as the "picdata"
                    // extra.
                    startActivity(new Intent(ArticledDetailActivity.this,PicShowActivity.class)
                            .putExtra("picdata",data));
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_no);
                }

            });

                //评论Id
            webView.registerHandler("AppCommentsId", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    LogUtils.d("AppCommentsId:" + data);
                    // Expects JSON with "count", "id" and "name". If parsing fails partway, the
                    // keys read so far are kept and the rest stay null, and the comment detail
                    // screen still opens. A null payload does nothing.
                    String comment_count = null,comment_id=null,name=null;
                    if (data!=null){
                        try {
                            JSONObject js = new JSONObject(data);
                            comment_count = js.getString("count");
                            comment_id = js.getString("id");
                            name = js.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(mContext,CommentDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("comment_count",comment_count);
                        intent.putExtra("comment_id",comment_id);
                        intent.putExtra("name",name);
                        intent.putExtra("isShow",true);
                        mContext.startActivity(intent);
                    }
                }

            });

              //评论列表
            webView.registerHandler("AppStoryId", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    LogUtils.d("AppStoryId:" + data);
                    // The payload is only logged. The comment list opens for model's story id with
                    // the count last received, and only after both model and priseModel are
                    // loaded.
                    if (model!=null && priseModel!=null){
                        Intent intent = new Intent(ArticledDetailActivity.this,CommentListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("comment_count",commentCount);
                        intent.putExtra("story_id",model.getData().getStory_id());
                        intent.putExtra("isShow",false);
                        mContext.startActivity(intent);
                    }
                }

            });

                //webview高度
            webView.registerHandler("appSetHeight", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    // The page sends a "height" fraction. The handler turns it into a fixed-point
                    // ratio with four decimals, scales the content height in pixels by it, and
                    // adds the native header height. For example, "0.5" gives ratio 5000,
                    // decreased to 4999; a content height of 2000 px gives 2000 × 4999 / 10000 =
                    // 999 by integer division, plus ll_top's height. The result is sent back only
                    // when a height was read.
                    LogUtils.d("appSetHeight:" + data);
                    String webheiht = "";
                    if (data != null) {
                        try {
                            JSONObject js = new JSONObject(data);
                            webheiht = js.getString("height");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(webheiht)) {
                        int ratio = (int) (Float.valueOf(webheiht) * 10000);
                        ratio--;
                        int scaledHeight = DensityUtils.dip2px(mContext, webView.getContentHeight()) * ratio;
                        int height = scaledHeight / 10000 + ll_top.getHeight();
                        webView.scrollTo(0, height);
                        function.onCallBack("appSetHeight:success");
                    }
                }

            });

                //打开页面内的链接
            webView.registerHandler("AppSetTitle", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {

                    // Opens a link the page sends as JSON with "url" and "type". "story" reopens
                    // this activity, "bseries" opens InqueryCarActivity, "ad" opens WebADActivity,
                    // and any other type, including an empty one left by a parse failure, opens
                    // WebVideoActivity. The success callback is sent even when no URL was found.
                    String url = "";
                    String type = "";
                    if (data != null) {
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
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            in.putExtra("title", "文章详情");
                            in.putExtra("url", url);
                            startActivity(in);

                        } else if (type.equals("bseries")) {
                            Intent in = new Intent(mContext, InqueryCarActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            in.putExtra("url", url);
                            startActivity(in);
                        } else if (type.equals("ad")) {
                            Intent in = new Intent(mContext, WebADActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            in.putExtra("url", url);
                            in.putExtra("title", "广告详情");
                            startActivity(in);
                        } else {
                            startActivity(new Intent(ArticledDetailActivity.this, WebVideoActivity.class)
                                    .putExtra("title", "is_ad").putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                        }
                    }

                    function.onCallBack("AppSetTitle:success");

                }

            });

            webView.loadUrl(url);

            // The bridge reports 12 for a timeout, 11 for a 404 and 10 for success; any other code
            // is ignored.
            webView.setOnRangeChangeListener(new BridgeWebView.OnRangeChangeListener() {

                @Override
                public void onRangeChange(int code) {
                    if (code==12){
                            //timeout
                        SetVisible(rl_neterror_time_out);
                        LogUtils.d("webViewTimeout");
                    }else if (code ==11){
                            //404
                        LogUtils.d("webView404");
                        SetVisible(rl_neterror_404);
                    }else if (code ==10){
                        // Each success re-enables reload, hides both error panels, and refetches
                        // the article details through setTopData.
                        tv_webview_reload.setClickable(true);
                            //success
                        closewbloding();
                        setTopData();
                        rl_neterror_time_out.setVisibility(View.GONE);
                        rl_neterror_404.setVisibility(View.GONE);
                    }
                }

            });
        }

    }

    /**
     * Exactly one error panel is visible at a time: both are hidden before the requested one is
     * shown, and the loading panel is closed.
     */
    private void SetVisible(View v){
        rl_neterror_time_out.setVisibility(View.GONE);
        rl_neterror_404.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        closewbloding();
    }

    /**
     * 判断是否有网络连接
     */
    @Override
    public boolean isNetworkConnected(Context context) {

        // Returns false for a null context or when there is no active network, and otherwise
        // returns whether the active network is available.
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_collection:
                if (model != null){
                    // A null tag or "101" means the story is not collected yet, so the tap adds
                    // it; "100" removes it.
                    if (btn_collect.getTag() == null || btn_collect.getTag().equals("101")){
                        LoadData(model.getData().getStory_id(),true);
                    }else{
                        LoadData(model.getData().getStory_id(),false);
                    }
                }
                break;
            case R.id.img_share:
                if (model != null)
                    getPopupWindow(model.getData().getStory_id(),"story",sharedata);
                break;
            case R.id.tv_comment:
                // Writing a comment requires login, so logged-out users go to LoginActivity.
                // Browsing through the count badge below has no login check and opens the list
                // with isShow false.
                if (BaseActivity.IS_USER_LOGIN){
                    if (model!=null && priseModel!=null){
                        Intent intent = new Intent(this,CommentListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("comment_count",commentCount);
                        intent.putExtra("story_id",model.getData().getStory_id());
                        intent.putExtra("likecount",priseModel.getData().getIslikecount());
                        intent.putExtra("isShow",true);
                        mContext.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.fl_commetn_count:
                if (model!=null && priseModel!=null){
                    Intent intent = new Intent(this,CommentListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("comment_count",commentCount);
                    intent.putExtra("story_id",model.getData().getStory_id());
                    intent.putExtra("likecount",priseModel.getData().getIslikecount());
                    intent.putExtra("isShow",false);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.img_more:
                getMyPopupWindow();
                break;
            // Only the timeout panel is hidden here; a visible 404 panel stays until the next
            // success code.
            case R.id.btn_reload:
                webView.reload();
                ShowWbLoaing();
                rl_neterror_time_out.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the like and collection state for story id. On code 200 it enables the collect and
     * share buttons, stores the share data, and sets the collect icon and tag. It also posts
     * sticky comment-count and like events, which this activity's own subscribers use to fill the
     * counters. Failures are only logged.
     */
    private void GetCollectData(final String id){
        HttpUtils.executeGet(mContext, Constants.SELECT_COLLECTION_PRISE +
                "&type_id="+id+"&type=story", null, new HttpRequestListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String result) {

                LogUtils.d("result："+result);
                priseModel = HttpUtils.GetCollectionPriseModel(result);
                if (priseModel != null && priseModel.getCode() == 200){
                    btn_collect.setAlpha(1.0f);
                    btn_collect.setClickable(true);
                    btn_share.setAlpha(1.0f);
                    btn_share.setClickable(true);
                    sharedata = priseModel.getData().getShare();
                    String comment_count =  priseModel.getData().getCount_comments();
                    // Event type 0 is the only type onMessageEvent handles; it carries the comment
                    // count for this story id.
                    EventBus.getDefault().postSticky(new MessageEvent(comment_count,0,id));
                    EventBus.getDefault().postSticky(new UpDatePriseEvent(priseModel.getData().getIslike(),
                            priseModel.getData().getIslikecount(),model.getData().getStory_id()));
                    if (priseModel.getData().getIscollection().equals("yes")){
                        btn_collect.setBackgroundResource(R.mipmap.newcollect_selected_icon);
                        btn_collect.setTag("100");
                    }else{
                        btn_collect.setBackgroundResource(R.mipmap.newcollect_icon);
                        btn_collect.setTag("101");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure："+reason);
            }
        });
    }
    //点赞
    private void PriseSubmit(final String comment_id){
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE +
                "&type_id="+comment_id+"&type=story", null, new HttpRequestListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:"+result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);

                if (model == null)
                    ToastUtils.showToast(mContext,"服务器返回数据异常！");
                else if (model.getCode() ==200) {
                    btn_prise.setTag("100");
                    // The count is incremented locally instead of being reloaded. For example,
                    // "41" becomes "42", and "9999" becomes "1万". A count already containing 万 is
                    // posted unchanged.
                    String num = tv_like_count.getText().toString();
                    if (!num.contains("万")){
                        int i = Integer.parseInt(num);
                        i++;
                        if (i ==10000){
                            num = "1万";
                        }else{
                            num = i+"";
                        }
                    }
                    EventBus.getDefault().postSticky(new UpDatePriseEvent("yes",num,comment_id));
                    if (isNetCafe){
                        NetCarShowActivity.ISprise = true;
                        NetCarShowActivity.prise = true;
                    }
                } else{
                    btn_prise.setLiked(false);
                    btn_prise.setEnabled(true);
                    ToastUtils.showToast(mContext,model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                btn_prise.setLiked(false);
                btn_prise.setEnabled(true);
                LogUtils.d("onFailure："+reason);
                ToastUtils.showToast(mContext,"网络异常，点赞失败！");
            }
        });
    }

    /**
     * Adds the story to the collection when isadd is true and removes it otherwise; a logged-out
     * user is sent to LoginActivity instead. A success swaps the icon and tag to "100" or "101".
     * For a net-cafe show it sets IScollect in both cases and sets collect to the new state.
     */
    private void LoadData(final String id ,boolean isadd){
        if (BaseActivity.IS_USER_LOGIN){
            if (isadd){
                HttpUtils.executeGet(mContext, Constants.ADD_COLLECTION +
                        "&type=story&type_id="+id, null, new HttpRequestListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess"+result);
                        BaseMessageModel model = HttpUtils.getBaseModel(result);
                        if (model == null)
                            ToastUtils.showToast(mContext,"服务器返回数据异常！");
                        else if (model.getCode() == 200){
                            btn_collect.setBackgroundResource(R.mipmap.newcollect_selected_icon);
                            btn_collect.setTag("100");
                            ToastUtils.showToast(mContext,"添加收藏成功！");
                            if (isNetCafe) {
                                NetCarShowActivity.IScollect = true;
                                NetCarShowActivity.collect = true;
                            }
                        }else
                            ToastUtils.showToast(mApplicationContext,model.getMessage());

                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure"+reason);
                        ToastUtils.showToast(mApplicationContext,reason);
                    }
                });
            }else{
                HttpUtils.executeGet(mContext, Constants.DELETE_COLLECTION +
                        "&type=story&type_id="+id, null, new HttpRequestListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess"+result);
                        BaseMessageModel model = HttpUtils.getBaseModel(result);
                        if (model == null)
                            ToastUtils.showToast(mContext,"服务器返回数据异常！");
                        else if (model.getCode() == 200){
                            btn_collect.setBackgroundResource(R.mipmap.newcollect_icon);
                            btn_collect.setTag("101");
                            ToastUtils.showToast(mContext,"已取消收藏");
                            if (isNetCafe) {
                                NetCarShowActivity.IScollect = true;
                                NetCarShowActivity.collect = false;
                            }
                        }else
                            ToastUtils.showToast(mApplicationContext,model.getMessage());

                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure"+reason);
                        ToastUtils.showToast(mApplicationContext,reason);
                    }
                });
            }
        }else{
            Intent intent = new Intent(mContext,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }

    /**
     * Clearing model first means no handler acts on a previous story until the page answers. The
     * page's reply fills the ad banner, date, author, source and private marker. It then starts
     * the collection query and the new-comment check, both of which depend on the new model.
     */
    private void setTopData(){
        model = null;
        webView.callHandler("AppSetArticledDetails", "SetArticled", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                LogUtils.d(data);
                if (!TextUtils.isEmpty(data)){
                    model = HttpUtils.GetArticledModel(data);
                    if (model != null){
                        // An empty ad image hides the banner. Otherwise a tap opens the ad URL
                        // read from model when the tap happens.
                        if (!TextUtils.isEmpty(model.getData().getAd_img())){
                            rl_ad_img.setVisibility(View.VISIBLE);
                            image_view.setImageURI(Uri.parse(model.getData().getAd_img()));
                            image_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(mContext, WebVideoActivity.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    in.putExtra("url", model.getData().getAd_url());
                                    in.putExtra("title","is_ad");
                                    startActivity(in);
                                }
                            });
                        }else
                            rl_ad_img.setVisibility(View.GONE);
                        tv_time.setText(model.getData().getStory_date());
                        tv_author.setText("作者:"+model.getData().getAuthor());
                        tv_from.setText(model.getData().getSource());
                        if (model.getData().getIs_private().equals("yes")){
                            img_private.setVisibility(View.VISIBLE);
                        }else
                            img_private.setVisibility(View.GONE);
                        GetCollectData(model.getData().getStory_id());
                        checkNewsComments();
                    }
                }
            }

        });
    }

    /**
     * Fetches new comments. Only on code 200 with a count above zero does it fill the marquee,
     * fade it in over 800 ms and start flipping. When the last item has shown, the strip fades out
     * and is hidden. Tapping an item opens that comment's URL in a new instance of this activity.
     */
    private void checkNewsComments(){
        HttpUtils.executeGet(mContext, Constants.CHECK_NEWCOMMENT, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(result);
                FocusCommentModel foucsModel = HttpUtils.GetFocusCommentModel(result);
                if (foucsModel!=null && foucsModel.getCode() == 200 && foucsModel.getData().getCount()>0){
                    // The list is captured as final so the click listener can map a marquee
                    // position back to its comment URL.
                    final List<FocusCommentModel.Data.Comments> comments = foucsModel.getData().getComments();
                    FocusData = new ArrayList<>();
                    for (int i=0;i<comments.size();i++){
                        FocusData.add(comments.get(i).getContent());
                    }
                    tv_marquee.setOnLastChildListener(new UPMarqueeView.OnLastChildListener() {
                        @Override
                        public void theLast() {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setDuration(800);
                            ll_marquee.startAnimation(alphaAnimation);
                            tv_marquee.setClickable(false);
                            ll_marquee.setVisibility(View.GONE);
                        }
                    });
                    tv_marquee.setNewsflash(FocusData);
                    tv_marquee.setOnNewsflashClickListener(new UPMarqueeView.OnNewsflashClickListener() {
                        @Override
                        public void onNewsflashClick(int position) {
                            FocusCommentModel.Data.Comments comment = comments.get(position);
                            Intent intent = new Intent(ArticledDetailActivity.this,ArticledDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("title","文章详情");
                            intent.putExtra("url",comment.getUrl());
                            startActivity(intent);
                        }
                    });
                    ll_marquee.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(800);
                    ll_marquee.startAnimation(alphaAnimation);
                    tv_marquee.startFlipping();
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d(reason);
            }
        });
    }

    /**
     * Progress of 100 or more is the point where the page is treated as loaded, so the loading
     * panel is closed and the hidden web view is shown.
     */
    private WebChromeClient mywebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100){
                closewbloding();
                webView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onTouchResponse(int volume) {
        if (volume == 0){
            AppSetStory("ina_small","");
        }else if (volume == 1){
            AppSetStory("ina_silde","");
        }else if (volume == 2){
            AppSetStory("ina_big","");
        }
    }

    /**
     * An empty argument means the saved value is sent unchanged, with defaults of "ina_silde" and
     * "day". A non-empty argument is saved first and then sent. The page receives both keys as
     * JSON through its AppSetStory handler, and the reply is only logged.
     */
    private void AppSetStory(String fontSize, String isNight){
        JSONObject story = new JSONObject();
        try {
            if (!fontSize.equals("")){
                story.put("fontSize",fontSize);
                utils.saveString(SPArticleSet, "fontSize", fontSize);
            }else{
                story.put("fontSize",utils.getString(SPArticleSet, "fontSize", "ina_silde"));
            }
            if (!isNight.equals("")) {
                story.put("isNight",isNight);
                utils.saveString(SPArticleSet, "isNight", isNight);
            }else{
                story.put("isNight",utils.getString(SPArticleSet, "isNight","day"));
            }
            webView.callHandler("AppSetStory",story.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtils.d(data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view frees its resources, and unregistering keeps EventBus from
        // delivering to this finished activity.
        super.onDestroy();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_articled_details;
    }

    /**
     * Sticky delivery means a count posted before this activity subscribed is still applied.
     * Counts for other stories, or any that arrive before model is set, are ignored.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(MessageEvent event){
        switch (event.type){
            case 0:
                if (model != null && model.getData().getStory_id().equals(event.story_id)){
                    tv_commetn_count.setText(event.message);
                    commentCount = event.message;
                }
                break;
            default:break;
        }
    }
    /**
     * A "yes" sets the like state without re-enabling the button, so a story that is already liked
     * cannot be liked again. Any other value re-enables the button and marks the tag "101". The
     * count text is shown either way.
     */
    @Subscribe(sticky = true)
    public void setPrisedEvent(UpDatePriseEvent event){
        if (model != null && model.getData().getStory_id().equals(event.story_id)){
            if (event.isPrised.equals("yes")){
                btn_prise.setLiked(true);
                btn_prise.setTag("100");
            }
            else {
                btn_prise.setEnabled(true);
                btn_prise.setTag("101");
            }
            tv_like_count.setText(event.prised_count);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so that share flows started from the share popup
        // can complete their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

}
