/*
 * Hosts the app's main screen, a bottom radio-group tab bar that switches five tab fragments,
 * which are added on first selection and then hidden or shown, all in one container. On start it
 * also opens detail screens named by launch extras, asks the server whether a newer version
 * exists, and paints the day or night palette on every resume. Third-party sign-in runs through
 * UMShareAPI. Its token and open id are posted to the server, and the returned session is stored.
 * Then either the user profile is fetched or the user is sent to bind a phone first. A second back
 * press within two seconds closes every activity.
 */
package com.rennenex.car.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.APPVersionModel;
import com.rennenex.car.model.GetUserinfoModel;
import com.rennenex.car.model.OtherLoginModel;
import com.rennenex.car.model.UserInfo;
import com.rennenex.car.ui.activity.AcivityFragment;
import com.rennenex.car.ui.choosecar.ChoosecarFragment;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.HomeFragment;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.internetcafes.NetCafeFragment;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.me.FeedbackActivity;
import com.rennenex.car.ui.me.InquirybasepriceActivity;
import com.rennenex.car.ui.me.MeFragment;
import com.rennenex.car.ui.me.PersonInfoActivity;
import com.rennenex.car.ui.me.UpdateUPhoneActivity;
import com.rennenex.car.ui.me.collection.MyCollectionsActivity;
import com.rennenex.car.ui.me.news.MyNewsActivity;
import com.rennenex.car.ui.me.set.AppVersionActivity;
import com.rennenex.car.ui.me.set.SetActivity;
import com.rennenex.car.util.FileUtils;
import com.rennenex.car.util.MarketUtils;
import com.rendavel.projectutils.ActivityManager;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    /**
     * Receives what=1 after GetUserInfo saves a profile; it stays null until some caller passes a
     * handler to setHandler.
     */
    private Handler mHandler;
    /**
     * Static reference to the most recent instance, assigned in init, so other classes can reach
     * this activity.
     */
    public static MainActivity mainActivity;
    private RadioGroup radioGroup;
    private NetCafeFragment netCafeFragment;
    private HomeFragment homeFragment;
    private AcivityFragment acivityFragment;
    private MeFragment meFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private ChoosecarFragment choosecarFragment;
    private LinearLayout main_bottom_tab_layout, main_guid_search_ll;
    private RelativeLayout main_rl;
    private View mian_line_view;
    private String news_url;
    private String yizhibo_url;
    private String youku_url;

    /**
     * Static gate for the launch-extras dispatch in onResume. Once raised, later resumes and later
     * activity instances in the same process skip that dispatch.
     */
    public static boolean isOpen = false;
    /**
     * Raised in init once the main screen has been built.
     */
    public static boolean isMainOpen = false;

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);// must store the new intent, otherwise getIntent() will return the old one
    }

    /**
     * Overriding without calling super skips the framework's restore of view-hierarchy state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // saved state is intentionally not restored
    }

    /**
     * Re-applies the colour scheme on every resume, so a night-mode change made on another screen
     * shows when the user returns. It then runs the one-time dispatch of launch extras.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (IsNightFont.GetIsNight()) {
            // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep
            // their default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red_night));//设置状态栏颜色
            main_rl.setBackgroundColor(getResources().getColor(R.color.black_dark));
            main_bottom_tab_layout.setBackgroundColor(getResources().getColor(R.color.main_bottom_night));
            mian_line_view.setBackgroundColor(getResources().getColor(R.color.main_view_line_night));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red));//设置状态栏颜色
            main_rl.setBackgroundColor(getResources().getColor(R.color.white));
            main_bottom_tab_layout.setBackgroundColor(getResources().getColor(R.color.white));
            mian_line_view.setBackgroundColor(getResources().getColor(R.color.main_view_line));
        }
        // Only the first resume after isOpen is cleared does this dispatch. A later intent stored
        // by onNewIntent is not acted on here.
        if (!isOpen) {
            // Reads top-level "type" and "url" extras, unlike getActivityArguments, which reads
            // them from the nested "publish" bundle.
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                String type = bun.getString("type");
                news_url = bun.getString("url");
                // "app" matches but opens nothing, leaving the user on the main screen. Any
                // unknown type or a missing type also opens nothing.
                if ("app".equals(type)) {
                } else if ("news".equals(type)) {
                    Intent in = new Intent(mContext, ArticledDetailActivity.class);
                    in.putExtra("title", "文章详情");
                    in.putExtra("url", news_url);
                    startActivity(in);
                } else if ("yizhibo".equals(type)) {
                    Intent in = new Intent(mContext, WebLiveShowActivity.class);
                    in.putExtra("title", "直播详情");
                    in.putExtra("canshare", true);
                    in.putExtra("url", news_url);
                    startActivity(in);
                } else if ("youku".equals(type)) {
                    Intent in = new Intent(mContext, WebVideoActivity.class);
                    in.putExtra("title", "视频详情");
                    in.putExtra("canshare", true);
                    in.putExtra("url", news_url);
                    startActivity(in);
                }
            }
            // Raised even when there were no extras, so a later intent carrying a type cannot
            // trigger this block.
            isOpen = true;
        }
    }

    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    /**
     * Opens one screen chosen by the "guidetype" extra, passing "guideurl". For "vedio" it opens
     * the video page with a title and sharing enabled. For "special" or "ad" it opens the same
     * page titled "is_ad" with no share flag. Any other non-empty value opens the article page
     * with only the url. A null or empty type opens nothing.
     */
    private void AfterGuide() {

        String type = getIntent().getStringExtra("guidetype");
        String url = getIntent().getStringExtra("guideurl");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("vedio")) {
                // NEW_TASK together with EXCLUDE_FROM_RECENTS keeps these launched pages out of
                // the recent-apps list.
                mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", "视频详情").putExtra("url", url).putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            } else if (type.equals("special") || type.equals("ad")) {
                mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", "is_ad").putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            } else {
                mActivity.startActivity(new Intent(mActivity, ArticledDetailActivity.class).putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            }
        }
    }

    /**
     * Same type-to-screen mapping as onResume, but the data comes from the "publish" bundle extra,
     * and each screen is started in a new task kept out of recents. For example, type "yizhibo"
     * with url U opens WebLiveShowActivity with U, a live-show title and canshare=true.
     */
    @Override
    protected void getActivityArguments() {
        Bundle bun = getIntent().getBundleExtra("publish");
        if (bun != null) {
            String type = bun.getString("type");
            String url = bun.getString("url");
            if ("app".equals(type)) {

            } else if ("news".equals(type)) {
                Intent in = new Intent(mContext, ArticledDetailActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                in.putExtra("url", url);
                in.putExtra("title", "文章详情");
                startActivity(in);
            } else if ("yizhibo".equals(type)) {
                Intent in = new Intent(mContext, WebLiveShowActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                in.putExtra("url", url);
                in.putExtra("title", "直播详情");
                in.putExtra("canshare", true);
                startActivity(in);
            } else if ("youku".equals(type)) {
                Intent in = new Intent(mContext, WebVideoActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                in.putExtra("url", url);
                in.putExtra("title", "视频详情");
                in.putExtra("canshare", true);
                startActivity(in);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    /**
     * True for the two seconds after a first back press. A second press while it is set closes the
     * app.
     */
    private boolean isExit = false;

    /**
     * Runs the guide redirect first, then syncs night mode and binds the views. The colour and tab
     * views must be bound here because onResume dereferences them.
     */
    @Override
    protected void init() {

        AfterGuide();
        setBackEnable(false);
        // Pushes the stored night flag into the application so the app-wide mode matches it before
        // any tab is built.
        if (IsNightFont.GetIsNight()) {//是否是夜间模式
            BaseApplication.updateNightMode(true);
        } else {
            BaseApplication.updateNightMode(false);
        }
        mainActivity = this;
        main_rl = (RelativeLayout) v(R.id.main_rl);
        main_guid_search_ll = (LinearLayout) v(R.id.main_guid_search_ll);
        mian_line_view = (View) v(R.id.main_view_line);
        main_bottom_tab_layout = (LinearLayout) v(R.id.main_bottom_tab_layout);
        //检查更新
        GetVersionInfo();

        // mShareAPI must be set before onClickAuth or onActivityResult run, since both call it
        // without a null check.
        isMainOpen = true;
        mShareAPI = UMShareAPI.get(this);
        radioGroup = (RadioGroup) v(R.id.main_rgroup);
        fragmentManager = getSupportFragmentManager();
        // On every tab change the five fragments are looked up again by tag, so references stay
        // valid if the fragment manager recreated them. All visible ones are hidden, then the
        // chosen one is added with its tag the first time, or shown after that.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
                netCafeFragment = (NetCafeFragment) fragmentManager.findFragmentByTag("netcafe");
                choosecarFragment = (ChoosecarFragment) fragmentManager.findFragmentByTag("choosecar");
                acivityFragment = (AcivityFragment) fragmentManager.findFragmentByTag("activity");
                meFragment = (MeFragment) fragmentManager.findFragmentByTag("me");
                hideAllFragment();
                transaction = fragmentManager.beginTransaction();

                switch (checkedId) {
                    // Calling setChecked on the button that is already checked does not change
                    // state, so the listener is not re-entered.
                    case R.id.main_tab_rbt_home:
                        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                        // A null lookup means this tab was never added. It is created and tagged
                        // "home", and later selections find it by that tag and only show it.
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.main_viewpager, homeFragment, "home");
                        } else {
                            transaction.show(homeFragment);
                        }
                        break;
                    case R.id.main_tab_rbt_nearby:
                        ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                        if (netCafeFragment == null) {
                            netCafeFragment = new NetCafeFragment();
                            transaction.add(R.id.main_viewpager, netCafeFragment, "netcafe");
                        } else {
                            transaction.show(netCafeFragment);
                        }
                        break;
                    case R.id.main_tab_rbt_route:
                        ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                        if (choosecarFragment == null) {
                            choosecarFragment = new ChoosecarFragment();
                            transaction.add(R.id.main_viewpager, choosecarFragment, "choosecar");
                        } else {
                            transaction.show(choosecarFragment);
                        }
                        break;
                    case R.id.main_tab_rbt_route1:
                        ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                        if (acivityFragment == null) {
                            acivityFragment = new AcivityFragment();
                            transaction.add(R.id.main_viewpager, acivityFragment, "activity");
                        } else {
                            transaction.show(acivityFragment);
                        }
                        break;
                    case R.id.main_tab_rbt_my:
                        ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                        if (meFragment == null) {
                            meFragment = new MeFragment();
                            transaction.add(R.id.main_viewpager, meFragment, "me");
                        } else {
                            transaction.show(meFragment);
                        }
                        break;
                    default:
                        break;
                }
                // This commit, like the hide commits before it, is queued and applied
                // asynchronously on the main thread in submission order, so the hides land before
                // the show.
                transaction.commit();
            }
        });
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Uses one committed transaction per fragment that exists and is not already hidden. Fragments
     * never added, or already hidden, are skipped.
     */
    private void hideAllFragment() {
        if (homeFragment != null && !homeFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(homeFragment).commit();
        }
        if (netCafeFragment != null && !netCafeFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(netCafeFragment).commit();
        }
        if (choosecarFragment != null && !choosecarFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(choosecarFragment).commit();
        }
        if (acivityFragment != null && !acivityFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(acivityFragment).commit();
        }
        if (meFragment != null && !meFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(meFragment).commit();
        }
    }

    /**
     * Click dispatcher keyed on view id; it is public and takes a single View, the signature an
     * android:onClick layout attribute needs. The profile entries open the profile page when
     * logged in. Otherwise they start login with request code 101, and onActivityResult passes
     * that code only to mShareAPI.
     */
    public void MeClick(View v) {
        switch (v.getId()) {
            case R.id.My_Inquery_perinfo:
            case R.id.image_view:
                if (IS_USER_LOGIN) {//已登录
                    mContext.startActivity(new Intent(mContext, PersonInfoActivity.class));
                } else {
                    startActivityForResult(new Intent(mApplicationContext, LoginActivity.class), 101);
                }
                break;
            case R.id.me_img_wei:
            // The login entries do nothing when the user is already logged in.
            case R.id.me_tv_login://登录按钮
                if (!IS_USER_LOGIN) {
                    startActivityForResult(new Intent(mApplicationContext, LoginActivity.class), 101);
                }
                break;
            case R.id.My_Inquery_price://询底价
                mContext.startActivity(new Intent(mContext, InquirybasepriceActivity.class).putExtra("title", "询底价").putExtra("url", Constants.INQUER_PRICE));
                break;
            case R.id.Rl_wei_yjfk://意见反馈
            case R.id.Rl_wei_yjfk1:
                mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.LL_news://我的消息
                mContext.startActivity(new Intent(mContext, MyNewsActivity.class));
                break;
            case R.id.Rl_collection://我的收藏
                mContext.startActivity(new Intent(mContext, MyCollectionsActivity.class));
                break;
            case R.id.Rl_praise://给个好评
                // The store page opens only when at least one market app is installed. With none,
                // a toast is shown instead.
                if (MarketUtils.filterInstalledPkgs(mApplicationContext).size() > 0) {
                    MarketUtils.launchAppDetail(mApplicationContext, "com.rennenex.car", "");
                } else {
                    ToastUtils.showToast(mContext, "您未安装任何一个商店!");
                }
                break;
            case R.id.My_set://设置中心
                mContext.startActivity(new Intent(mContext, SetActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Example: a back press at 0 ms sets isExit, shows a toast and schedules a reset at 2000 ms. A
     * second press at 1500 ms reports process exit to analytics and closes every activity. A press
     * at 2500 ms starts the cycle again. The reset runs on the Timer's own thread, not the main
     * thread.
     */
    private void exitBy2Click() {
        if (isExit == false) {

            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            final Timer tExit;
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            MobclickAgent.onKillProcess(mContext);
            ActivityManager.closeAllActivity();
        }
    }

    /**
     * Lets the superclass handle the key first, then handles back presses itself. It returns false
     * for every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (event.KEYCODE_BACK == keyCode)
            exitBy2Click();
        return false;
    }

    private UMShareAPI mShareAPI = null;

    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Maps the tapped view to a share platform (Sina, QQ or WeChat) and starts that platform's
     * OAuth. The result arrives in umAuthListener once onActivityResult has forwarded it to
     * mShareAPI.
     */
    public void onClickAuth(View view) {
        //授权开始
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.app_auth_sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.app_auth_qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.app_auth_weixin) {
            platform = SHARE_MEDIA.WEIXIN;
        }

        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    //授权回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // An empty or null data map is ignored. QQ and WeChat supply the user id under "openid",
        // and every other platform is treated as Sina, whose id comes from "uid". For example, a
        // QQ map with access_token T and openid O calls OtherLogin(T, O, "qq").
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null && data.size() > 0) {
                String access_token = data.get("access_token");
                String open_id = null;
                String source = null;
                if (platform.equals(SHARE_MEDIA.QQ)) {//qq
                    open_id = data.get("openid");
                    source = "qq";
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {//微信
                    source = "weixin";
                    open_id = data.get("openid");
                } else {//新浪
                    open_id = data.get("uid");
                    source = "sina";
                }
                OtherLogin(access_token, open_id, source);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Needs the device id. If reading it throws, for example when phone permission is missing, a
     * toast is shown and the method returns before any progress dialog opens. On a 200 reply the
     * session is stored. An is_bind of "yes" fetches the profile at once. Otherwise the
     * phone-binding screen opens with request code 301, and its OK result triggers GetUserInfo
     * from onActivityResult.
     */
    private void OtherLogin(String access_token, String open_id, final String platfrom) {

        TelephonyManager systemService = (TelephonyManager) BaseApplication.mContext.getSystemService(TELEPHONY_SERVICE);
        String device_id = null;
        try {
            device_id = systemService.getDeviceId();

        } catch (Exception e) {
            ToastUtils.showToast(mContext, "请打开电话权限");
            e.printStackTrace();
            return;
        }
        ShowProgressdialog("正在登录中...");
        HashMap<String, String> params = new HashMap<String, String>();
        // The server receives the platform name ("qq", "weixin" or "sina") under the key
        // "bing_type".
        params.put("bing_type", platfrom);
        params.put("access_token", access_token);
        params.put("open_id", open_id);
        params.put("device_id", device_id);
        HttpUtils.executePost(mContext, Constants.USER_LOGIN_OTHER, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess");
                final OtherLoginModel model = HttpUtils.getOtherLoginModel(result);
                // A null model means the reply could not be parsed. The dialog is closed and a
                // generic error toast is shown.
                if (model == null) {
                    CloseProgressBar();
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据错误");
                } else {
                    if (model.getCode() == 200) {
                        SharedPreferences preferences = BaseApplication.mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("session_id", model.getData().getSession_id());
                        editor.putString("user_id", model.getData().getUser_id());
                        // commit writes synchronously, so the session id and user id are on disk
                        // before the profile request or the binding screen starts.
                        editor.commit();
                        CloseProgressBar();
                        if ("yes".equals(model.getData().getIs_bind())) {
                            GetUserInfo();
                        } else {
                            Intent intent = new Intent(MainActivity.this, UpdateUPhoneActivity.class);
                            intent.putExtra("source", platfrom);
                            startActivityForResult(intent, 301);
                        }
                    } else {
                        ToastUtils.showToast(mApplicationContext, model.getMessage());
                        CloseProgressBar();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                CloseProgressBar();
            }
        });
    }

    /**
     * Compares the server's integer version with this install's version code. Only a strictly
     * greater server value opens the update screen, which receives the whole model as a
     * Serializable extra. For example, server 12 against local 11 opens it, while 11 against 11
     * does not. A null model or a failed request is only logged.
     */
    private void GetVersionInfo() {
        PackageUtils utils = PackageUtils.getInstance(mContext);
        final int myvcode = utils.getMyApplicationVersionCode();
        // The query always reports device=android and version=100, whatever the installed version
        // is.
        HttpUtils.executeGet(mContext, Constants.GET_VERSION + "&device=android&version=100", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                final APPVersionModel model = HttpUtils.getAPPVersionModel(result);
                if (model == null) {
                } else {
                    if (model.getData().getVersion() > myvcode) {
                        Intent in = new Intent(MainActivity.this, AppVersionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("AppVersionModel", model);
                        in.putExtras(bundle);
                        startActivity(in);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
            }
        });

    }

    /**
     * Parses the profile with the application's Gson instance. On code 200 it marks the profile as
     * logged in and saves it under "user_info". It then raises IS_USER_LOGIN and sends what=1 to
     * the handler registered through setHandler. Any other code shows the server's message.
     */
    private void GetUserInfo() {


        HttpUtils.executeGet(mContext, Constants.USER_GET_USERINFO, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                final GetUserinfoModel model = BaseApplication.gson.fromJson(result, GetUserinfoModel.class);
                if (model.getCode() == 200) {
                    UserInfo u_info = model.getUserinfo();
                    u_info.setIs_promess_login(true);
                    // A separate "IsPromessLogin" preferences file holds the promessLogin flag,
                    // apart from the "session" file written by OtherLogin.
                    SharedPreferences preferences = getSharedPreferences("IsPromessLogin", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("promessLogin", true);
                    FileUtils.saveObject("user_info", u_info);
                    editor.commit();
                    IS_USER_LOGIN = true;
                    mHandler.sendEmptyMessage(1);
                } else {
                    ToastUtils.showToast(mApplicationContext, model.getMessage());
                }

            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                CloseProgressBar();
            }
        });
    }

    /**
     * Hides the search-guide overlay when its confirm button is tapped; every other id is ignored.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.main_search_guide_i_know:
                ((LinearLayout) v(R.id.main_guid_search_ll)).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The handler stored here is the one GetUserInfo notifies with what=1 after a successful
     * profile save.
     */
    public void setHandler(final Handler handler) {
        mHandler = handler;
    }

    /**
     * Every result is forwarded to the share SDK first, so OAuth flows started by onClickAuth
     * complete. A request code of 301 with RESULT_OK means the phone-binding screen finished, so
     * the profile is fetched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && resultCode == RESULT_OK) {

            GetUserInfo();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 解析Cookie字符串到Map结构里
    private HashMap<String, String> CookieMap;

    /**
     * Replaces CookieMap with a new map on each call. An empty or null string leaves it empty.
     * Each ';'-separated item is split at its first '=', with the name taken from the item's
     * second character. For the item " b=2" this stores name "b" with value "2".
     */
    private void SaveCookieKV(String Cookiestr) {
        CookieMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(Cookiestr)) {

            String[] cookies = Cookiestr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String item = cookies[i];
                int index = item.indexOf("=");
                String cookieName = item.substring(1, index);
                String cookieValue = item.substring(index + 1);

                CookieMap.put(cookieName, cookieValue);
            }
        }

    }
}
