/*
 * Registration screen: the user enters phone, SMS code and password, requests a code through
 * getcode and submits through Register, and both post to the server with HttpUtils. init binds the
 * views, sends every clickable view to onClick and attaches one TextWatcher to all three fields,
 * so the submit button is clickable only while they meet the length rule. The countdown timer is
 * created on the first code tap and kept in a field, and TAG_EYE holds the show-password state
 * between taps. On a 200 response, Register opens PerfectInfoActivity with the phone, the password
 * and the returned data as user_id, then finishes.
 */
package com.rennenex.car.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private ImageView img_eye;
    private TextView textView;
    private TextView tv_register;
    /**
     * False while the password is masked, which is how it starts; each tap on rl_img flips it and
     * swaps the input type and eye icon together.
     */
    private boolean TAG_EYE;
    /**
     * Null until the first code tap; the same instance is then reused, so later taps restart this
     * one timer rather than creating another.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private RelativeLayout rl_img_eye;
    private TextView register_tv_xieyi;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        SetTitle("注册");

        et_phone = v(R.id.et_phone);
        et_code = v(R.id.et_code);

        et_password = v(R.id.et_password);
        textView = v(R.id.textview);
        img_eye = v(R.id.img_eye);
        tv_register = v(R.id.btn_register);

        rl_img_eye = v(R.id.rl_img);
        register_tv_xieyi = v(R.id.register_tv_xieyi);

        register_tv_xieyi.setOnClickListener(this);

        //背景半透明
        tv_register.getBackground().setAlpha(153);
        // setOnClickListener also makes the view clickable, so the dimmed button is made
        // unclickable after it, until the check below lets it through.
        tv_register.setOnClickListener(this);
        tv_register.setClickable(false);
        rl_img_eye.setOnClickListener(this);
        textView.setOnClickListener(this);
        tv_register.setOnTouchListener(onTouchListenerPressed);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only with at least 6 password characters plus a non-empty phone and
                // code. 255 is fully opaque, 153 of 255 is the dimmed look. Edits of any of the
                // three re-run this check.
                if (et_password.getText().length() >= 6 && et_phone.getText().toString().length() > 0 && et_code.getText().toString().length() > 0) {
                    tv_register.getBackground().setAlpha(255);
                    tv_register.setClickable(true);
                } else {
                    tv_register.getBackground().setAlpha(153);
                    tv_register.setClickable(false);
                }
            }
        };
        // The watcher only runs after an edit, so until the first change the button keeps the
        // dimmed, unclickable state set above.
        et_password.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
        et_code.addTextChangedListener(watcher);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }


    @Override
    public void onClick(View v) {
        // Every listener set in init points here, and the view id picks the action.
        switch (v.getId()) {
            case R.id.textview://获取验证码
                if (mCountDownTimerUtils == null) {
                    // 60000 ms in total with 1000 ms ticks gives a 60-second countdown, shown on
                    // the get-code label itself.
                    mCountDownTimerUtils = new com.rennenex.car.util.CountDownTimerUtils(textView, 60000, 1000, mApplicationContext);
                }
                // The timer object exists by now even if getcode then rejects the phone number.
                getcode();

                break;
            case R.id.rl_img://点击图片，密码是否可见
                if (!TAG_EYE) {//明文
                    // Plain TYPE_CLASS_TEXT shows the characters; the other branch adds
                    // TYPE_TEXT_VARIATION_PASSWORD to mask them again.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    TAG_EYE = !TAG_EYE;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon);
                } else {//密文
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    TAG_EYE = !TAG_EYE;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon2);
                }
                // Puts the cursor back at the end of the text after the input type change, so
                // typing continues where the user left off.
                et_password.setSelection(et_password.getText().length());
                break;
            case R.id.btn_register://注册
                // Register does no field checks of its own; it relies on the button being
                // clickable only while the watcher's rule holds.
                Register();
                break;
            case R.id.register_tv_xieyi:
                ToastUtils.showToast(mApplicationContext, "暂无协议~");
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getcode() {
        // Only the length is checked: an 11-character entry goes on, while 10 or 12 characters
        // show the length toast, start no timer and send nothing.
        if (et_phone.getText().toString().length() == 11) {
            // The countdown starts before the request is sent, so the label stays locked for the
            // full minute whatever the server answers.
            mCountDownTimerUtils.start();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", et_phone.getText().toString());
            HttpUtils.executePost(mContext, Constants.USER_GET_CODE, params, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess:" + result);
                    // A null model means the response could not be read in the base message
                    // format.
                    BaseMessageModel baseMessageModel = HttpUtils.getBaseModel(result);
                    if (baseMessageModel == null) {
                        ToastUtils.showToast(mApplicationContext, "服务器返回数据格式错误！");
                    } else {
                        // 200 is the success code; for any other code the server's message is
                        // shown only if it is non-empty.
                        if (baseMessageModel.getCode() == 200) {
                            ToastUtils.showToast(mApplicationContext, "验证码已经发送到您的手机，请注意查看！");
                        } else {
                            if (!TextUtils.isEmpty(baseMessageModel.getMessage())) {
                                ToastUtils.showToast(mApplicationContext, baseMessageModel.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    // A network failure here is only logged, with no toast for the user.
                    LogUtils.d("onFailure:" + reason);
                }
            });
        } else {
            ToastUtils.showToast(mApplicationContext, "手机号长度不正确！");
        }

    }

    /**
     * 注册
     */
    private void Register() {
        // The dialog is closed at the start of both callbacks, so it ends whether the request
        // succeeds or fails.
        ShowProgressdialog("提交注册信息中....");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", et_phone.getText().toString());
        params.put("passwd", et_password.getText().toString());
        params.put("ver_code", et_code.getText().toString());
        HttpUtils.executePost(mContext, Constants.USER_REGISTER, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CloseProgressBar();

                BaseMessageModel baseMessageModel = HttpUtils.getBaseModel(result);
                if (baseMessageModel == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据格式错误！");
                } else if (baseMessageModel.getCode() == 200) {
                    Intent in = new Intent(RegisterActivity.this,PerfectInfoActivity.class);
                    in.putExtra("phone",et_phone.getText().toString());
                    in.putExtra("pwd",et_password.getText().toString());
                    // The server returns the new user's id in the data field of the base model.
                    in.putExtra("user_id",baseMessageModel.getData());
                    startActivityForResult(in,101);
                     // finish() takes the registration screen off the back stack right after the
                     // next screen is launched.
                     finish();
                } else {
                    ToastUtils.showToast(mApplicationContext, baseMessageModel.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                LogUtils.d("onFailure" + reason);
                // The failure reason is shown as a toast here, while the code request only logs
                // it.
                ToastUtils.showToast(mApplicationContext, reason);
            }
        });
    }
}
