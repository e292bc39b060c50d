package com.rennenex.car.ui.me;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.model.UserInfo;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.UserUtils;

/**
 * 我的 tab, hosted by MainActivity (tag "me"). Its views call MainActivity.MeClick and
 * MainActivity.onClickAuth from the layout, so this class only shows the login state: the stored
 * user (name, phone, photo) when logged in, otherwise the login prompt and third-party login.
 * Refreshed in onResume, when the tab is shown again, and on message 1 that MainActivity sends
 * after a third-party login.
 */
public class MeFragment extends BaseFragment {
    private RelativeLayout rl_perinfo;
    private SimpleDraweeView image_view;
    private TextView tv_name;
    private TextView tv_phone;
    private LinearLayout ll_wei;
    private LinearLayout ll_user_menu;
    private RelativeLayout rl_yjfk_wei;
    private RelativeLayout rl_yjfk_login;
    private LinearLayout ll_root;
    private RelativeLayout rl_top;

    /**
     * Message 1: MainActivity has logged the user in.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showUser();
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_me;
    }

    @Override
    protected void init() {
        ll_root = v(R.id.me_root);
        rl_top = v(R.id.me_top);
        rl_perinfo = v(R.id.My_Inquery_perinfo);
        image_view = v(R.id.image_view);
        tv_name = v(R.id.me_tv_name);
        tv_phone = v(R.id.me_tv_phone);
        ll_wei = v(R.id.me_ll_wei);
        ll_user_menu = v(R.id.me_ll_user_menu);
        rl_yjfk_wei = v(R.id.Rl_wei_yjfk);
        rl_yjfk_login = v(R.id.Rl_wei_yjfk1);
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setHandler(mHandler);
        }
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (IsNightFont.GetIsNight()) {
            ll_root.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
        } else {
            ll_root.setBackgroundColor(getResources().getColor(R.color.main_background));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
        }
        showUser();
    }

    /**
     * MainActivity hides and shows the tabs instead of replacing them, so onResume does not run
     * when the user comes back to this tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        if (rl_perinfo == null) {
            return;
        }
        UserInfo user = UserUtils.getUserInfo();
        if (BaseActivity.IS_USER_LOGIN && user != null) {
            rl_perinfo.setVisibility(View.VISIBLE);
            ll_user_menu.setVisibility(View.VISIBLE);
            rl_yjfk_login.setVisibility(View.VISIBLE);
            ll_wei.setVisibility(View.GONE);
            rl_yjfk_wei.setVisibility(View.GONE);
            // A user without a nickname (e.g. a new third-party account) is shown by phone.
            if (!TextUtils.isEmpty(user.getName())) {
                tv_name.setText(user.getName());
            } else {
                tv_name.setText(user.getPhone());
            }
            tv_phone.setText(user.getPhone());
            if (!TextUtils.isEmpty(user.getPhoto())) {
                image_view.setImageURI(Uri.parse(user.getPhoto()));
            } else {
                image_view.setImageURI((Uri) null);
            }
        } else {
            rl_perinfo.setVisibility(View.GONE);
            ll_user_menu.setVisibility(View.GONE);
            rl_yjfk_login.setVisibility(View.GONE);
            ll_wei.setVisibility(View.VISIBLE);
            rl_yjfk_wei.setVisibility(View.VISIBLE);
        }
    }
}
