/*
 * Shows the home news feed in a RecyclerView inside a pull-to-refresh layout, fetches it page by
 * page from the server, and can show a one-time launch ad popup. init binds the views and calls
 * processLogic, which first renders any cached model through LoadData. Until a request has
 * succeeded once in this process, processLogic also starts a pull-down refresh automatically. The
 * refresh and load-more callbacks set isRefresh and page, and GetInfo then requests that page. On
 * success it rebuilds or updates the adapter on refresh, or appends items on load-more; the first
 * successful answer may show the ad, which a delayed message closes after five seconds. onResume
 * reapplies the night or day colors and the list divider.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeTopAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.ui.common.HomeTopItemDecoration;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.popupwin.PopupFirstAD;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc 主页全部的fragment，配置一个RecyclerView还有其他
 */
public class HomeTopFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout LL;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView mDataLv;
    /**
     * Set by the two refresh callbacks so the shared response handler in GetInfo knows whether to
     * end refreshing or loading more, and whether to replace the list or append to it.
     */
    private boolean isRefresh;
    private HomeTopAdapter mAdapter;
    /**
     * 1-based page sent as the page query parameter. It is reset to 1 on pull-down, incremented on
     * load-more, and rolled back when that load fails.
     */
    private int page = 1;
    private List<HomeTopModel.HotNewsData> Datas;//首页内容数据
    public Handler mhandler = new Handler();
    /**
     * Set when a page has fewer than 10 items; load-more then returns false, so no further request
     * is made.
     */
    private boolean nodata;//服务器无更多数据返回本地标志
    /**
     * Static, so it outlives this fragment instance: once any request returns code 200, later
     * instances skip the automatic refresh in processLogic.
     */
    private static boolean is_load = false;
    private PopupFirstAD popup_ad;//首次启动广告图
    /**
     * Makes the ad check run only once per instance, after the first code-200 answer, whether it
     * came from a refresh or a load-more.
     */
    private boolean isFirst = true;
    /**
     * Holds the last model from the cache or the server. It is reassigned on every response, so it
     * is null after a failed parse.
     */
    private HomeTopModel model;
    private RecyclerView.ItemDecoration itemDecoration;//RecyclerView的分割符

    /**
     * Message code for closing the ad popup; it is sent 5000 ms after the popup is shown.
     */
    private static final int FINISH_POP_AD = 1;//广告图时间到了，准备自动关闭


    /**
     * desc 创建实例并传入参数
     *
     * @param bundle
     * @return
     */
    public static HomeTopFragment getInstance(Bundle bundle) {
        HomeTopFragment homeTopfragment = new HomeTopFragment();
        // Arguments go through setArguments so the system can restore them if it recreates the
        // fragment.
        homeTopfragment.setArguments(bundle);
        return homeTopfragment;
    }

    /*
     * 停止定时任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending ad-close message so it cannot fire after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /*
     *  日间和夜间模式切换的逻辑
     */
    @Override
    public void onResume() {
        super.onResume();
        // The old decoration must be removed before a new one is added; otherwise each resume
        // would stack another divider.
        if (itemDecoration != null) {//若果此时itemDecoration存产，清除
            mDataLv.removeItemDecoration(itemDecoration);
        }
        if (IsNightFont.GetIsNight()) {//夜间模式刷新
            LL.setBackgroundColor(getResources().getColor(R.color.black_dark));//界面背景颜色
            // mAdapter stays null until LoadData runs, so when there is no cache the font mode is
            // not applied to the adapter here.
            if (mAdapter != null) {
                mAdapter.SetNightDay(true);//修改里面的字体
            }
            itemDecoration = new HomeTopItemDecoration(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.listview_diver_night));//设置分割符
            mDataLv.addItemDecoration(itemDecoration);
        } else {
            LL.setBackgroundColor(getResources().getColor(R.color.main_background));
            if (mAdapter != null) {
                mAdapter.SetNightDay(false);
            }
            itemDecoration = new HomeTopItemDecoration(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.listview_diver));//设置分割符
            mDataLv.addItemDecoration(itemDecoration);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_hometop1;
    }

    @Override
    protected void init() {
        // Views must be bound and the delegate set before processLogic runs, because it may call
        // LoadData and beginRefreshing, which report back through this delegate.
        LL = (LinearLayout) v(R.id.LL);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (RecyclerView) v(R.id.listview);
        mRefreshLayout.setDelegate(this);
        Datas = new ArrayList<HomeTopModel.HotNewsData>();
        mRefreshLayout.setPullDownRefreshEnable(true);//设置下拉刷新可用
        processLogic();
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // 設置下拉刷新静止图片
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        // 设置释放是刷新图片
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        // 设置刷新图片
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        //先用缓存的数据显示
        if (CacheUtil.GetHomeTopModel() != null) {
            model = CacheUtil.GetHomeTopModel();
            LoadData(model);
        }
        if (!is_load) {
            // 还没有从网络加载过时，进入首页自动下拉刷新
            mRefreshLayout.beginRefreshing();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // Pull-down always restarts from the first page.
        page = 1;//下拉刷新
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false tells the layout that no load-more started; no request is made and page
        // stays unchanged.
        if (!nodata) {//有数据的情况
            page++;
            GetInfo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * desc 从网络上请求主页的全部内容
     */
    private void GetInfo() {
        //网络请求的参数列表
        HashMap<String, String> params = new HashMap<String, String>();
        // The page number is appended to the URL, and params stays empty.
        HttpUtils.executeGet(mContext, Constants.GET_HOME_TOP_INFO + "&page=" + page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                model = HttpUtils.GetHomeTopModel(result);
                // A null parse ends whichever indicator is running. On load-more, page is
                // decremented so the next attempt asks for the same page again.
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                } else {
                    if (model.getCode() == 200) {
                        is_load = true;
                        // The cache as it was before this answer, for the first-ad check below.
                        HomeTopModel homeTopModel = CacheUtil.GetHomeTopModel();
                        Datas = model.getData().getHotNewsData();
                        // For example, a page of 7 items sets nodata, so the next load-more
                        // returns false; a page of exactly 10 keeps paging.
                        if (Datas.size() < 10) {
                            nodata = true;//已经没有更多的数据
                        } else {
                            nodata = false;
                        }
                        // On refresh the adapter is built if none exists, otherwise updated in
                        // place. Only refreshed page-1 models are written to the cache.
                        if (isRefresh) {//下拉刷新，需要从加载数据
                            if (mAdapter == null) {
                                LoadData(model);
                            } else {
                                mAdapter.upData(model);
                            }
                            mRefreshLayout.endRefreshing();
                            CacheUtil.SaveHomeTopModel(model);
                        } else {
                            // Load-more relies on mAdapter existing already, which holds after an
                            // earlier refresh or a LoadData from the cache.
                            mAdapter.addNewDatas(Datas);
                            mRefreshLayout.endLoadingMore();
                        }
                        // If there was no earlier cache, the isFinish_AD flag is cleared so the ad
                        // can show. If the cached ad image differs from the new one, the flag is
                        // also cleared. If the images match, the stored flag is kept, so an ad
                        // already marked finished stays hidden.
                        if (isFirst) {
                            isFirst = false;
                            HomeTopModel.First_Ad first_ad_net = model.getData().getFirst_ad();
                            CacheUtil.getBoolean_SP("isFinish_AD", false);
                            if (homeTopModel == null) {
                                CacheUtil.putBoolean_SP("isFinish_AD", false);
                                showPopup_Ad(first_ad_net);//广告浮动
                            } else {
                                HomeTopModel.First_Ad first_ad_catch = homeTopModel.getData().getFirst_ad();//缓存中的广告
                                if (first_ad_catch.getImg().equals(first_ad_net.getImg())) {
                                    //两张图片相同
                                    showPopup_Ad(first_ad_net);
                                } else {
                                    CacheUtil.putBoolean_SP("isFinish_AD", false);
                                    showPopup_Ad(first_ad_net);//广告浮动
                                }
                            }
                        }
                    } else {
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            page--;
                            mRefreshLayout.endLoadingMore();
                        }
                        // A non-200 code ends the indicator the same way a null parse does, then
                        // shows the server's status text.
                        ToastUtils.showToast(mApplicationContext, model.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Only pages above 1 are rolled back; a failed page-1 refresh keeps page at 1.
                if (page > 1) {
                    page = page - 1;//请求失败，回退页码
                }
                if (isRefresh) {//瞬间关闭加载的小圆圈
                    // endRefreshing is posted with zero delay, so it runs on a later pass of the
                    // handler's looper rather than inside this callback.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    }, 0);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }

    /**
     * desc 访问服务器的首页弹框广告
     *
     * @param first_ad_net
     */
    private void showPopup_Ad(final HomeTopModel.First_Ad first_ad_net) {
        // The popup needs a non-empty image and a stored isFinish_AD value of false; this method
        // only reads the flag and never sets it.
        boolean isFinish_ad = CacheUtil.getBoolean_SP("isFinish_AD", false);//广告是否已经弹出过
        if (!isFinish_ad && !TextUtils.isEmpty(first_ad_net.getImg())) {//广告非空再弹出来，而且只有一次
            popup_ad = new PopupFirstAD(mActivity, mRefreshLayout);
            popup_ad.show(first_ad_net);
            popup_ad.setClickExerciseListener(new PopupFirstAD.onClickExerciseListener() {
                @Override
                public void onClickExercise(HomeTopModel.First_Ad entity) {
                    // A tap opens WebVideoActivity with the title and url of the ad passed to
                    // showPopup_Ad, not of the entity given to the listener.
                    Intent intent = new Intent(mContext, WebVideoActivity.class);
                    intent.putExtra("title",
                            first_ad_net.getTitle())
                            .putExtra("url", first_ad_net.getUrl())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            });
            // Schedules the automatic close five seconds after the popup is shown.
            handler.sendEmptyMessageDelayed(FINISH_POP_AD, 5000);
        }
    }

    /**
     * Receives the FINISH_POP_AD message and closes the popup; onDestroy clears its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_POP_AD) {
                popup_ad.dismiss();
            }
        }
    };

    /**
     * Used for the cached model and for the first refresh when no adapter exists yet.
     */
    private void LoadData(HomeTopModel model) {
        // Reads the model's own page, so a cached full page still lets load-more fetch the next.
        if (model.getData().getHotNewsData().size() < 10) {
            nodata = true;//已经没有更多的数据
        } else {
            nodata = false;
        }
        // Each call creates a new adapter and layout manager, replacing any earlier ones, so
        // scroll position and appended pages are not kept.
        mAdapter = new HomeTopAdapter(mActivity, mContext, model);
        mDataLv.setAdapter(mAdapter);
        mDataLv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }
}
