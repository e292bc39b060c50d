/*
 * Drives a login screen with two entry paths, phone plus password and third-party authorization,
 * and both end in the same user-info fetch. Text watchers on the two fields keep the login button
 * and the clear icons in step with what the fields hold. A successful login reply has its
 * session_id and user_id committed to the "session" preferences, then GetUserInfo loads the
 * profile, saves it, sets IS_USER_LOGIN and closes the screen. Third-party accounts that are not
 * bound go through UpdateUPhoneActivity and come back through onActivityResult with request code
 * 301. Credentials that arrive by EventBus message, or by request code 101 with result 201, go
 * through PromessLogin, which repeats the login without a progress dialog.
 */
package com.rennenex.car.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel3;
import com.rennenex.car.model.GetUserinfoModel;
import com.rennenex.car.model.OtherLoginModel;
import com.rennenex.car.model.UserInfo;
import com.rennenex.car.ui.findpwd.FindPwdActivity;
import com.rennenex.car.ui.me.UpdateUPhoneActivity;
import com.rennenex.car.ui.messages.LoginMessage;
import com.rennenex.car.ui.register.RegisterActivity;
import com.rennenex.car.util.CountDownTimerUtils;
import com.rennenex.car.util.FileUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks on its own views through the single onClick switch, and stays registered on
 * EventBus from init until onDestroy.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private ImageView img_delete_phone;
    private ImageView img_delete_password;
    private ImageView img_eye;
    private RelativeLayout rl_img_eye;

    private Button tv_login;
    private CountDownTimerUtils mCountDownTimerUtils;

    private TextView register_tv_xieyi;

    private TextView tv_register_now;

    /**
     * True while the password shows as plain text; it starts false to match the masked field, and
     * each tap on rl_img flips it together with the input type and the img_eye picture.
     */
    private boolean TAG_EYE;
    /**
     * Ignores the saved state, so nothing in the fields is restored here.
     */
    protected void initSaveInstance(Bundle savedInstanceState) {
    }

    /**
     * Binds the views, wires the listeners and watchers, and registers with EventBus so that
     * loginByRegister can receive LoginMessage events.
     */
    protected void init() {
        EventBus.getDefault().register(this);
        // Kept for onClickAuth, which starts authorization with it, and for onActivityResult,
        // which forwards results to it.
        mShareAPI = UMShareAPI.get(this);
        SetTitle("登录");
        et_phone = v(R.id.et_phone);
        et_password = v(R.id.et_password);

        img_delete_phone = v(R.id.img_delete_phone);
        img_delete_password = v(R.id.img_delete_password);

        img_eye = v(R.id.img_eye);

        // The login button is the view with id btn_register, which is why onClick sends that id to
        // Login.
        tv_login = v(R.id.btn_register);
        rl_img_eye = v(R.id.rl_img);
        register_tv_xieyi = v(R.id.register_tv_xieyi);
        tv_register_now = v(R.id.tv_register_now);

        tv_login.getBackground().setAlpha(153);//0~255透明度值

        tv_login.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so disabling has to come after it; the button
        // stays disabled until setLoginCanclick sees both fields filled.
        tv_login.setClickable(false);

        rl_img_eye.setOnClickListener(this);
        img_delete_phone.setOnClickListener(this);
        img_delete_password.setOnClickListener(this);
        tv_register_now.setOnClickListener(this);
        register_tv_xieyi.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every phone edit, including the one made when img_delete_phone clears
                // the field.
                setLoginCanclick();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text, so after img_delete_phone
                // empties the field this branch hides the icon again.
                if (et_phone.getText().toString().length() > 0) {
                    img_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    img_delete_phone.setVisibility(View.GONE);
                }

            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state is recomputed on every password edit, as on every phone edit
                // above.
                setLoginCanclick();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_password.getText().toString().length() > 0) {
                    img_delete_password.setVisibility(View.VISIBLE);
                } else {
                    img_delete_password.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Enables the button only when neither field is empty and dims it otherwise. For example,
     * phone "123" with an empty password leaves it unclickable at alpha 153, about 60 percent
     * opaque, and one typed password character switches it to 255. TextUtils.isEmpty checks only
     * length, so a single space counts as filled.
     */
    private void setLoginCanclick() {
        String pw = et_password.getText().toString();
        String phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(phone)) {
            tv_login.setClickable(false);
            tv_login.getBackground().setAlpha(153);//0~255透明度值
        } else {
            tv_login.setClickable(true);
            tv_login.getBackground().setAlpha(255);//0~255透明度值

        }
    }

    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                if (!TAG_EYE) {
                    //显示
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    TAG_EYE = !TAG_EYE;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon);
                } else {
                    // Masking needs the text class and the password variation together; the class
                    // alone, as in the branch above, shows plain text.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    TAG_EYE = !TAG_EYE;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon2);
                }
                //总之设置之后光标设置到最后面
                et_password.setSelection(et_password.getText().length());
                break;
            case R.id.btn_register:
                Login();
                break;

            case R.id.img_delete_phone:


                // Emptying the field fires its watcher, which disables the login button and hides
                // this icon, so no separate update is needed.
                et_phone.setText("");

                break;
            case R.id.img_delete_password:


                et_password.setText("");

                break;

            case R.id.tv_register_now:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            // This view opens FindPwdActivity and waits for no result.
            case R.id.register_tv_xieyi:
                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);

                break;

        }
    }

    /**
     * Reads the device id first. If that throws, for instance because the phone permission is
     * missing, it shows a toast and returns before any dialog or request starts, so nothing is
     * left open. Otherwise it posts phone, passwd and device_id to USER_LOGIN.
     */
    private void Login() {

        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.mContext.getSystemService(BaseApplication.TELEPHONY_SERVICE);
        final String device_id;
        try {
            device_id = telephonyManager.getDeviceId();//获取设备号要权限READ_PHONE_STATE
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "请打开电话权限");
            e.printStackTrace();
            return;
        }
        ShowProgressdialog("登录中...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", et_phone.getText().toString());
        params.put("passwd", et_password.getText().toString());
        params.put("device_id", device_id);

        HttpUtils.executePost(mContext, Constants.USER_LOGIN, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("onSuccess" + data);
                // The dialog opened in Login closes before parsing, so every branch below leaves
                // it closed.
                CloseProgressBar();
                BaseMessageModel3 baseMessageModel3 = HttpUtils.getBaseModel3(data);
                // A null model means the body could not be read; a parsed reply with any code but
                // 200 shows the server's own message.
                if (baseMessageModel3 == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                } else if (baseMessageModel3.getCode() == 200) {

                    SharedPreferences sessionPreferences = BaseApplication.mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sessionEditor = sessionPreferences.edit();

                    sessionEditor.putString("session_id", baseMessageModel3.getData().getSession_id());
                    sessionEditor.putString("user_id", baseMessageModel3.getData().getUser_id());
                    // commit writes synchronously, unlike apply, so both keys are on disk before
                    // GetUserInfo sends its request.
                    sessionEditor.commit();

                    GetUserInfo();
                } else {
                    ToastUtils.showToast(mApplicationContext, baseMessageModel3.getMessage());
                }

            }

            @Override
            public void onFailure(int code, String data) {
                CloseProgressBar();//不管是成功还是失败都要关闭加载框
                LogUtils.d("onFailure" + data);
                ToastUtils.showToast(mApplicationContext, data);
            }
        });
    }


    /**
     * Fetches the profile with a GET to USER_GET_USERINFO with no parameters. It opens no progress
     * dialog of its own, since its callers close theirs before calling it. Code 200 is the only
     * path in the class that reaches finish.
     */
    private void GetUserInfo() {

        HttpUtils.executeGet(mContext, Constants.USER_GET_USERINFO, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("onSuccess" + data);


                // Gson returns null for an empty body, and the null check below turns that into
                // the generic error toast.
                GetUserinfoModel getUserinfoModel = BaseApplication.gson.fromJson(data, GetUserinfoModel.class);

                if (getUserinfoModel == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                } else if (getUserinfoModel.getCode() == 200) {

                    // The user info is marked with is_promess_login before it is saved, so the
                    // stored object agrees with the promessLogin flag written next to it.
                    UserInfo u_info = getUserinfoModel.getUserinfo();
                    u_info.setIs_promess_login(true);
                    SharedPreferences.Editor editor = getSharedPreferences("IsPromessLogin", MODE_PRIVATE).edit();
                    editor.putBoolean("promessLogin", true);
                    FileUtils.saveObject("user_info", u_info);
                    editor.commit();
                    // Set only after the profile is saved; if the profile fetch fails, it stays
                    // unchanged even though the session keys from the login step are already
                    // stored.
                    IS_USER_LOGIN = true;
                    finish();

                } else {

                    ToastUtils.showToast(mApplicationContext, getUserinfoModel.getMessage());


                }

            }

            @Override
            public void onFailure(int code, String data) {
                LogUtils.d("onFailure" + data);
                ToastUtils.showToast(mApplicationContext, data);
            }
        });

    }


    //这是注册 完成后登陆的代码
    private void PromessLogin(final String phone, String passwd) {

        // Sends the same login request as Login, but with the credentials passed in and with no
        // progress dialog to open or close. Device-id handling and the success path match Login.
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.mContext.getSystemService(BaseApplication.TELEPHONY_SERVICE);
        final String device_id;
        try {
            device_id = telephonyManager.getDeviceId();//获取设备号要权限READ_PHONE_STATE
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "请打开电话权限");
            e.printStackTrace();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("passwd", passwd);
        params.put("device_id", device_id);

        HttpUtils.executePost(mContext, Constants.USER_LOGIN, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("onSuccess" + data);

                BaseMessageModel3 baseMessageModel3 = HttpUtils.getBaseModel3(data);
                if (baseMessageModel3 == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                } else if (baseMessageModel3.getCode() == 200) {
                    SharedPreferences sessionPreferences = BaseApplication.mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sessionEditor = sessionPreferences.edit();

                    sessionEditor.putString("session_id", baseMessageModel3.getData().getSession_id());
                    sessionEditor.putString("user_id", baseMessageModel3.getData().getUser_id());
                    // As in Login, the session is stored before the user-info request uses it.
                    sessionEditor.commit();

                    GetUserInfo();
                } else {
                    ToastUtils.showToast(mApplicationContext, baseMessageModel3.getMessage());
                }

            }

            @Override
            public void onFailure(int code, String data) {
                LogUtils.d("onFailure" + data);
                ToastUtils.showToast(mApplicationContext, data);
            }
        });
    }

    private UMShareAPI mShareAPI = null;

    /**
     * Receives the outcome of third-party authorization; only onComplete acts, and the other
     * callbacks are left empty.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//默认实现，不需要修改

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // A missing or empty data map ends the flow quietly, and no request is sent.
            if (data == null || data.size() <= 0) {
                return;
            }
            String access_token = data.get("access_token");
            String openid = "";
            String source = "";
            // QQ and WEIXIN take the user id from the openid entry, and any other platform is sent
            // as sina using the uid entry; for example SHARE_MEDIA.SINA gives source "sina" and
            // openid = data.get("uid").
            if (platform.equals(SHARE_MEDIA.QQ)) {
                source = "qq";
                openid = data.get("openid");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                source = "weixin";
                openid = data.get("openid");
            } else {
                source = "sina";
                openid = data.get("uid");

            }
            OtherLogin(access_token, openid, source);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
//默认实现，不需要修改

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
//默认实现，不需要修改

        }

    };


    /**
     * Posts the platform's token and id, together with device_id, to USER_LOGIN_OTHER, with the
     * platform name under the key bing_type. It reads the device id the same way Login does.
     */
    private void OtherLogin(String access_token, String openid, final String platfrom) {

        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.mContext.getSystemService(BaseApplication.TELEPHONY_SERVICE);
        final String device_id;
        try {
            device_id = telephonyManager.getDeviceId();//获取设备号要权限READ_PHONE_STATE
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "请打开电话权限");
            e.printStackTrace();
            return;
        }
        // This path shows a dialog, and both callbacks below close it.
        ShowProgressdialog("获取用户信息中");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bing_type", platfrom);
        params.put("access_token", access_token);
        params.put("open_id", openid);

        params.put("device_id", device_id);

        HttpUtils.executePost(mContext, Constants.USER_LOGIN_OTHER, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                CloseProgressBar();
                LogUtils.d("onSuccess" + data);

                OtherLoginModel model = HttpUtils.getOtherLoginModel(data);

                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                } else if (model.getCode() == 200) {

                    SharedPreferences sessionPreferences = BaseApplication.mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
                    sessionEditor.putString("session_id", model.getData().getSession_id());
                    sessionEditor.putString("user_id", model.getData().getUser_id());
                    sessionEditor.commit();
                    // Only the exact string yes counts as bound, and a null value is also handled
                    // by this comparison. Any other value sends the user off to bind a phone.
                    if ("yes".equals(model.getData().getIs_bind())) {

                        GetUserInfo();

                    } else {

                        Intent intent = new Intent(LoginActivity.this, UpdateUPhoneActivity.class);

                        intent.putExtra("source", platfrom);
                        // Request code 301 is matched in onActivityResult, which calls GetUserInfo
                        // once the result is RESULT_OK.
                        startActivityForResult(intent, 301);

                    }

                } else {

                    ToastUtils.showToast(mApplicationContext, model.getMessage());

                }


            }

            @Override
            public void onFailure(int code, String data) {
                CloseProgressBar();
                LogUtils.d("onFailure" + data);
                ToastUtils.showToast(mApplicationContext, data);
            }
        });
    }

    /**
     * Maps the tapped view to a platform and starts authorization, passing umAuthListener as the
     * callback that receives the outcome.
     */
    public void onClickAuth(View view) {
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


    /**
     * Logs in with the phone and password carried by a LoginMessage; it receives these only while
     * registered, between init and onDestroy.
     */
    @Subscribe
    public void loginByRegister(LoginMessage message) {

        PromessLogin(message.phoneNum, message.passWord);

    }

    /**
     * Every result goes to mShareAPI first, whatever its codes. After that, request 101 with
     * result 201 logs in using the phone and password extras, and request 301 with RESULT_OK
     * fetches the profile of a newly bound account. Other combinations do nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 201) {

            // A result with no data carries no credentials, so nothing happens, yet the method
            // still returns here.
            if (data != null)
                PromessLogin(data.getStringExtra("phone"), data.getStringExtra("password"));
            return;
        }
        if (requestCode==301&&resultCode== Activity.RESULT_OK){

            GetUserInfo();
            return;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in init, so EventBus stops delivering LoginMessage to an
        // activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }


}
