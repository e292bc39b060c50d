/*
 * On init it requests a fixed HTTP endpoint, parses the reply with the shared Gson instance into
 * testentity, and stores its data list. Only after that success does it look up the scrolling
 * advertisement view, give it the list, set its text size, click toast and timer, and start it.
 * Until a reply arrives the view is left unconfigured; on failure only a log line is written.
 */
package com.rennenex.car.mytest;

import android.os.Bundle;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rendavel.projectutils.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTestActivity extends BaseActivity {


    private MainScrollUpAdvertisementView mMainScrollUpAdvertisementView;
    private int position = -1;
    /**
     * Starts empty and is replaced wholesale, not appended to, by the list from the parsed reply.
     */
    private List<testentity.MyData> mDataList = new ArrayList<>();

    @Override
    protected void init() {
        GetGuide();

    }

    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    private void GetGuide() {
        HttpUtils.executeGet(mContext, "http://test.example/app_api/v1/home/article", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // A reply that does not match testentity makes Gson throw inside this callback,
                // and nothing here catches it.
                testentity model = BaseApplication.gson.fromJson(result, testentity.class);
                // Whatever getData returns, including null, is handed straight to the view in
                // initViews.
                mDataList = model.getData();
                // The view is set up here rather than in init, so setData always receives the
                // fetched list instead of the initial empty one.
                initViews();
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
            }
        });
    }

    private void initViews() {
        // The cast assumes the layout's main_advertisement_view element is a
        // MainScrollUpAdvertisementView; any other type throws ClassCastException.
        mMainScrollUpAdvertisementView = (MainScrollUpAdvertisementView) findViewById(R.id.main_advertisement_view);
        mMainScrollUpAdvertisementView.setData(mDataList);
        //可选。设置字体大小
        mMainScrollUpAdvertisementView.setTextSize(15);
        mMainScrollUpAdvertisementView.setOnItemClickListener(new BaseAutoScrollUpTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(MyTestActivity.this, "点击了第" + position + "个广告条", Toast.LENGTH_SHORT).show();
            }
        });

        //可选。停留时间间隔
        mMainScrollUpAdvertisementView.setTimer(5000);
        //启动
        mMainScrollUpAdvertisementView.start();


    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mytest;
    }
}
