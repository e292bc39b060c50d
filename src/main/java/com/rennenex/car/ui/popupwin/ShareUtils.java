/*
 * Shares a story's link or image to social platforms with the Umeng ShareAction API, either at
 * once or from a full-screen sheet of platform buttons. getPopupWindow either takes a caller's
 * ShareModel.Data or, when that is null, starts an HTTP fetch of share info while the sheet is
 * already shown. canshare stays false until data is available, so button taps before then do
 * nothing. Data with a non-empty type skips the sheet and shares straight to the platform that
 * type names. umShareListener shows a progress dialog while a share runs and toasts its outcome.
 */
package com.rennenex.car.ui.popupwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.ShareModel;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

public class ShareUtils {
    /**
     * Anchor view for the sheet.
     */
    private final View parent;
    private PopupWindow popupWindow;
    /**
     * Must be an Activity: it is cast to Activity for the window alpha and for ShareAction.
     */
    private final Context mContext;
    /**
     * Lazily created dialog for the share-info fetch, separate from dialog, which covers the share
     * itself.
     */
    private ProgressDialog mProgressdialog;
    /**
     * Last fetched response; onShareClick reads its data only when no Data was passed to
     * getPopupWindow.
     */
    private ShareModel shareModel;
    /**
     * Gate for onShareClick: true once Data is passed in or the fetch returns code 200.
     */
    private boolean canshare;
    private ShareModel.Data sharedata;

    private final ProgressDialog dialog;

    public ShareUtils(Context mContext, View parent) {
        this.mContext = mContext;
        this.parent = parent;
        dialog = new ProgressDialog(mContext);

    }

