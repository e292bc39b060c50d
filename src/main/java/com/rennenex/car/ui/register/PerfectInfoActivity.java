/*
 * Reads phone, pwd and user_id from the intent, checks that a nickname was typed, and posts it
 * with user_id. A progress dialog shows while the request runs, and each callback closes it first.
 * On code 200 the activity tells LoginActivity twice, by a LoginMessage event and by result 201
 * with phone and password, and then finishes. Any other outcome shows a toast and leaves the form
 * open, so the user can try again.
 */
package com.rennenex.car.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.ui.messages.LoginMessage;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善资料, started by RegisterActivity after a successful registration with the extras phone,
 * pwd and user_id. Sends the nickname the user types (USER_PERFECT: user_id, name); on success
 * it posts LoginMessage(phone, pwd), which LoginActivity.loginByRegister turns into a login, and
 * finishes. The result 201 with phone and password is what LoginActivity.onActivityResult reads
 * for request 101.
 */
public class PerfectInfoActivity extends BaseActivity {
    private EditText et_name;
    /**
     * Each of these is null if the intent lacks that extra; a null user_id still goes into the
     * request params.
     */
    private String phone, pwd, user_id;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void getActivityArguments() {
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        user_id = getIntent().getStringExtra("user_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void init() {
        SetTitle("完善资料");
        et_name = v(R.id.et_perfect_name);
    }

    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.perfect_submit:
                // Trimmed, so "  Tom " is sent as "Tom" and input made only of spaces counts as
                // empty.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(mContext, "请输入昵称！");
                } else {
                    Submit(name);
                }
                break;
            default:
                break;
        }
    }

    private void Submit(String name) {
        ShowProgressdialog("提交中....");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("name", name);
        HttpUtils.executePost(mContext, Constants.USER_PERFECT, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // Closed before the result is checked, so the dialog goes away on success, on an
                // error code and on bad data alike.
                CloseProgressBar();
                BaseMessageModel model = HttpUtils.getBaseModel(result);
                // A null model means the reply could not be parsed; 200 is success, and any other
                // code shows the server's own message.
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据格式错误！");
                } else if (model.getCode() == 200) {
                    ToastUtils.showToast(mApplicationContext, "注册成功！");
                    // LoginActivity, which opened the registration, is still open and logs in
                    // with these.
                    EventBus.getDefault().post(new LoginMessage(phone, pwd));
                    // The result uses the key "password" while the intent extra was "pwd"; the
                    // receiver has to read "password".
                    Intent in = new Intent();
                    in.putExtra("phone", phone);
                    in.putExtra("password", pwd);
                    // 201 is a custom code, not RESULT_OK, so a caller that checks only RESULT_OK
                    // will not treat this as success.
                    setResult(201, in);
                    finish();
                } else {
                    ToastUtils.showToast(mApplicationContext, model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                LogUtils.d("onFailure" + reason);
                // The failure reason is shown to the user as it is, with no wording of its own.
                ToastUtils.showToast(mApplicationContext, reason);
            }
        });
    }
}
