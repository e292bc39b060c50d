/*
 * Shares an invitation on WeChat, Sina Weibo or QQ through the UMeng share library. The first tap
 * on a share button fetches the share content with a GET whose share_type is app. On code 200 it
 * sets canshare and replays onClick with the same view, and later taps reuse the stored ShareModel
 * without another request. umShareListener shows the progress dialog while a share runs and
 * reports the outcome in a toast. onActivityResult forwards results to UMShareAPI, and onDestroy
 * releases it.
 */
package com.rennenex.car.ui.me.set;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.ShareModel;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

public class InviteFriendsActivity extends BaseActivity {
    private ShareModel shareModel;
    private DraweeView image_view;
    private ProgressDialog dialog ;
    /**
     * False until a share-info request succeeds; while it is false, onClick fetches data instead
     * of sharing.
     */
    private boolean canshare;
    @Override
    protected void init() {
        dialog = new ProgressDialog(this);
        SetTitle("邀请好友");
        image_view = (DraweeView) v(R.id.image_view);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    public void onClick(View view) {
        // For example, the first WeChat tap lands here and fetches the data. The success callback
        // then calls onClick with that same view, which now takes the else branch.
        if (!canshare) {
            GetShareData("app",view);
        } else {
            UMImage image = new UMImage(this,shareModel.getData().getPic());
            String url = shareModel.getData().getUrl();
            UMWeb web = new UMWeb(url);
            ShareAction mShareAction= new ShareAction(this);
            switch (view.getId()) {
                case R.id.app_share_wx:
                    mShareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.app_share_sina:
                    mShareAction.setPlatform(SHARE_MEDIA.SINA);
                    break;
                case R.id.app_share_qq:
                    mShareAction.setPlatform(SHARE_MEDIA.QQ);
                    break;
            }
            // A non-empty url is shared as a web card with the title, intro and picture as
            // thumbnail. Without a url, a non-empty picture is shared on its own.
            if (!TextUtils.isEmpty(url)) {
                web.setDescription(shareModel.getData().getIntro());
                web.setTitle(shareModel.getData().getTitle());
                web.setThumb(image);
                mShareAction.withMedia( web);
            }else if(!TextUtils.isEmpty(shareModel.getData().getPic())){
                mShareAction.withMedia(image);
            }
            // share runs asynchronously and reports its outcome through this listener.
            mShareAction.setCallback(umShareListener);
            mShareAction.share();
        }
       }

    /**
     * Each outcome callback closes the dialog that onStart showed, so no result leaves it on
     * screen.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Log.d("plat", "platform" + platform);
            // WEIXIN_FAVORITE means the content was saved to WeChat favorites, so it gets a saved
            // message instead of a shared one.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(InviteFriendsActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(InviteFriendsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void GetShareData(String sharetype,final View v){
        ShowProgressdialog("获取分享信息中...");
        canshare = false;
        HttpUtils.executeGet(mContext, Constants.GET_SHARE_INFO +"&share_type="+sharetype, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CloseProgressBar();
                shareModel = HttpUtils.GetShareModel(result);
                // A null parse result shows no message and leaves canshare false, so the next tap
                // fetches again. A non-200 code shows the server's message instead.
                if(shareModel != null){
                    if(shareModel.getCode()==200){
                        canshare = true;
                        // Replays the original tap with the view captured as final; this time it
                        // takes the sharing branch.
                        onClick(v);
                    }else {
                        ToastUtils.showToast(mApplicationContext,shareModel.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext,reason);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default handling, results from activities the share library started are passed
        // on to UMShareAPI.
        UMShareAPI.get(InviteFriendsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API for this activity after the normal teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any progress dialog still showing whenever the activity resumes, including on
        // return from a platform app.
        if(dialog!=null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }
}
