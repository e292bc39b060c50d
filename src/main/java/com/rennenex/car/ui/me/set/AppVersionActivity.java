/*
 * Shows the release notes of a new app version passed in the intent extra AppVersionModel, one
 * TextView per line inside ll_text. If the extra is missing, it shows a toast and finishes at
 * once. The update button hands the download address to the system DownloadManager, saves the
 * returned download id in shared preferences and closes the screen. The close icon only finishes.
 */
package com.rennenex.car.ui.me.set;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.APPVersionModel;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

public class AppVersionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_close;
    private APPVersionModel model;
    private List<String> textlist;
    private LinearLayout ll_text;
    private Button btn_update;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.app_version;
    }

    @Override
    protected void init() {
        model = (APPVersionModel) getIntent().getSerializableExtra("AppVersionModel");
        // finish does not stop init, so the view setup sits in the else branch to avoid
        // dereferencing the null model.
        if(model==null){
            ToastUtils.showToast(mContext,"获取版本信息失败!");
            finish();
        }else {
            textlist =model.getData().getText();
            img_close =v(R.id.img_close);
            img_close.setOnClickListener(this);
            ll_text =v(R.id.ll_text);
            btn_update = v(R.id.btn_update);
            btn_update.setOnClickListener(this);
            for (String text:textlist){
                TextView tv = new TextView(this);
                // Each note line becomes its own wrap-content TextView. setTextSize(float) takes
                // scaled pixels, so the size of 13 follows the user's font scale.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
                tv.setText(text);
                tv.setTextColor(getResources().getColor(R.color.tv_black));
                tv.setTextSize(13.0f);
                ll_text.addView(tv);
            }
        }
    }


    @Override
    protected void initSaveInstance(Bundle bundle) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_update:
                DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(model.getData().getDownload());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Downloads may run over both Wi-Fi and mobile data. The notification stays
                // visible while the download runs and after it completes.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                // The file name includes the version. For example, version 2.1 is saved as
                // infoagency2.1.apk in the public Download directory, which every API level accepts.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "infoagency" + model.getData().getVersion()+".apk");
                // enqueue returns at once with the download's id, and the transfer continues in
                // the system service after this activity finishes. The id is saved under
                // preference file myappid, key id, so the download can be looked up later.
                long id  =downloadManager.enqueue(request);
                SharePreferenceUtils.getInstance(mContext).saveLong("myappid","id",id);
                finish();
                break;
        }
    }
}
