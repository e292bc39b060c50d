/*
 * Shows a list of videos in a RecyclerView with pull-to-refresh. Load-more comes from the
 * adapter's LoadMore callback, while the layout's own load-more is refused. processLogic shows the
 * cached model first, then starts a refresh unless a reply has already loaded. The reply's is_show
 * value decides whether more pages exist and whether the adapter shows its load-more footer. A
 * refresh replaces the adapter's data with the whole model and caches it; a load-more appends only
 * the reply's video list.
 */
package com.rennenex.car.ui.home;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.rennenex.car.R;
import com.rennenex.car.adaper.LiveShowAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.LiveShowModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveShowFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerview;
    private LiveShowAdapter mAdapter;
    private LiveShowModel model;
    /**
     * Holds only the latest reply's video list, used for appending on load-more.
     */
    private List<LiveShowModel.DataBean.VedioListBean> Datas;
    private boolean isRefresh;
    /**
     * Starts at 0 but is set to 1 by the refresh before any request is sent.
     */
    private int page;
    private boolean nodata;
    private boolean is_load = false;//是否开始加载过数据
    private LinearLayout ll_bg;

    @Override
    public void onResume() {
        super.onResume();
        if (IsNightFont.GetIsNight()) {
            ll_bg.setBackgroundColor(getResources().getColor(R.color.black_dark));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ll_bg.setBackgroundColor(getResources().getColor(R.color.main_background));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void init() {
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mRecyclerview= (RecyclerView) v(R.id.recyclerview);
        ll_bg = (LinearLayout) v(R.id.ll_bg);
        mRefreshLayout.setDelegate(this);
        Datas=new ArrayList<>();
        mAdapter=new LiveShowAdapter(mActivity);
        // The adapter's load-more hook: raises page and fetches while more data exists, otherwise
        // shows a toast and sends no request.
        mAdapter.setOnLoadMore(new LiveShowAdapter.LoadMore() {
            @Override
            public void getMoreData() {
                isRefresh= false;
                if (!nodata){
                    page++;
                    getInfo();
                } else {
                    ToastUtils.showToast(mContext, "没有更多数据！");
                }
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Runs last so a cached model is drawn into an adapter that is already attached, and the
        // refresh begins after the delegate is set.
        processLogic();
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // 设置下拉刷新时，下拉箭头显示的图片
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        // 设置释放刷新时，箭头向上翻转的动画图片
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        // 设置正在刷新时，向下拉箭头转化的动画图片
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);

        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        if (CacheUtil.GetLiveShowModel() != null) {
            model = CacheUtil.GetLiveShowModel();
            LoadData(model);

        }

        if (!is_load) {
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Compares "yes" with the constant first, so a null is_show counts as no more data and hides
     * the footer. The whole model goes to the adapter, not just its video list.
     */
    private void LoadData(LiveShowModel model) {
        if ("yes".equals(model.getData().getIs_show())) {
            nodata = false;
            mAdapter.hindLoadMore(false);
        } else {
            nodata = true;
            mAdapter.hindLoadMore(true);
        }
        mAdapter.setData(model);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh=true;
        page=1;
        getInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_liveshow;
    }

    public void getInfo(){
        HashMap<String, String> params=new HashMap<String, String>();
        // The params map is empty; the page travels in the URL, e.g. page 2 adds "&page=2".
        HttpUtils.executeGet(mContext, Constants.GET_LIVE_SHOW + "&page=" + page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                model = HttpUtils.GetLiveShowModel(result);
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
                        Datas = model.getData().getVedio_list();
                        // The footer flag is set on every 200 reply, including load-more, so the
                        // last page hides the footer.
                        if ("yes".equals(model.getData().getIs_show())) {
                            nodata = false;
                            mAdapter.hindLoadMore(false);
                        } else {
                            nodata = true;
                            mAdapter.hindLoadMore(true);
                        }
                        if (isRefresh) {
                            if (mAdapter == null) {
                                LoadData(model);
                            } else {
                                mAdapter.setData(model);
                            }
                            mRefreshLayout.endRefreshing();
                            // Only refresh replies are cached, so the cache holds the first page.
                            CacheUtil.SaveLiveShowModel(model);

                        } else {
                            mAdapter.addNewDatas(Datas);
                            mRefreshLayout.endLoadingMore();
                        }
                    } else {
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            page--;
                        }
                        // For a code other than 200 the toast shows the model's status text.
                        ToastUtils.showToast(mApplicationContext, model.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Keeps page at least 1; for a refresh it is already 1.
                if (page>1){
                    page--;
                }
                if (isRefresh) {
                    // Ending the refresh is posted with no delay instead of called directly.
                    new Handler().postDelayed(new Runnable() {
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

}
