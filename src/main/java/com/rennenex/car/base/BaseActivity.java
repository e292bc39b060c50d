/*
 * An abstract activity base that builds each screen from a subclass layout and adds shared
 * services on top: progress dialogs, an inline loading animation, a share popup backed by a server
 * lookup and the share SDK, analytics and push hooks, and a left-edge swipe that finishes the
 * screen. onCreate drives subclasses through a fixed order of hooks and stores rootView, which
 * v(), SetTitle and the popup anchor depend on. In the share flow, getPopupWindow either fetches
 * data through GetShareData or takes it as given, canshare gates onShareClick, and umShareListener
 * reports the outcome through toasts and the dialog created in onCreate.
 */
package com.rennenex.car.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.ui.MainActivity;
import com.rendavel.projectutils.fixmemoryleakutils.FixInputMethodManagerLeak;
import com.rendavel.projectutils.intentUtils.IntentUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

public abstract class BaseActivity extends com.rendavel.projectutils.base.BaseActivity {
    /**
     * Taken from the runtime class, so each subclass instance logs under its own simple name.
     */
    public String TAG = this.getClass().getSimpleName();
    /**
     * Set from isNeedReturn during onCreate; when true the activity finishes before any layout is
     * inflated.
     */
    public boolean needReturn = false;
    private View rootView;
    private TextView tv_title;
    private RelativeLayout rl_webloading;
    private ImageView imageView;
    public PopupWindow popupWindow;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Static flags live for the whole process and are shared by every activity;
     * IS_MAINACITVITY_OPENED is read by handlePushNotifyBackClick.
     */
    public static boolean IsGetVersion = false;
    public static String NewVersionModel = "versionmodel";
    public static boolean IS_MAINACITVITY_OPENED = false;
    public static int NET_CAFE_RESULT_CODE = 100001;
    public static boolean IS_USER_LOGIN = false;
    public PopupWindow wb_loading_pop;
    /**
     * shareModel holds the last parsed server response; sharedata is either passed in by the
     * caller or copied from shareModel when the share is clicked.
     */
    private ShareModel shareModel;
    private ShareModel.Data sharedata;
    /**
     * Created first in onCreate; umShareListener shows and closes it, and onResume cancels it if
     * it is still up after returning from a share target.
     */
    private ProgressDialog dialog;
    /**
     * A separate, lazily created dialog for ShowProgressdialog and CloseProgressBar, so the two
     * dialogs never interfere.
     */
    private ProgressDialog mProgressdialog;
    /**
     * True only once share data exists, either supplied directly or confirmed by a 200 response;
     * onShareClick does nothing while it is false.
     */
    private boolean canshare;
    public Activity mActivity = this;
    // 左边缘右滑关闭界面, setBackEnable(false) 的界面不响应
    private boolean backEnable = true;
    /**
     * Gesture state: backTracking marks a touch that started at the left edge, and backDownX and
     * backDownY keep its start point for the ACTION_UP check.
     */
    private boolean backTracking;
    private float backDownX;
    private float backDownY;

    protected abstract void initSaveInstance(Bundle savedInstanceState);

    protected abstract int getContentViewLayoutID();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dialog = new ProgressDialog(this);
        PushAgent.getInstance(this).onAppStart();
        // Runs before super.onCreate, so subclass code here cannot rely on anything the parent
        // class sets up in its own onCreate.
        initSaveInstance(savedInstanceState);
        super.onCreate(savedInstanceState);
        requestWindows();
        // finish() only schedules the close, so after an argument failure the remaining steps
        // below still run.
        try {
            getActivityArguments();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        setContentViewBefore();
        needReturn = isNeedReturn();
        if (needReturn) {
            finish();
        } else {
            // getRootView stores rootView before init runs, so subclasses can call v() from init.
            setContentView(getRootView());
            setContentViewAfter();
            init();
        }
    }


    protected boolean isNeedReturn() {
        return false;
    }

    protected void setContentViewBefore() {
    }

    protected void setContentViewAfter() {
    }

    protected void requestWindows() {
    }

    protected void getActivityArguments() {
    }

    /**
     * Inflates with a null parent; setContentView(View) then gives the root MATCH_PARENT params in
     * place of those in the layout XML.
     */
    private View getRootView() {
        rootView = View.inflate(mContext, getContentViewLayoutID(), null);
        return rootView;
    }

