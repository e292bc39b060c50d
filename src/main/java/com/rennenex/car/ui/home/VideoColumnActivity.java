/*
 * Shows one video column as a paged grid that the user can pull down to reload or scroll to load
 * more, sorted by newest or hottest. init reads the column from the intent, wires the views and
 * starts a refresh. The two refresh-layout delegate methods set page and isRefresh, then GetInfo
 * posts one request. Its callbacks use those shared fields to pick the outcome: replace the grid
 * or append to it, roll back the page on failure, and end the matching spinner.
 */
package com.rennenex.car.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeVideoGridViewAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.HomeVideoColumn;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoColumnActivity extends BaseActivity implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private HomeVideoGridViewAdapter mAdapter;
    private GridView mDataLv;
    /**
     * Holds the items from the latest successful response and is replaced on each success, not
     * merged; the adapter receives it through setDatas or addNewDatas.
     */
    private List<HomeVideoColumn.Data> Datas;
    private BGARefreshLayout mRefreshLayout;
    /**
     * 1-based page number sent in the URL. It is reset to 1 on refresh, raised on load-more and
     * lowered again when that request fails.
     */
    private int page = 1;
    private String title = "原创";
    private String cid = "";
    private String order = "new";
    private TextView tv_column;
    private RadioGroup rg_video;
    /**
     * Set when the last page had fewer than six items; while it is true, load-more sends no
     * request.
     */
    private boolean nodata;
    /**
     * Tells the shared request callbacks which gesture started the request, so they end the right
     * spinner and either replace or append the data.
     */
    private boolean isRefresh;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {

        // Each extra overrides its default only when present; a missing cid stays empty and is
        // still sent as an empty query value.
        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");

        if (getIntent().getStringExtra("cid") != null)
            cid = getIntent().getStringExtra("cid");
        tv_column = v(R.id.tv_column);
        tv_column.setText(title);
        SetTitle(title);
        rg_video = v(R.id.rg_video);

        mRefreshLayout = v(R.id.refreshLayout);
        mDataLv = v(R.id.gridview_video_column);

        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);

        Datas = new ArrayList<HomeVideoColumn.Data>();

        mAdapter = new HomeVideoGridViewAdapter(Datas, mContext);

        // Must run after setDelegate, because beginRefreshing calls back into
        // onBGARefreshLayoutBeginRefreshing, which issues the first request.
        processLogic();
        // The first button is checked before the listener is attached, so this default selection
        // does not start a second refresh.
        RadioButton rb0 = (RadioButton) rg_video.getChildAt(0);
        rb0.setChecked(true);
        rg_video.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.video_new:
                        order = "new";
                        break;
                    case R.id.video_hot:
                        order = "hot";
                        break;
                }
                // A new order goes through the refresh delegate rather than GetInfo directly, so
                // page resets to 1 and the refresh header is shown.
                mRefreshLayout.beginRefreshing();
            }
        });
    }


    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        mRefreshLayout.beginRefreshing();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_video_column;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    /**
     * Returns true only when a request was started; once nodata is set, the page number stays
     * where it is.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        if (!nodata) {
            page++;
            GetInfo();
            return true;
        }
        return false;
    }

    private void GetInfo() {

        HashMap<String, String> params = new HashMap<String, String>();
        // Every query value travels in the URL; the params map posted with it stays empty.
        Log.e("TAG", Constants.GET_HOME_VIDEO_COLUMNLIST + "&page=" + page + "&cid=" + cid + "&order=" + order);
        HttpUtils.executePost(mContext, Constants.GET_HOME_VIDEO_COLUMNLIST + "&page=" + page + "&cid=" + cid + "&order=" + order, params, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {

                LogUtils.d("onSuccess" + result);
                HomeVideoColumn model = HttpUtils.GetHomeVideoColunmModel(result);

                if (model == null) {
                    // An unparsable body is sent through onFailure, so the page rollback and
                    // spinner handling for it match a network error.
                    onFailure(NetworkErrorCode.JSON_PARASE_ERROR.getCode(), "服务器返回数据异常");
                    return;
                }

                if (model.getCode() == 200) {
                    Datas = model.getData();
                    // Example: a page of 5 items sets nodata, so later load-more gestures do
                    // nothing until a refresh returns 6 or more.
                    if (Datas.size() < 6) {
                        nodata = true;
                    } else {
                        nodata = false;
                    }
                    if (isRefresh) {
                        // On refresh the grid is replaced and the adapter set again only after a
                        // 1000 ms delay, together with ending the spinner.
                        mhandler.postDelayed(new Runnable() {
                            public void run() {
                                mRefreshLayout.endRefreshing();
                                mAdapter.setDatas(Datas);
                                mDataLv.setAdapter(mAdapter);
                            }
                        }, 1000);

                    } else {
                        mRefreshLayout.endLoadingMore();
                        mAdapter.addNewDatas(Datas);
                    }


                } else {
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        // A rejected load-more puts page back, so the next attempt asks for the
                        // same page; a rejected refresh leaves page at 1.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }

                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                // Keeps page at 1 or more. Example: a failed load-more of page 3 sets it back to
                // 2, while a failed first page stays 1.
                if (page > 1) {
                    page = page - 1;
                }
                ToastUtils.showToast(mApplicationContext, reason);
                if (isRefresh) {
                    mhandler.postDelayed(new Runnable() {
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    }, 1000);

                } else {
                    mRefreshLayout.endLoadingMore();
                }

            }
        });
    }


    /**
     * Created without a looper argument, so it binds to the thread that constructs the activity,
     * and the delayed runnables update the views on that thread.
     */
    public Handler mhandler = new Handler() {
    };
}
