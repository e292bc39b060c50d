/*
 * Settings screen: it toggles push notifications, clears the cache directory, checks the server
 * for a newer app version, opens the invite and about screens, and logs the user out. Clicks reach
 * onclick, which dispatches by view id. Push toggling happens in two steps: the click or dialog
 * code makes the JPush call, then a message to mhandler updates the label and saves the state in
 * the "push_state" preferences. GetPushState reads that state back when init runs. Logout clears
 * the login flags and copies the session values before finishing the activity.
 */
package com.rennenex.car.ui.me.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.APPVersionModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.io.File;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity {


    /**
     * Its text is both display and state: onclick compares it with "已开启" and "已关闭" to choose the
     * toggle direction, so these literals must match the ones set in init and mhandler.
     */
    private TextView tv_set_tuisong_open_close;
    private TextView tv_set_exits;
    private final int setopen = 1;
    private final int setclose = 2;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's looper and handleMessage runs there. Each case sets the label and then
     * saves the same state, so the label and the preference stay in step.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case setopen:// 推送开
                    tv_set_tuisong_open_close.setText("已开启");
                    SetPushState(true);
                    break;
                case setclose:// 推送关

                    tv_set_tuisong_open_close.setText("已关闭");
                    SetPushState(false);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {
        SetTitle("设置");
        tv_set_tuisong_open_close = v(R.id.set_tuisong_open_close);
        // Shows the saved preference, which reads as enabled when nothing has been stored yet.
        if (GetPushState()) {
            tv_set_tuisong_open_close.setText("已开启");
        } else {
            tv_set_tuisong_open_close.setText("已关闭");
        }

        tv_set_exits = v(R.id.set_exits);

        //根据夜间模式控制退出按钮的背景
        if (IsNightFont.GetIsNight()) {
            tv_set_exits.setBackgroundResource(R.drawable.bg_set_exit_night);
        } else {
            tv_set_exits.setBackgroundResource(R.drawable.bg_set_exit_normal);
        }

        //根据登陆状态设置退出按钮点击与否
        if (IS_USER_LOGIN) {
            // When logged out, the exit view is made non-clickable so taps on it do not open the
            // logout dialog.
            tv_set_exits.setClickable(true);
        } else {
            tv_set_exits.setClickable(false);
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set;
    }

    public void onclick(View v) {
        switch (v.getId()) {
            //邀请好友
            case R.id.set_yaoqing:
                // 邀请好友页面
                startActivity(new Intent(SetActivity.this, InviteFriendsActivity.class));
                break;

            //清除缓存
            case R.id.set_qinchu:
                try {
                    // Passing the current time as the cutoff makes every entry last modified
                    // before this moment eligible for deletion.
                    clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The success toast is shown even if deletion threw, since the exception is only
                // printed.
                ToastUtils.showToast(mContext, "清除缓存成功");
                break;

            // 是否允许推送
            case R.id.set_tuisong_open_close:
                // The label text selects the direction: when enabled, a confirmation dialog opens
                // first; when disabled, push resumes at once with no dialog. Any other text leaves
                // everything unchanged.
                if (tv_set_tuisong_open_close.getText().toString().equals("已开启")) {
                    dialogSetpush();
                } else if (tv_set_tuisong_open_close.getText().toString().equals("已关闭")) {
                    JPushInterface.resumePush(mContext);
                    mhandler.sendEmptyMessage(setopen);
                }
                break;

            //检测新版本
            case R.id.set_check_version:
                GetVersionInfo();
                break;

            //关于我们
            case R.id.set_about:
                // 关于页面
                startActivity(new Intent(SetActivity.this, AboutActivity.class));
                break;

            //退出
            case R.id.set_exits:
                dialog();
                break;

            default:
                break;
        }
    }

    /**
     * 删除指定文件夹下修改时间早于给定时间的文件
     *
     * @param dir      文件夹路径
     * @param cutoffTime 删除 观察时间
     * @return 返回删除文件个数
     */
    private int clearCacheFolder(File dir, long cutoffTime) {
        // Counts deletions across the whole tree. For example, take a folder with one file and a
        // subfolder holding two files: the recursion deletes 2, the now-empty subfolder adds 1,
        // and the top file adds 1, giving 4. A null or non-directory argument returns 0.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null when the directory cannot be read; the resulting
                // exception is caught below and the count so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are removed before the directory itself is tried, because
                        // File.delete only removes a directory once it is empty.
                        deletedFiles += clearCacheFolder(child, cutoffTime);
                    }
                    // Only entries strictly older than the cutoff are deleted; an entry whose
                    // delete fails is not counted.
                    if (child.lastModified() < cutoffTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 检测新版本
     */
    private void GetVersionInfo() {
        // 先获取网络的版本
        ShowProgressdialog("正在获取最新版本信息...");
        // Both callbacks close the progress dialog opened just above. The device and version query
        // parameters are appended to the fixed endpoint from Constants.
        HttpUtils.executeGet(mContext, Constants.GET_VERSION + "&device=android&version=100", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                CloseProgressBar();
                LogUtils.d("onSuccess" + result);
                APPVersionModel model = HttpUtils.getAPPVersionModel(result);
                if (model == null) {
                    ToastUtils.showToast(mContext, "服务器返回数据异常");
                    return;
                }

                // For any other code, the dialog closes with no message to the user.
                if (model.getCode() == 200) {// 正确的请求
                    // 得到本地app信息
                    int localVersion = PackageUtils.getInstance(mContext).getMyApplicationVersionCode();
                    // Compares the server's version number with the installed versionCode. Only a
                    // strictly higher server value opens the update screen; equal values show the
                    // up-to-date toast.
                    if (model.getData().getVersion() > localVersion) {
                        Intent in = new Intent(SetActivity.this, AppVersionActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole parsed model is passed as a Serializable extra under the
                        // "AppVersionModel" key.
                        bundle.putSerializable("AppVersionModel", model);
                        in.putExtras(bundle);
                        startActivity(in);
                    } else {
                        ToastUtils.showToast(mContext, "已经是最新版本了！");
                    }

                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mContext, "网络异常");
            }
        });
    }

    /**
     * 关闭推送
     */
    protected void dialogSetpush() {
        // Asks for confirmation before disabling push. Cancelling only dismisses, so the SDK, the
        // label and the saved state stay as they were.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要关闭消息推送吗？");
        builder.setTitle("关闭推送");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The SDK is stopped first, then the message updates the label and saved state on
                // the handler's thread.
                JPushInterface.stopPush(mContext);
                mhandler.sendEmptyMessage(setclose);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 退出登录
     */
    protected void dialog() {
        // Logout confirmation; only the positive button changes state, and it then finishes this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IS_USER_LOGIN = false;
                //推广登录状态false
                SharedPreferences promessSp = getSharedPreferences("IsPromessLogin", MODE_PRIVATE);
                SharedPreferences.Editor promessEditor = promessSp.edit();
                promessEditor.putBoolean("promessLogin", false);
                promessEditor.putBoolean("IsLogin", false);
                // commit writes synchronously, so the flags are stored before the activity
                // finishes.
                promessEditor.commit();

                //userid
                SharedPreferences sp = getSharedPreferences("session", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Copies session_id and user_id from the "driverInfo" preferences into "session";
                // a missing value is written as an empty string.
                String session_id = getSharedPreferences("driverInfo", MODE_PRIVATE).getString("session_id", "");
                editor.putString("session_id", session_id);
                String user_id = getSharedPreferences("driverInfo", MODE_PRIVATE).getString("user_id", "");
                editor.putString("user_id", user_id);
                editor.commit();
                dialog.dismiss();
                SetActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * @return 返回推送状态 默认为开启状态
     */
    private boolean GetPushState() {
        SharedPreferences push_state = getSharedPreferences("push_state", MODE_PRIVATE);
        // Returns true when no state has been saved, so a fresh install treats push as enabled.
        return push_state.getBoolean("state", true);
    }

    /**
     * @param is_open 更新推送状态
     */
    private void SetPushState(boolean is_open) {
        SharedPreferences push_state = getSharedPreferences("push_state", MODE_PRIVATE);
        SharedPreferences.Editor editor = push_state.edit();
        editor.putBoolean("state", is_open);
        editor.commit();
    }

}
