/*
 * Password-reset screen where the user enters a phone number, a verification code and a new
 * password. One TextWatcher on all three fields enables the submit button only while every field
 * meets its minimum. Tapping the code text sends the phone number by POST and, on success, starts
 * a 60-second countdown on that text. Submitting posts all three values and closes the screen when
 * the reply has code 200. The eye area switches the password field between hidden and plain text.
 */
package com.rennenex.car.ui.findpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

/**
 * 找回密码Activity
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Submission reads all three fields, and the TextWatcher checks them on every edit.
     */
    private EditText et_phone,et_code,et_password;
    private TextView textView,tv_register;
    private RelativeLayout rl_img_eye;
    //倒计时工具
    private CountDownTimerUtils mCountDownTimerUtils;
    //显示密码图片
    private ImageView img_eye;
    /**
     * True while the password is shown as plain text; it starts false, so the password starts
     * hidden.
     */
    private boolean TAG_EYE;
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        SetTitle("忘记密码");
        et_phone= (EditText) v(R.id.et_phone);
        et_code= (EditText) v(R.id.et_code);
        et_password=(EditText)v(R.id.et_password);
        textView=(TextView)v(R.id.textview);
        img_eye=(ImageView)v(R.id.img_eye);
        tv_register=(TextView)v(R.id.btn_register);
        rl_img_eye=(RelativeLayout)v(R.id.rl_img);
        // An alpha of 153 out of 255 draws the button at about 60% opacity, marking it as disabled
        // until the TextWatcher raises it to 255.
        tv_register.getBackground().setAlpha(153);
        tv_register.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so the dimmed button is made unclickable
        // after it.
        tv_register.setClickable(false);
        rl_img_eye.setOnClickListener(this);
        textView.setOnClickListener(this);
        tv_register.setOnTouchListener(onTouchListenerPressed);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submission needs a password of at least 6 characters plus a non-empty phone and
                // code. The check runs when any of the three changes.
                if( et_password.getText().length()>=6
                        &&et_phone.getText().toString().length()>0
                        &&et_code.getText().toString().length()>0 ){
                    // Full opacity together with clickability marks the button as ready; the else
                    // branch puts both back when any field drops below its minimum.
                    tv_register.getBackground().setAlpha(255);
                    tv_register.setClickable(true);
                }else{
                    tv_register.getBackground().setAlpha(153);
                    tv_register.setClickable(false);
                }
            }
        };
        et_password.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
        et_code.addTextChangedListener(watcher);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_findpwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textview:
                // The timer is created once, before getcode runs, because getcode's success
                // callback calls start() on it without a null check.
                if (mCountDownTimerUtils==null){
                    mCountDownTimerUtils=new CountDownTimerUtils(textView,60000,1000,mApplicationContext);
                }
                //获取验证码
                getcode();
                break;
            case R.id.rl_img:
                // Each tap flips TAG_EYE and swaps the input type and icon together, so the icon
                // always matches the current visibility state.
                if(!TAG_EYE){
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    TAG_EYE=TAG_EYE?false:true;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon);
                }else{
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    TAG_EYE=TAG_EYE?false:true;
                    img_eye.setBackgroundResource(R.mipmap.eye_icon2);
                }
                // Moves the cursor to the end of the text after the input type changes, so typing
                // continues after the last character.
                et_password.setSelection(et_password.getText().length());
                break;
            case R.id.btn_register:
                Register();
                break;
        }
    }



    //获取验证码
    private void getcode(){
        // Only a phone number of exactly 11 characters is sent; for example, 10 digits shows the
        // length toast and makes no request.
        if(et_phone.getText().toString().length()==11){
            HashMap<String,String> params=new HashMap<>();
            params.put("phone",et_phone.getText().toString());
            HttpUtils.executePost(mContext, Constants.USER_GET_CODE, params, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess:"+result);
                    // The countdown starts only after the server answers, so a failed request
                    // leaves the text tappable for another try.
                    mCountDownTimerUtils.start();
                    ToastUtils.showToast(mApplicationContext,"验证码已经发送到您的手机，请注意查看！");
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    // Failure is only logged and shows no toast, so the user sees nothing when the
                    // code request fails.
                    LogUtils.d("onFailure:"+reason);

                }
            });
        }else {
            ToastUtils.showToast(mApplicationContext,"手机号长度不正确！");
        }
    }

    //提交找回密码
    private void Register(){
        // The dialog opened here is closed in both callbacks below, so it does not stay on screen
        // after a reply or an error.
        ShowProgressdialog("提交信息中...");
        HashMap<String,String> params=new HashMap<>();
        params.put("phone",et_phone.getText().toString());
        params.put("passwd",et_password.getText().toString());
        params.put("ver_code",et_code.getText().toString());
        HttpUtils.executePost(mContext, Constants.USER_FIND_PASSWORD, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                CloseProgressBar();
                LogUtils.d("onSuccess"+result);
                // A null model means the reply could not be parsed. Code 200 counts as success and
                // finishes the activity, and any other code shows the server's message.
                BaseMessageModel model=HttpUtils.getBaseModel(result);
                if(model==null){
                    ToastUtils.showToast(mApplicationContext,"服务器返回数据异常");
                }else if(model.getCode()==200){
                    ToastUtils.showToast(mApplicationContext,"恭喜您找回密码成功！");
                    finish();
                }else{
                    ToastUtils.showToast(mApplicationContext,model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure"+reason);
                ToastUtils.showToast(mApplicationContext,reason);
                CloseProgressBar();
            }
        });
    }
}
