/*
 * Shows one category of home-page stories as a pull-to-refresh list that pages in more items on
 * load-more. init turns the "title" argument into a storyType, shows that type's cached model at
 * once if there is one, and starts a refresh unless a reply has already loaded. A refresh resets
 * page to 1, replaces the list and caches that page for its storyType, while a load-more raises
 * page and appends. The fields page, isRefresh and nodata are shared between the refresh-layout
 * callbacks and GetInfo's listener, so the mode set by a callback decides how the reply is
 * applied. Tapping a row opens the article detail screen with that row's title and url.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeOtherAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.HomeOtherModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeotherFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private View mview;
    private HomeOtherAdapter mAdapter;
    private ListView mDataLv;
    private HomeOtherModel model;
    /**
     * Replaced by each reply's page rather than accumulated; appending to what is shown is left to
     * the adapter's addNewDatas.
     */
    private List<HomeOtherModel.Data> Datas;
    /**
     * 1-based page sent in the query: reset to 1 by a refresh, raised before a load-more and
     * stepped back when that load-more fails, so it tracks the last page that loaded.
     */
    private int page = 1;
    private BGARefreshLayout mRefreshLayout;
    private boolean isRefresh;
    /**
     * Set when a reply holds fewer than 10 items; while true, load-more sends no request.
     */
    private boolean nodata;
    private boolean isLoadCache;
    private String storyType = "";
    /**
     * Becomes true only after a reply with code 200; init starts a refresh only while it is false.
     */
    private boolean is_load = false;//是否开始加载过数据

    public HomeotherFragment() {
    }

    /**
     * init reads getArguments() without a null check, so the bundle must be non-null; its "title"
     * string picks the story type.
     */
    public static HomeotherFragment getInstance(Bundle bundle) {
        HomeotherFragment fragment = new HomeotherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Re-applies the divider color for night mode and redraws rows. ListView.setDivider resets the
     * divider height to the drawable's intrinsic height, which a ColorDrawable does not have, so
     * the height is set again after each call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (IsNightFont.GetIsNight()) {
                mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
                mDataLv.setDividerHeight(1);
            } else {
                mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
                mDataLv.setDividerHeight(1);
            }
        }
    }

    /**
     * Views and the refresh delegate are set up, and processLogic installs the refresh header,
     * before beginRefreshing at the end, so the refresh starts with its header and callback in
     * place.
     */
    @Override
    protected void init() {
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (ListView) v(R.id.listview);
        mRefreshLayout.setDelegate(HomeotherFragment.this);
        mDataLv.setOnItemClickListener(this);
        Datas = new ArrayList<>();
        mAdapter = new HomeOtherAdapter(mContext);
        processLogic();
        // A title matching none of the nine strings leaves storyType as "" and shows no cache; the
        // request is still sent with an empty storyType.
        if (getArguments().getString("title") != null) {
            if (getArguments().getString("title").equals("行业")) {
                storyType = "industry";
                if (CacheUtil.GetHome_fourmodel_industry() != null) {
                    model = CacheUtil.GetHome_fourmodel_industry();
                }
            } else if (getArguments().getString("title").equals("新车资讯")) {
                storyType = "newCar";
                if (CacheUtil.Gethome_fourmodel_newCarModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_newCarModel();
                }
            } else if (getArguments().getString("title").equals("导购")) {
                storyType = "guide";
                if (CacheUtil.Gethome_fourmodel_guideModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_guideModel();
                }
            } else if (getArguments().getString("title").equals("评测")) {
                storyType = "evaluation";
                if (CacheUtil.Gethome_fourmodel_evaluationModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_evaluationModel();
                }
            } else if (getArguments().getString("title").equals("用车")) {
                storyType = "useCar";
                if (CacheUtil.Gethome_fourmodel_useCarModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_useCarModel();
                }
            } else if (getArguments().getString("title").equals("文化")) {
                storyType = "culture";
                if (CacheUtil.Gethome_fourmodel_cultureModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_cultureModel();
                }
            } else if (getArguments().getString("title").equals("游记")) {
                storyType = "travel";
                if (CacheUtil.Gethome_fourmodel_travelModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_travelModel();
                }
            } else if (getArguments().getString("title").equals("技术")) {
                storyType = "technology";
                if (CacheUtil.Gethome_fourmodel_technologyModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_technologyModel();
                }
            } else if (getArguments().getString("title").equals("行情")) {
                storyType = "market";
                if (CacheUtil.Gethome_fourmodel_marketModel() != null) {
                    model = CacheUtil.Gethome_fourmodel_marketModel();
                }
            }
            // model is non-null here only on a cache hit, so the cached items are shown before any
            // network reply.
            if (model != null) {
                isLoadCache = true;
                Datas = model.getData();
                mAdapter.setDatas(Datas);
                mDataLv.setAdapter(mAdapter);
            }
        }
        // No fetch is made directly; the request comes from the refresh delegate callback, which
        // sets page and isRefresh before calling GetInfo.
        if (!is_load) {
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Builds the pull-down header's images and animations; it has to be installed before
     * beginRefreshing runs.
     */
    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // 设置下拉刷新时，下拉箭头显示的图片
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        // 设置释放刷新时，箭头向上翻转的动画图片
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        // 设置正在刷新时，向下拉箭头转化的动画图片
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);

        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_other_four;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes straight into the adapter's items, since the list has no
        // header rows.
        HomeOtherModel.Data data = (HomeOtherModel.Data) mAdapter.getItem(position);
        Intent in = new Intent(mContext, ArticledDetailActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        in.putExtra("title", data.getTitle());
        in.putExtra("url", data.getUrl());
        startActivity(in);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        if (!nodata) {
            page++;
            GetInfo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the URL by appending page and storyType, e.g. page 3 with "guide" adds
     * "&page=3&storyType=guide". A reply takes one of three paths: unparseable, code 200, or
     * another code.
     */
    private void GetInfo() {
        HttpUtils.executeGet(mContext, Constants.GET_HOME_STORYLIST + "&page=" + page + "&storyType=" + storyType, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // The model field is overwritten by every reply, so the cache write below saves
                // this reply's model.
                model = HttpUtils.GetHomeOtherModel(result);
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        // The requested page did not load, so stepping back makes the next
                        // load-more retry the same page.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                } else {
                    if (model.getCode() == 200) {
                        is_load = true;
                        Datas = model.getData();
                        // A short page is taken as the last one, e.g. 7 items sets nodata, and the
                        // next load-more returns false.
                        if (Datas.size() < 10) {
                            nodata = true;
                        } else {
                            nodata = false;
                        }
                        if (isRefresh) {
                            // The runnable reads model and Datas when it runs, after onSuccess
                            // returns. Only a storyType from the nine known values is cached; any
                            // other saves nothing.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (storyType.equals("industry")) {
                                        CacheUtil.SaveHome_fourmodel_industry(model);
                                    } else if (storyType.equals("newCar")) {
                                        CacheUtil.Savehome_fourmodel_newCarModel(model);
                                    } else if (storyType.equals("guide")) {
                                        CacheUtil.Savehome_fourmodel_guideModel(model);
                                    } else if (storyType.equals("evaluation")) {
                                        CacheUtil.Savehome_fourmodel_evaluationModel(model);
                                    } else if (storyType.equals("useCar")) {
                                        CacheUtil.Savehome_fourmodel_usCarModel(model);
                                    } else if (storyType.equals("culture")) {
                                        CacheUtil.Savehome_fourmodel_cultureModel(model);
                                    } else if (storyType.equals("travel")) {
                                        CacheUtil.Savehome_fourmodel_travelModel(model);
                                    } else if (storyType.equals("technology")) {
                                        CacheUtil.Savehome_fourmodel_technologyModel(model);
                                    } else if (storyType.equals("market")) {
                                        CacheUtil.Savehome_fourmodel_marketModel(model);
                                    }
                                    mRefreshLayout.endRefreshing();
                                    mAdapter.setDatas(Datas);
                                    mDataLv.setAdapter(mAdapter);
                                }
                            }, 0);
                        } else {
                            // Load-more pages are appended but never cached, so the cache holds
                            // only the first page.
                            mRefreshLayout.endLoadingMore();
                            mAdapter.addNewDatas(Datas);
                        }
                    } else {
                        // A reply that parses but carries a code other than 200 stops the spinner,
                        // steps a load-more's page back and shows the server's message. The shown
                        // list is left unchanged.
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            page--;
                            mRefreshLayout.endLoadingMore();
                        }
                        ToastUtils.showToast(mApplicationContext, model.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // The guard keeps page at least 1; for a refresh page is already 1 and stays so.
                // Refresh ends after a 1000 ms delay, while load-more ends at once.
                if (page > 1) {
                    page--;
                }
                if (isRefresh) {
                    mhandler.postDelayed(new Runnable() {
                        @Override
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
     * A plain Handler with no message handling, used only to post the runnables above.
     */
    public Handler mhandler = new Handler() {

    };

}