    public void getPopupWindow(String story_id, String sharetype, ShareModel.Data data) {
        // Assigned before the branch, so a null argument also clears Data from an earlier call and
        // onShareClick falls back to the fetched shareModel.
        this.sharedata = data;
        //是否可以分享
        canshare = false;

        // With no data, the fetch starts and the sheet opens at once; its buttons do nothing until
        // onSuccess sets canshare.
        if (data == null) {
            GetShareData(story_id, sharetype);
        } else {
            this.sharedata = data;
            canshare = true;
            //内容分享
            if (!TextUtils.isEmpty(data.getType())) {
                // A non-empty type already names the platform, for example weixin maps to WEIXIN,
                // so the share runs without the sheet or dimming; the type branch never reads the
                // view.
                onShareClick(null);
                return;
            }
        }

        // The sheet is built once and reused until closePopupWindow nulls it.
        if (popupWindow == null) {
            initPopuptWindow();
        }
        android.view.WindowManager.LayoutParams params = ((Activity) mContext)
                .getWindow().getAttributes();
        // Dims the Activity while the sheet is up; the dismiss listener set in initPopuptWindow
        // restores it.
        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);


    }

    /**
     * 获取分享数据
     */
    private void GetShareData(String story_id, String sharetype) {
        ShowProgressdialog("获取分享信息中....");

        //是否可以分享
        canshare = false;
        // share_type and id are added with '&', so they extend the query already in
        // GET_SHARE_INFO; for example, type story and id 12 add &share_type=story&id=12.
        HttpUtils.executeGet(mContext, Constants.GET_SHARE_INFO + "&share_type=" + sharetype + "&id=" + story_id, null, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CloseProgressBar();
                shareModel = HttpUtils.GetShareModel(result);
                // Only code 200 enables sharing; any other code or an unparsable body shows a
                // toast and closes the sheet, so the user must open it again.
                if (shareModel != null) {
                    if (shareModel.getCode() == 200) {
                        canshare = true;

                    } else {
                        ToastUtils.showToast(mContext, shareModel.getMessage());
                        closePopupWindow();
                    }

                } else {
                    ToastUtils.showToast(mContext, "服务器返回数据异常");
                    closePopupWindow();
                }

            }

            @Override
            public void onFailure(int errCode, String reason) {
                // On a network failure the progress dialog and the sheet both close and the reason
                // is shown as a toast.
                CloseProgressBar();
                closePopupWindow();
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mContext, reason);
            }
        });
    }

    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // the dismiss listener set in the sheet's setup restores the alpha
            popupWindow.dismiss();
            // Nulling the field makes the next getPopupWindow build a new sheet.
            popupWindow = null;
        }
    }

    /**
     * 取消progressDailog
     */
    public void CloseProgressBar() {
        if (mProgressdialog != null && mProgressdialog.isShowing()) {
            // The dialog object is kept, so ShowProgressdialog reuses it next time.
            mProgressdialog.cancel();
        }
    }

    public void ShowProgressdialog(String title) {
        // Created on first use and reused; only the message changes between calls.
        if (mProgressdialog == null) {
            mProgressdialog = new ProgressDialog(mContext);
        }
        mProgressdialog.setMessage(title);
        mProgressdialog.show();
    }

    public void onShareClick(View view) {
        // Taps before share data is ready are ignored without feedback.
        if (!canshare) return;

        if (sharedata == null) {
            // canshare being true means either Data was passed in or a code-200 response was
            // stored, so one of the two sources is available here.
            sharedata = shareModel.getData();
        }
        String img = sharedata.getPic();
        String Text = sharedata.getIntro();
        String Title = sharedata.getTitle();
        String Url = sharedata.getUrl();

        // Built from the picture URL and compressed by quality, for use as the web thumbnail or as
        // the shared image.
        UMImage image = new UMImage(mContext, img);//网络图片
        image.compressStyle = UMImage.CompressStyle.QUALITY; //质量压缩
        UMWeb web = new UMWeb(Url);


        ShareAction action = new ShareAction((Activity) mContext);

        //内容分享
        if (!TextUtils.isEmpty(sharedata.getType())) {
            switch (sharedata.getType()) {
                case "sina"://新浪
                    action.setPlatform(SHARE_MEDIA.SINA);
                    break;
                case "weixin"://微信
                    action.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case "pyq"://朋友圈
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case "qq"://qq
                    action.setPlatform(SHARE_MEDIA.QQ);
                    break;
            }
        } else {
            // On the sheet path, the tapped button's id picks the platform, for example
            // app_share_qqz maps to QZONE.
            switch (view.getId()) {
                case R.id.app_share_sina://新浪
                    action.setPlatform(SHARE_MEDIA.SINA);
                    break;
                case R.id.app_share_wx://微信
                    action.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.app_share_friends_wx://朋友圈
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.app_share_qqz://qq空间
                    action.setPlatform(SHARE_MEDIA.QZONE);
                    break;
                case R.id.app_share_qq://qq
                    action.setPlatform(SHARE_MEDIA.QQ);
                    break;
            }
        }

        // A URL shares a web card with title, thumbnail and intro; without one, only the image is
        // shared if present; with neither, no media is attached.
        if (!TextUtils.isEmpty(Url)) {
            web.setTitle(Title);
            web.setThumb(image);
            web.setDescription(Text);
            action.withMedia(web);
        } else if (!TextUtils.isEmpty(img)) {
            action.withMedia(image);
        }

        // Results arrive through umShareListener, which closes the dialog shown in onStart.
        action.setCallback(umShareListener).share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Shows the share progress dialog, which is built once in the constructor and reused
            // for every share.
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);

            // Compares the enum constant's name, so WEIXIN_FAVORITE gets a saved toast and every
            // other platform a shared toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            // Errors and cancels close the same dialog, so it never stays up after a share ends
            // through any of the listener's three outcomes.
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    protected void initPopuptWindow() {

        // MATCH_PARENT height makes the sheet cover the whole screen; each platform button passes
        // its own view to onShareClick, whose id picks the platform, while cancel and top_close
        // only close the sheet.
        View popupWindow_view = View.inflate(mContext, R.layout.popwindow_share, null);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ((TextView) popupWindow_view.findViewById(R.id.app_share_wx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(view);
            }

        });
        ((TextView) popupWindow_view.findViewById(R.id.app_share_friends_wx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(view);
            }
        });
        ((TextView) popupWindow_view.findViewById(R.id.app_share_qq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(view);
            }
        });
        ((TextView) popupWindow_view.findViewById(R.id.app_share_sina)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(view);
            }
        });
        ((TextView) popupWindow_view.findViewById(R.id.app_share_qqz)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(view);
            }
        });
        ((TextView) popupWindow_view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();

            }
        });

        ((LinearLayout) popupWindow_view.findViewById(R.id.top_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();

            }
        });

        // 这里是防止弹框页面点击空白处 弹框消失
        popupWindow.setFocusable(true);
        // With outside touches off, only cancel, top_close or Back close the sheet.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismiss restores the alpha: closePopupWindow's and a Back press's.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the window alpha back to 1, undoing the 0.7 dimming applied in
                // getPopupWindow.
                android.view.WindowManager.LayoutParams params = ((Activity) mContext)
                        .getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });

    }


}