    /**
     * Unchecked generic cast: a wrong target type fails with ClassCastException at the caller, and
     * any call before onCreate inflates rootView hits a null rootView.
     */
    public <T> T v(int resourceId) {
        return (T) rootView.findViewById(resourceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置布局
     */
    @Override
    public void setContentView(int layoutResID) {
        // Routes through the View overload so every layout, whatever its XML root params, fills
        // the window.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Returns true only when it has launched MainActivity because the static flag says the main
     * screen is not open; the caller decides whether to finish as well.
     */
    public boolean handlePushNotifyBackClick() {
        boolean isHandled = false;
        if (!IS_MAINACITVITY_OPENED) {
            IntentUtils.startActivity(mContext, MainActivity.class);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Needs a layout with R.id.activity_title; without one, tv_title is null and setText throws.
     */
    public void SetTitle(String title) {
        tv_title = v(R.id.activity_title);
        tv_title.setText(title);
    }

    /**
     * Reuses the one dialog, so repeated calls only replace the message and re-show it.
     */
    public void ShowProgressdialog(String title) {
        if (mProgressdialog == null) {
            mProgressdialog = new ProgressDialog(mContext);
        }
        mProgressdialog.setMessage(title);
        mProgressdialog.show();
    }

    public void CloseProgressBar() {
        if (mProgressdialog != null) {
            if (mProgressdialog.isShowing()) {
                mProgressdialog.cancel();
            }
        }
    }


    /**
     * Handles only btn_back, which finishes the screen; clicks from any other id fall through
     * unchanged.
     */
    public void BaseOnclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        super.onResume();
    }

    // 点击控件的背景色变化
    public View.OnTouchListener onTouchListenerPressed = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The background must be non-null. Alpha goes to 255 on press and 153 on release,
            // which is 153/255 = 60% opacity. Returning false leaves the view's own click handling
            // intact.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN 模拟点击状态, 点击后改变背景色透明度
                v.getBackground().setAlpha(255);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getBackground().setAlpha(153);
            }
            return false;
        }
    };


    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity, then clears the input method manager's
        // reference to the context.
        UMShareAPI.get(this).release();
        FixInputMethodManagerLeak.fixInputMethodManagerLeak(mContext);
    }

