/*
 * Shows the stored user's name, phone and photo, read once in init, and colours the top bar and
 * body for night or day mode each time the screen resumes. The two rows handled in onclick lead
 * on: the name row waits for a result, and the binding row does not. A new name from
 * UpdateUnameActivity only changes the text shown here, because nothing on this screen reads the
 * stored user again after init.
 */
package com.rennenex.car.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.UserInfo;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.UserUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

/**
 * 个人资料, opened from the Me tab when logged in. Shows the stored user (UserUtils); 昵称 opens
 * UpdateUnameActivity, which returns the new name in "name", and 账号绑定 opens BindOtherActivity.
 */
public class PersonInfoActivity extends BaseActivity {
    /**
     * Ties the UpdateUnameActivity launch to the check in onActivityResult; results that come back
     * with any other request code are ignored.
     */
    private static final int REQUEST_UPDATE_NAME = 102;

    private SimpleDraweeView img_head;
    private TextView tv_name;
    private TextView tv_phone;
    private RelativeLayout rl_top;
    private LinearLayout rl_main;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void init() {
        SetTitle("个人资料");
        rl_top = v(R.id.top);
        rl_main = v(R.id.rl_main);
        img_head = v(R.id.person_img_head);
        tv_name = v(R.id.tv_person_name);
        tv_phone = v(R.id.tv_person_phone);
        // The views are looked up before this check, so they are assigned even when init finishes
        // early.
        UserInfo user = UserUtils.getUserInfo();
        // Only reachable when logged in; a lost login leaves nothing to show.
        if (user == null) {
            ToastUtils.showToast(mApplicationContext, "请先登录");
            finish();
            return;
        }
        // Unlike the Me tab, an empty name is shown empty here and not replaced by the phone.
        tv_name.setText(user.getName());
        tv_phone.setText(user.getPhone());
        // Without a photo URL the head image is left as the layout set it.
        if (!TextUtils.isEmpty(user.getPhoto())) {
            img_head.setImageURI(Uri.parse(user.getPhoto()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a night-mode change made on another screen shows up when the
        // user comes back.
        if (IsNightFont.GetIsNight()) {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            rl_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
            rl_main.setBackgroundColor(getResources().getColor(R.color.main_background));
        }
    }

    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.rl_person_name://修改昵称
                startActivityForResult(new Intent(mContext, UpdateUnameActivity.class), REQUEST_UPDATE_NAME);
                break;
            // Started without a request code, so nothing here is refreshed when the binding screen
            // closes.
            case R.id.rl_person_bind://绑定第三方
                startActivity(new Intent(mContext, BindOtherActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Going back from UpdateUnameActivity gives a result that is not RESULT_OK, so the old
        // name stays. The null check on data guards getStringExtra; if the "name" extra is
        // missing, setText(null) just shows empty text.
        if (requestCode == REQUEST_UPDATE_NAME && resultCode == RESULT_OK && data != null) {
            tv_name.setText(data.getStringExtra("name"));
        }
    }
}
