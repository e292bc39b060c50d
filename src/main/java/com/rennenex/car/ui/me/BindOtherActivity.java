/*
 * Shows which third-party accounts (sina, QQ, WeChat) are bound to the user and lets the user bind
 * the others. On start, checkOtherLogin asks the server for the bind state, and setBindStatus
 * marks each bound row. Tapping a row in onBind starts Umeng OAuth for that platform.
 * onActivityResult passes the result back to UMShareAPI so that umAuthListener.onComplete can run.
 * That callback passes the token and user id to otherLogin, which posts them with the device id,
 * and bindSuccess then marks the matching row.
 */
package com.rennenex.car.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BindOherModel;
import com.rennenex.car.model.CheckBindModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class BindOtherActivity extends BaseActivity {
    /**
     * One row per platform. A row becomes a non-clickable "bound" label once the server check or a
     * finished bind reports it.
     */
    private TextView tv_bind_sina,tv_bind_qq,tv_bind_chat;
    /**
     * Set in init and used by onBind to start authorization. onActivityResult gets the API again
     * through UMShareAPI.get to deliver results.
     */
    private UMShareAPI mShareAPI;
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        // Must be set before any row can be tapped, because onBind calls doOauthVerify on it.
        mShareAPI = UMShareAPI.get(this);
        SetTitle("绑定第三方");
        tv_bind_sina = v(R.id.tv_bind_sina);
        tv_bind_qq = v(R.id.tv_bind_qq);
        tv_bind_chat = v(R.id.tv_bind_chat);
        // Runs once per init. Until the server replies, the rows keep their layout text and stay
        // clickable.
        checkOtherLogin();

    }

    /**
     * Posts an empty parameter map. A 200 code goes to setBindStatus, any other code shows the
     * server message, and a body that does not parse shows a format-error toast. A network failure
     * is only logged, so the rows stay as they are.
     */
    private void checkOtherLogin() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtils.executePost(mContext, Constants.CHECK_BIND_OTHER, map, new HttpRequestListener() {


            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess:" + result);
                CheckBindModel bindModel = HttpUtils.GetCheckBindModel(result);
                if (bindModel != null) {
                    if (bindModel.getCode() == 200) {
                        setBindStatus(bindModel);
                    } else {
                        ToastUtils.showToast(mApplicationContext, bindModel.getMessage());
                    }
                } else {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据格式错误！");
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure:" + reason);
            }
        });
    }

    /**
     * Each of the three data fields is compared with the literal "yes". Any other value, including
     * null, leaves that row untouched, so this method never clears a mark. A marked row gets the
     * night or day color, chosen by IsNightFont when this runs.
     */
    private void setBindStatus(CheckBindModel bindModel) {

        if ("yes".equals(bindModel.getData().getSina())) {
            tv_bind_sina.setText("已绑定");
            tv_bind_sina.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_sina.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_sina.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
        if ("yes".equals(bindModel.getData().getQq())) {
            tv_bind_qq.setText("已绑定");
            tv_bind_qq.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_qq.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_qq.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
        if ("yes".equals(bindModel.getData().getWeixin())) {
            tv_bind_chat.setText("已绑定");
            tv_bind_chat.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_chat.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_chat.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_other;
    }

    /**
     * Maps the tapped view id to a platform: the chat row is WEIXIN, the qq row is QQ and the sina
     * row is SINA. The authorization result arrives in umAuthListener.
     */
    public void onBind(View v) {
        SHARE_MEDIA media = null;
        switch (v.getId()) {
            case R.id.tv_bind_chat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_bind_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_bind_sina:
                media = SHARE_MEDIA.SINA;

                break;
        }
        mShareAPI.doOauthVerify(BindOtherActivity.this, media, umAuthListener);
    }

    /**
     * Only onComplete acts. Start, error and cancel do nothing, so a failed or cancelled
     * authorization leaves the screen unchanged and shows no message.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null or empty result map skips the server call entirely.
            if (data != null && data.size() > 0) {
                String accessToken = data.get("access_token");
                String openId = null;
                String platfrom = null;
                // QQ and WeChat give the user id under "openid". Every other platform falls to the
                // last branch, is treated as sina, and has its id read from "uid". For example,
                // SINA completing gives platfrom "sina" and openId = data.get("uid").
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    platfrom = "qq";
                    openId = data.get("openid");

                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    platfrom = "weixin";
                    openId = data.get("openid");
                } else {
                    platfrom = "sina";
                    openId = data.get("uid");
                }


                otherLogin(accessToken, openId, platfrom);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * The device id is read first. If that read throws, for example when the phone-state
     * permission is missing, the method asks the user to enable the permission and returns before
     * any dialog or request.
     */
    private void otherLogin(String access_token, String open_id, final String platfrom) {
        TelephonyManager phoneMgr = (TelephonyManager) BaseApplication.mContext.getSystemService(TELEPHONY_SERVICE);
        final String imei;
        try {
            imei = phoneMgr.getDeviceId();
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "请打开电话权限");
            e.printStackTrace();
            return;
        }
        // Shown only after the device id is known. Both the success and the failure callback close
        // it.
        ShowProgressdialog("正在绑定...");
        HashMap<String, String> map = new HashMap<>();
        // The platform string sent here is the same one bindSuccess later matches to pick a row.
        map.put("bing_type", platfrom);
        map.put("access_token", access_token);
        map.put("open_id", open_id);
        map.put("device_id", imei);

        HttpUtils.executePost(mContext, Constants.USER_BIND_OTHER, map, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                BindOherModel model = HttpUtils.GetBindOherModel(result);
                // Closed before the model is examined, so the dialog goes away whatever the reply.
                CloseProgressBar();
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据错误");
                } else {
                    if (model.getCode() == 200) {
                        ToastUtils.showToast(mApplicationContext, "绑定成功！");
                        // Only the row for this platform is marked, and the server is not asked
                        // again for the other rows.
                        bindSuccess(platfrom);
                    }else {
                        ToastUtils.showToast(mApplicationContext, model.getMessage());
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
     * Marks a row the same way setBindStatus does, but chooses it by the listener's platform
     * string ("sina", "qq" or "weixin"). Any other string changes nothing.
     */
    private void bindSuccess(String platfrom) {
        if ("sina".equals(platfrom)) {
            tv_bind_sina.setText("已绑定");
            tv_bind_sina.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_sina.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_sina.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
        if ("qq".equals(platfrom)) {
            tv_bind_qq.setText("已绑定");
            tv_bind_qq.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_qq.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_qq.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
        if ("weixin".equals(platfrom)) {
            tv_bind_chat.setText("已绑定");
            tv_bind_chat.setClickable(false);
            if (IsNightFont.GetIsNight()) {
                tv_bind_chat.setTextColor(getResources().getColor(R.color.bg_radius_fead_night));
            } else {
                tv_bind_chat.setTextColor(getResources().getColor(R.color.tv_comment_last));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned activity result to UMShareAPI, which is how the authorization outcome
        // reaches umAuthListener and then otherLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
