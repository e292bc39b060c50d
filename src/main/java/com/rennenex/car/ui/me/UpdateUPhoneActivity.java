/*
 * Binds a phone number to the current login: the user requests an SMS verification code for an
 * 11-digit number, then submits the number, the code and the "source" extra from the launching
 * Intent to the bind endpoint. Tapping for a code starts a 60-second countdown on the code button.
 * A bind answered with code 200 returns RESULT_OK and finishes. Leaving through the back button or
 * the hardware back key first runs exit(), which clears the stored login flags and the static
 * IS_USER_LOGIN, and copies session_id and user_id from "driverInfo" into "session".
 */
package com.rennenex.car.ui.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.util.CountDownTimerUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;

public class UpdateUPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;//验证手机号
    private EditText et_code;//验证码
    private TextView textView;//验证码控制按钮
    private TextView tv_register;//下一步操作
    private RelativeLayout btn_back;
    /**
     * Forwarded unchanged as the "source" request parameter; null when the launching Intent
     * carries no such extra.
     */
    private String source;//登陆途径
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void getActivityArguments() {
        super.getActivityArguments();

        Intent inparent = getIntent();//获取Intent ;
        source = inparent.getStringExtra("source");
    }

    @Override
    protected void init() {
        setBackEnable(false);
        SetTitle("绑定手机号");
        et_phone = v(R.id.et_phone);
        et_code = v(R.id.et_code);
        textView = v(R.id.textview);
        tv_register = v(R.id.btn_register);

        btn_back = v(R.id.btn_back);
        tv_register.setOnClickListener(this);
        textView.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_update_phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // exit() must run before finish() so the login flags and session copy are written
                // while the activity is still alive.
                exit();
                finish();
                break;
            case R.id.textview://获取验证码
                if (mCountDownTimerUtils == null) {
                    // Built once, with a 60000 ms span and a 1000 ms step, and reused on every
                    // later tap.
                    mCountDownTimerUtils = new CountDownTimerUtils(textView, 60000, 1000, mApplicationContext);
                }
                getcode();
                break;
            case R.id.btn_register://注册
                // Submits only when both fields are filled and the number has exactly 11
                // characters; any other input leaves the tap with no request and no message.
                if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_code.getText().toString())) {
                    if (et_phone.getText().toString().length() == 11) {
                        sendResetinfo(et_phone.getText().toString(), et_code.getText().toString(), source);
                    }
                }
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getcode() {
        // The countdown starts before the length check, so it runs whether or not a code request
        // is sent.
        mCountDownTimerUtils.start();
        if (et_phone.getText().toString().length() == 11)//进行手机号码的验证码
        {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", et_phone.getText().toString());
            HttpUtils.executePost(mContext, Constants.USER_GET_CODE, params, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess:" + result);
                    ToastUtils.showToast(mApplicationContext, "验证码已经发送到您的手机，请注意查看！");

                }

                @Override
                public void onFailure(int errCode, String reason) {
                    LogUtils.d("onFailure:" + reason);

                }
            });
        } else
            ToastUtils.showToast(mApplicationContext, "手机号长度不正确！");
    }

    //登陆操作，绑定手机号//phone,source,ver_code
    private void sendResetinfo(String phone, String verCode, String source) {

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("source", source);
        params.put("ver_code", verCode);

        HttpUtils.executePost(mContext, Constants.USER_BIND_PHONE, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);

                // Only code 200 counts as bound; any other code shows the server's message and
                // keeps the screen open.
                if (model.getCode() == 200) {

                    ToastUtils.showToast(mApplicationContext, "手机号绑定成功");
                    // No data Intent is attached, so the caller learns only that binding
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(mApplicationContext, model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);


            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听手机退出键

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // exit() runs on every back press, and super then performs the default back handling.
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出处理
    private void exit() {


        // Marks the process-wide login state as logged out before the stored flags are cleared.
        BaseActivity.IS_USER_LOGIN = false;

        SharedPreferences ispromesslogin = getSharedPreferences("IsPromessLogin", MODE_PRIVATE);

        SharedPreferences.Editor editor_promess = ispromesslogin.edit();//获取编辑器

        editor_promess.putBoolean("promessLogin", false);
        editor_promess.putBoolean("IsLogin", false);

        // commit() writes synchronously; its boolean result is not checked.
        editor_promess.commit();//提交修改


        //保存用户登陆信息的处理
        SharedPreferences sessionacitivity = getSharedPreferences("session", MODE_PRIVATE);

        SharedPreferences.Editor sessionedit = sessionacitivity.edit();//获取编辑器


        SharedPreferences driversp = getSharedPreferences("driverInfo", MODE_PRIVATE);


        // Missing keys in "driverInfo" are copied as empty strings, so "session" always ends up
        // with both keys present.
        sessionedit.putString("session_id", driversp.getString("session_id", ""));
        sessionedit.putString("user_id", driversp.getString("user_id", ""));

        sessionedit.commit();//提交修改

    }

}
