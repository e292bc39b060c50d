/*
 * Lets the user type feedback and post it to the server. The submit button checks for non-empty
 * text before Submit sends it under the "recommend" key. A 200 reply thanks the user and closes
 * the screen. Any other reply or a network failure shows a toast and keeps the text for another
 * try.
 */
package com.rennenex.car.ui.me;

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
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
    private EditText ed_feedback;
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        SetTitle("意见反馈");
        ed_feedback = v(R.id.ed_feedback);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feedback;
    }

    /**
     * Only the submit button id is handled. Text made only of spaces passes the check, because
     * TextUtils.isEmpty tests length only.
     */
    public void onclick(View v){
        switch (v.getId()){
            case R.id.feedback_submit:
                if (TextUtils.isEmpty(ed_feedback.getText().toString())){
                    ToastUtils.showToast(mContext,"请输入文字后再提交！");
                }else {
                    Submit();
                }
                break;
        }
    }

    private void Submit() {
        HashMap<String,String> map = new HashMap<>();
        // The text is read again at send time, the same text that was just checked.
        map.put("recommend",ed_feedback.getText().toString());

        HttpUtils.executePost(mContext, Constants.USER_FEED_BACK, map, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess"+result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);
                // On success the screen finishes, so the entered text is not kept.
                if (model.getCode() == 200){
                    ToastUtils.showToast(mApplicationContext,"感谢您的反馈！");
                    finish();
                }else {
                    ToastUtils.showToast(mApplicationContext,model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {

                LogUtils.d("onFailure"+reason);
                ToastUtils.showToast(mApplicationContext,reason);
            }
        });
    }
}
