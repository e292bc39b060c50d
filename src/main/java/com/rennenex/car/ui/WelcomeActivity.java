/*
 * Launch screen that sends the user either to the guide or to the main screen, registers the
 * device with the server, and can show a splash banner before moving on. init compares the stored
 * version code with the app's own to decide on the guide; otherwise it builds the MainActivity
 * intent, fetches version info, and either asks for permissions and registers the device (onCall,
 * then GetModelInfo) or goes straight to PromessGo when the stored device id still matches. The
 * banner is shown from cache first and then from the network through GetGuide; initGuide loads it,
 * and once the image is set goMain starts a 3-second timer. The shared intent field and handler
 * tie together the timer, the skip button and onDestroy.
 */
package com.rennenex.car.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel3;
import com.rennenex.car.model.VersionModel;
import com.rennenex.car.model.WelcomeGuideModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.common.WebViewNormalActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.util.FileUtils;
import com.rennenex.car.util.MD5Utils;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.firststartutils.FirstStartUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

    private PackageUtils packageUtils;
    private SharePreferenceUtils sharePreferenceUtils;
    /**
     * Version code last saved under the "appguide" preference; -1 when nothing has been saved yet.
     */
    private int VersionCode;
    private SimpleDraweeView imgguide;


    /**
     * Runs countRunnable for the 3-second auto-advance; it is cleared in onDestroy and by the skip
     * button.
     */
    private Handler handler = new Handler();


    /**
     * Used both as the preference file name and as the key inside it.
     */
    public final String appguide = "appguide";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * MainActivity intent shared by countRunnable and the skip button. It is built in init before
     * goMain can run, and carries any "publish" bundle forward.
     */
    private Intent intent;
    private TextView tv_pass;
    private LinearLayout welcome_ad;
    /**
     * Banner model: the cached one first, then replaced by a valid network answer, so clicks
     * always use the latest one.
     */
    private WelcomeGuideModel model;
    /**
     * Keeps the fade-in and goMain to a single run, even though initGuide may set an image twice
     * (cached, then fresh).
     */
    private boolean adIsShow = false;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {


    }

    @Override
    protected void init() {

        // Translucent status and navigation bars let the splash layout draw behind the system bars
        // on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setBackEnable(false);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String id = uri.getQueryParameter("id");//可以进行非空检查，如果为空说明不是指定的跳转方式
                if (!TextUtils.isEmpty(id)) {
                }
            }
        }
        packageUtils = PackageUtils.getInstance(mContext);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(mContext);
        // For example, if 5 is stored and the app is at 6, changeIsFirst is called and 6 is saved,
        // so the guide check below runs once per upgrade. A fresh install reads -1, which is lower
        // than any real version code.
        VersionCode = sharePreferenceUtils.getInt(appguide, appguide, -1);
        if (VersionCode < packageUtils.getMyApplicationVersionCode()) {
            FirstStartUtils.changeIsFirst(mContext);
            sharePreferenceUtils.saveInt(appguide, appguide, packageUtils.getMyApplicationVersionCode());

        }
        // The guide path finishes right away, so none of the views, network calls or timers below
        // are set up.
        if (FirstStartUtils.isFirst(mContext)) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {

            imgguide = (SimpleDraweeView) v(R.id.image_view);
            tv_pass = (TextView) v(R.id.welcome_pass);
            welcome_ad = (LinearLayout) v(R.id.welcome_ad);

            intent = new Intent(this, MainActivity.class);
            // A "publish" bundle from the launching intent is copied onto the MainActivity intent
            // so it survives the splash.
            Bundle bun = getIntent().getBundleExtra("publish");
            if (bun != null) {
                intent.putExtra("publish", bun);
            }

            // Runs asynchronously; its result is only saved and does not gate navigation.
            GetVersionInfo();
            // An empty user_id means the device has never been registered, so permissions and
            // registration come first.
            if (getSharedPreferences("driverInfo", MODE_PRIVATE).getString("user_id", "").equals("")) {
                onCall();
            } else {

                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // If the stored device id differs from the current one, the device is registered
                // again; only a match goes on to the auto-login check. Without the phone permission
                // the id cannot be read, so the permissions are asked for again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && getSharedPreferences("driverInfo", MODE_PRIVATE).getString("device_id", "").equals(tm.getDeviceId())) {
                    PromessGo();
                } else {
                    onCall();
                }
            }

            // 加载缓存
            model = CacheUtil.GetWelcomeGuideModel();
            // The cached banner is shown immediately; GetGuide may then replace it with a fresh
            // one.
            initGuide(model);
            GetGuide();
        }


    }

    private void PromessGo() {
        // Auto-login only happens when the "promessLogin" flag in "IsPromessLogin" is true;
        // otherwise nothing happens here.
        if (getSharedPreferences("IsPromessLogin", MODE_PRIVATE).getBoolean("promessLogin", false)) {
            GetUserInfo();
        }
    }

    private void goMain() {
        // Auto-advances after 3000 ms unless the skip button is pressed first. The skip handler
        // removes the pending runnable so MainActivity is not started twice.
        handler.postDelayed(countRunnable, 3000);
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                finish();
                handler.removeCallbacks(countRunnable);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch data; init
        // itself has already read the earlier one.
        setIntent(intent);
    }

    /***
     * 初始化权限
     */
    public void onCall() {
        boolean hasPhonePermission = ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE);
        boolean hasRedPermission = ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ContextCompat 兼容V4包和5.0以下系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phonePermissionCheck, readPermissionCheck;
            phonePermissionCheck = ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE);
            readPermissionCheck = ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Registration needs both permissions: phone state to read the device id, and external
            // storage.
            if (phonePermissionCheck == PackageManager.PERMISSION_GRANTED && readPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                GetModelInfo();
            } else {
                // The request order fixes the result indexes: grantResults[0] is storage and
                // grantResults[1] is phone state.
                ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_CALL_PHONE);

            }

        } else {
            GetModelInfo();
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 和申请的requestCode对应
            case REQUEST_CODE_ASK_CALL_PHONE:
                // 如果请求被取消，这结果会被置空
                try {
                    // Both permissions must be granted. Any denial closes the screen with a toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        GetModelInfo();
                    } else {
                        Toast.makeText(this, "请开启需要的权限！", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                } catch (Exception e) {
                    Toast.makeText(this, "请开启需要的权限！", Toast.LENGTH_SHORT).show();
                    finish();

                }

                break;
        }
        // Forwarded for every request code, including the handled one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void GetGuide() {
        // Fetches the current splash banner with no parameters; the callback either refreshes the
        // banner or makes sure navigation still starts.
        HttpUtils.executeGet(mContext, Constants.GET_WELCOME_GUIDE, null, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);

                WelcomeGuideModel guideModel = HttpUtils.getWelcomeGuideModel(result);
                // Only a code-200 response with data is cached and shown, and then the click
                // listener follows it; any other answer keeps the cached banner on screen, or,
                // with none cached, starts the timer and the skip button without a banner.
                if (guideModel != null && guideModel.getCode() == 200 && guideModel.getData() != null) {
                    model = guideModel;
                    CacheUtil.Savehome_WelcomeGuideModel(model);
                    initGuide(model);
                } else if (model == null) {
                    goMain();
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                // A network failure goes straight to MainActivity, even when a cached banner is on
                // screen. This fresh intent does not carry the "publish" bundle that the field
                // intent holds.
                Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    /**
     * 初始化点击监听
     */

    private void initGuideListener() {


        imgguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要跳转的页面
                WelcomeGuideModel.Data data = model.getData();
                // A "figure" banner is display-only, so clicking it does nothing and the timer
                // keeps running.
                if (!"figure".equals(data.getType())) {
                    // MainActivity is started first so it sits under the detail screen and is what
                    // the user returns to.
                    Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    // The type picks the target screen and title: "vedio" opens the video page
                    // with sharing on, "story" opens the article page, "ad" opens the web page
                    // with an ad title, and any other type opens the web page with an event title.
                    if ("vedio".equals(data.getType())) {
                        startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", "视频详情").putExtra("url", data.getUrl()).putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    } else if ("story".equals(data.getType())) {
                        startActivity(new Intent(mActivity, ArticledDetailActivity.class).putExtra("title", "文章详情").putExtra("url", data.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    } else if ("ad".equals(data.getType())) {
                        startActivity(new Intent(mActivity, WebViewNormalActivity.class).putExtra("title", "广告详情").putExtra("url", data.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    } else {
                        startActivity(new Intent(mActivity, WebViewNormalActivity.class).putExtra("title", "活动详情").putExtra("url", data.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                    // Leaves the splash so it is not in the back stack behind the opened screens.
                    finish();
                }
            }
        });
    }

    private void initGuide(WelcomeGuideModel model) {


        // A null model does nothing. With no cache, the timer is started only later by GetGuide's
        // fallback branch.
        if (model != null) {
            BaseControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable final Object imageInfo,
                        @Nullable Animatable animatable) {
                    // Fires when Fresco has set the final image. The banner area fades in from
                    // transparent to opaque over 800 ms, and only then does the 3-second countdown
                    // begin.
                    if (!adIsShow) {
                        adIsShow = !adIsShow;
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(800);
                        welcome_ad.startAnimation(animation);
                        welcome_ad.setVisibility(View.VISIBLE);
                        goMain();
                    }
                }

            };

            // Animated images such as GIFs play automatically once loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(model.getData().getImg())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build();
            imgguide.setController(controller);
            // The click listener reads the model field rather than this parameter, so it follows
            // whichever model was assigned last.
            initGuideListener();
        }


    }


    /**
     * Timer target: opens the shared MainActivity intent and closes the splash.
     */
    Runnable countRunnable = new Runnable() {

        @Override
        public void run() {
            startActivity(intent);
            finish();

        }
    };


    private void GetModelInfo() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);// 获取设备
        // Request body for device registration; the device id and validation value come from
        // TelephonyManager inside the try block.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // Reading the device id can throw, for example without phone-state permission. In that
            // case the screen shows a toast and finishes before any request is sent.
            map.put("device_id", tm.getDeviceId());
            // The validation value is an MD5 of the device id, a fixed string and the app version
            // code, so it changes with each app version.
            String validation = MD5Utils
                    .getMd5Value(tm.getDeviceId() + "5UNB"
                            + packageUtils.getMyApplicationVersionCode());
            map.put("validation", validation);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "获取设备信息失败");
            finish();
            return;
        }
        map.put("device_plant", "android");
        map.put("device_name", Build.MODEL);

        // Combines SDK level and release name; for example, SDK "23" and release "6.0" give
        // "23:6.0".
        map.put("device_os", Build.VERSION.SDK + ":" + Build.VERSION.RELEASE);
        HttpUtils.executePost(mContext, Constants.USER_GET_DEVICE, map,
                new HttpRequestListener() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess");

                        BaseMessageModel3 model = HttpUtils
                                .getBaseModel3(result);

                        if (model == null) {
                            ToastUtils.showToast(mContext, "服务器返回数据异常");
                        } else if (model.getCode() == 200) {
                            LogUtils.d("获取设备信息成功!!");
                            // On success the session is written to two places: "driverInfo", which
                            // also keeps the device id for the next launch's match check, and the
                            // app-wide "session" file.
                            SharedPreferences sp = getSharedPreferences("driverInfo", MODE_PRIVATE);
                            // 基于个性化编辑器Editor对象
                            SharedPreferences.Editor mEditor = sp.edit();
                            /*
                             * 存值 根据Value的类型使用不同的方法
						     */
                            mEditor.putString("session_id", model.getData().getSession_id());
                            mEditor.putString("user_id", model.getData().getUser_id());
                            mEditor.putString("device_id", tm.getDeviceId());
                            // commit writes synchronously, so the values are stored before the
                            // callback returns.
                            mEditor.commit();

                            SharedPreferences sp2 = BaseApplication.mContext.getSharedPreferences("session", MODE_PRIVATE);
                            // 基于个性化编辑器Editor对象
                            SharedPreferences.Editor mEditor2 = sp2.edit();
                            /*
                             * 存值 根据Value的类型使用不同的方法
						     */
                            mEditor2.putString("session_id", model.getData().getSession_id());
                            mEditor2.putString("user_id", model.getData().getUser_id());
                            mEditor2.commit();

                        } else {
                            ToastUtils.showToast(mApplicationContext,
                                    model.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure" + reason);

                    }
                });

        // Runs right after the request is queued, without waiting for the registration result; it
        // depends only on the "promessLogin" flag.
        PromessGo();
    }


    /**
     * 初始化版本信息
     * GetVersionInfo
     */
    private void GetVersionInfo() {

        // Saves a valid version answer to file under NewVersionModel and sets IsGetVersion; a
        // non-200 answer shows its status text.
        HttpUtils.executeGet(mContext, Constants.GET_VERSION_INFO, null, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);

                VersionModel model = HttpUtils.GetVersionModel(result);
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器端返回数据异常！");

                } else if (model.getCode() == 200) {
                    FileUtils.saveObject(NewVersionModel, model);
                    IsGetVersion = true;

                } else {
                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }

            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
            }
        });

    }

    /**
     * 是否第一次启动
     */
    private boolean isfirst() {
        // Reads "isfirst" from the "IsFirst" preferences, defaulting to true when it has never
        // been written.
        SharedPreferences isfirst = getSharedPreferences("IsFirst",
                MODE_PRIVATE);
        return isfirst.getBoolean("isfirst", true);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    public void finish() {
        // Every exit path, including permission denial and failed device reads, uses this slide
        // transition.
        super.finish();
        // 动画效果
        overridePendingTransition(R.anim.aim_common_left_in, R.anim.aim_common_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除消息队列
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Auto-login only sets IS_USER_LOGIN to true; no request is made here.
     */
    private void GetUserInfo() {
        // 免密码登录
        IS_USER_LOGIN = true;
    }

    /**
     * Logs in with phone and password. On code 200 it stores session_id and user_id in the
     * app-wide "session" preferences; otherwise it shows the server message.
     */
    private void PromessLogin(String phone, String passwd) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("passwd", passwd);
        HttpUtils.executePost(mContext, Constants.USER_LOGIN, map, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess");
                BaseMessageModel3 model = HttpUtils.getBaseModel3(result);
                if (model.getCode() == 200) {

                    SharedPreferences sp2 = BaseApplication.mContext.getSharedPreferences("session", MODE_PRIVATE);
                    // 基于个性化编辑器Editor对象
                    SharedPreferences.Editor mEditor2 = sp2.edit();
                    /*
                     * 存值 根据Value的类型使用不同的方法
                 */
                    mEditor2.putString("session_id", model.getData().getSession_id());
                    mEditor2.putString("user_id", model.getData().getUser_id());
                    mEditor2.commit();


                } else {
                    ToastUtils.showToast(mApplicationContext, model.getMessage());
                }

            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
            }
        });


    }
}
