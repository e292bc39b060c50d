/*
 * Lets the user change their nickname: a submit tap with a non-empty field posts the user id, the
 * field name "name" and the new value to the user-reset endpoint. On a 200 response the name is
 * also saved locally through UserUtils, and only if that save succeeds is the new name returned to
 * the caller as the "name" extra with RESULT_OK. Server errors and request failures are shown as
 * toasts and leave the screen open.
 */
package com.rennenex.car.ui.me;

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
import com.rennenex.car.util.UserUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;

public class UpdateUnameActivity extends BaseActivity {
    private EditText et_updatename;

    @Override
    protected void init() {
        et_updatename = v(R.id.ed_restnickname);
    }

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_updateusername;
    }

    //更新用户昵称操作
    public void onclick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.update_uname_submit://更新用户操作
                // An empty field shows a prompt instead of sending anything.
                if (!TextUtils.isEmpty(et_updatename.getText().toString()))//进行判断
                {
                    sendResetinfo(et_updatename.getText().toString(), "name");

                } else
                    ToastUtils.showToast(mContext, "请输入要修改的用户名！");
                break;

            default:
                break;
        }


    }

    private void sendResetinfo(final String infovalue, final String editInfo) {
        HashMap<String, String> params = new HashMap<>();
        // The id comes from the locally stored user info at the moment of submitting.
        params.put("user_id", String.valueOf(UserUtils.getUserInfo().getId()));
        params.put("editInfo", editInfo);
        params.put("editInfoPro", infovalue);

        HttpUtils.executePost(mContext, Constants.USER_RESET, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);
                if (model.getCode() == 200) {

                    // editInfo picks the local follow-up; "gender" has no local step, and this
                    // screen only ever sends "name".
                    if (editInfo.equals("name")) {
                        // When the local save fails, the server already holds the new name, but
                        // the screen stays open and shows a toast.
                        if (UserUtils.updateUserInfoName(infovalue)) {
                            Intent in = new Intent();
                            in.putExtra("name", infovalue);

                            setResult(RESULT_OK, in);
                            finish();
                        } else {
                            ToastUtils.showToast(mApplicationContext, "用户昵称保存本地失败！");
                        }

                    } else if (editInfo.equals("gender")) {


                    }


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


}