    /**
     * 初始化popWindow
     */
    protected void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_share, null, false);
        // Full-screen and focusable, so the popup takes key and touch input until it is dismissed.
        popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
            }
        });
        LinearLayout top_close = (LinearLayout) popupWindow_view.findViewById(R.id.top_close);
        top_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full window opacity however the popup closes, including dismissal by the
        // system.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0F;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * The layout must contain rl_webloading and img, and wb_loading_refresh must be a frame
     * animation, or the AnimationDrawable cast fails.
     */
    protected void initWb_LoadingPopuptWindow() {
        rl_webloading = v(R.id.rl_webloading);
        imageView = v(R.id.img);
        imageView.setBackgroundResource(R.drawable.wb_loading_refresh);
        AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
        anim.start();
        rl_webloading.setVisibility(View.VISIBLE);
    }

    public void ShowWbLoaing() {
        // A null imageView means the loading view needs setting up; closewbloding nulls it, so
        // each show after a close restarts the animation.
        if (null == imageView) {
            initWb_LoadingPopuptWindow();
        }
        if (rl_webloading.getVisibility() == View.GONE) {
            rl_webloading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There are three paths. With no data, the share info is fetched in the background while the
     * popup shows at once with canshare false until success. With data that has a type, the share
     * starts directly with no popup. With data but no type, the popup shows with sharing enabled.
     */
    public void getPopupWindow(String id, String share_type, ShareModel.Data sharedata) {
        this.sharedata = sharedata;
        canshare = false;
        if (sharedata == null) {
            GetShareData(id, share_type);
        } else {
            this.sharedata = sharedata;
            canshare = true;
            if (!TextUtils.isEmpty(sharedata.getType())) {
                //直接分享
                onShareClick(null);
                return;
            }
        }
        // popupWindow is rebuilt after closePopupWindow nulls it.
        if (popupWindow == null) {
            initPopuptWindow();
        }
        // Anchored to rootView, so this fails if onCreate returned early through needReturn.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    public void closewbloding() {
        if (null != imageView && rl_webloading.getVisibility() == View.VISIBLE) {
            rl_webloading.setVisibility(View.GONE);
            imageView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        closePopupWindow();
        return super.onTouchEvent(event);
    }

    /**
     * Nulls popupWindow after dismissing, so the next getPopupWindow builds a fresh one with new
     * listeners.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0F;
            getWindow().setAttributes(params);
        }
    }

    private void GetShareData(String id, String sharetype) {
        ShowProgressdialog("获取分享信息中....");
        canshare = false;
        // The query is appended to GET_SHARE_INFO; for example type news and id 5 add
        // "&share_type=news&id=5".
        HttpUtils.executeGet(mContext, Constants.GET_SHARE_INFO + "&share_type=" + sharetype
                + "&id=" + id, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CloseProgressBar();
                shareModel = HttpUtils.GetShareModel(result);
                if (shareModel != null) {
                    // Only code 200 enables sharing; any other code shows the server message and
                    // closes the popup. A null model, meaning unparseable output, gets a generic
                    // toast.
                    if (shareModel.getCode() == 200) {
                        canshare = true;
                    } else {
                        Log.e("TAG", "nsisin" + shareModel.getMessage());
                        ToastUtils.showToast(mApplicationContext, shareModel.getMessage());
                        closePopupWindow();
                    }
                } else {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    closePopupWindow();
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                closePopupWindow();
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
            }
        });
    }

    /**
     * With no data passed to getPopupWindow, sharedata is taken from the fetched model at click
     * time. view may be null only when the data carries a type, as on the direct path from
     * getPopupWindow; otherwise view.getId() is needed to pick the platform.
     */
    public void onShareClick(View view) {
        if (canshare) {
            if (sharedata == null) {
                sharedata = shareModel.getData();
            }
            String img = sharedata.getPic();
            String Text = sharedata.getIntro();
            String Title = sharedata.getTitle();
            String Url = sharedata.getUrl();
            UMImage image = new UMImage(this, img);//网络图片
            image.compressStyle = UMImage.CompressStyle.QUALITY;
            UMWeb web = new UMWeb(Url);
            ShareAction action = new ShareAction(this);
            if (!TextUtils.isEmpty(sharedata.getType())) {
                // The type strings map to platforms; an unrecognised type leaves no platform set
                // on the action.
                switch (sharedata.getType()) {
                    case "weixin":
                        action.setPlatform(SHARE_MEDIA.WEIXIN);
                        break;
                    case "pyq":
                        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case "qq":
                        action.setPlatform(SHARE_MEDIA.QQ);
                        break;
                    case "sina":
                        action.setPlatform(SHARE_MEDIA.SINA);
                        break;
                }
            } else {
                switch (view.getId()) {
                    case R.id.app_share_qq:
                        action.setPlatform(SHARE_MEDIA.QQ);
                        break;
                    case R.id.app_share_wx:
                        action.setPlatform(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.app_share_sina:
                        action.setPlatform(SHARE_MEDIA.SINA);
                        break;
                    case R.id.app_share_friends_wx:
                        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.app_share_qqz:
                        action.setPlatform(SHARE_MEDIA.QZONE);
                        break;
                }
            }
            // With a URL, the share is a web link using the image as thumbnail plus title and
            // description. Without one it falls back to the bare image, and with neither no media
            // is attached.
            if (!TextUtils.isEmpty(Url)) {
                web.setTitle(Title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(Text);//描述
                action.withMedia(web);
            } else if (!TextUtils.isEmpty(img)) {
                action.withMedia(image);
            }
            action.setCallback(umShareListener).share();
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // A WeChat favourite is detected by enum name and gets a "saved" toast instead of the
            // shared one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(BaseActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(BaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(BaseActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish callbacks coming back from the share apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否允许从屏幕左边缘向右滑动关闭界面(默认允许). 自己处理返回的界面(主界面的双击退出、
     * 引导页、图片浏览的滑动、绑定手机的退出登录)传 false.
     */
    public void setBackEnable(boolean enable) {
        backEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first and the result is returned unchanged, so the swipe only
        // observes touches and never steals them from views.
        boolean handled = super.dispatchTouchEvent(ev);
        if (!backEnable) {
            return handled;
        }
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只从左边缘 20dp 内开始的手势才算
                backTracking = ev.getX() < 20 * density;
                backDownX = ev.getX();
                backDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (backTracking) {
                    backTracking = false;
                    float dx = ev.getX() - backDownX;
                    float dy = Math.abs(ev.getY() - backDownY);
                    // 向右超过屏幕宽度的三分之一, 且以横向为主
                    if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dx > dy * 2) {
                        finish();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture must not leave tracking armed for a later ACTION_UP.
                backTracking = false;
                break;
        }
        return handled;
    }

    /**
     * 判断是否有网络连接
     */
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

}
