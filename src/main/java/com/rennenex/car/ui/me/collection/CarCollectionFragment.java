/*
 * Shows one paged list of collected car entries, either car series or car models depending on the
 * "title" argument, with pull-to-refresh, load-more and an edit mode that shows a bottom delete
 * bar. init turns the title into storyType, binds the views, builds the adapter and starts a
 * refresh; the refresh delegate then calls GetInfo, which requests the page and type and either
 * replaces or extends the adapter's data. The host must be a MyCollectionsActivity that also
 * implements OnArticleSelectedListener, because both casts depend on it. The fragment registers an
 * edit listener with the host so the host's toolbar buttons can switch edit mode here. page,
 * isRefresh and nodata are shared between the refresh callbacks and the request callbacks.
 */
package com.rennenex.car.ui.me.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.CollectionBaseAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.Bseries;
import com.rennenex.car.model.CollectionBseriesModel;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 介绍：单个收藏文件
 */
public class CarCollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private CollectionBaseAdapter mAdapter;

    public static int MESSAGE_SUCCESS = 1;
    public static int MESSAGE_FAILURE = 2;
    public static int MESSAGE_NODATA = 3;

    /**
     * True for a pull-down refresh and false for load-more; the request callbacks use it to pick
     * which indicator to end and whether to roll back page.
     */
    private boolean isRefresh;
    /**
     * Set when the last page held fewer than 10 items; while true, load-more makes no request.
     */
    private boolean nodata;
    /**
     * 1-based page sent to the server: reset to 1 on refresh, incremented before load-more and
     * decremented again when that load-more fails.
     */
    private int page = 1;
    /**
     * Holds only the most recent page returned, not the whole list shown.
     */
    private List<Bseries> Datass;
    private RelativeLayout nodata_view;
    private RelativeLayout neterror_refresh;
    ArticleCollectionFragment.OnArticleSelectedListener mListener;
    MyCollectionsActivity.OnCollectionEditListener collectionEditListener;
    MyCollectionsActivity.OnCollectionEditListener collectionModelEditListener;
    private RelativeLayout rl_bottom_edit;
    private TextView my_collection_delete;

    /**
     * Either "bseries" or "model"; any other title leaves it empty, which registers the fragment
     * as the model listener and sends an empty type.
     */
    private String storyType = "";

    public static CarCollectionFragment getInstance(Bundle bundle) {
        CarCollectionFragment collectionFragment = new CarCollectionFragment();
        collectionFragment.setArguments(bundle);
        return collectionFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours are reapplied on every resume, so a change of night mode made elsewhere shows up
        // when the fragment returns.
        if (IsNightFont.GetIsNight()) {
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.black_light));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.black_light));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.black_light));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);

        } else {
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.white));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.white));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.main_background));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }
        //给rl_bottom_edit设置alpha值
        rl_bottom_edit.getBackground().setAlpha(160);
        // Redraws the current rows without fetching again; the adapter only exists once init has
        // run.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void init() {
        // The titles "车系" and "车型" are the tab labels the host activity creates.
        if (getArguments().getString("title") != null) {
            if (getArguments().getString("title").equals("车系")) {
                storyType = "bseries";
            } else if (getArguments().getString("title").equals("车型")) {
                storyType = "model";
            }
        }

        my_collection_delete = (TextView) v(R.id.my_collection_delete);
        my_collection_delete.setOnClickListener(this);

        rl_bottom_edit = (RelativeLayout) v(R.id.rl_bottom_edit);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (ListView) v(R.id.data);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The empty view is inflated without a parent, sized to fill, and added beside the
        // ListView, because setEmptyView only toggles the visibility of a view that is already in
        // the hierarchy.
        nodata_view = (RelativeLayout) inflater.inflate(R.layout.nodata, null);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        nodata_view.setLayoutParams(headerParams);
        ((ViewGroup) mDataLv.getParent()).addView(nodata_view);
        nodata_view.setVisibility(View.GONE);
        mDataLv.setEmptyView(nodata_view);
        neterror_refresh = (RelativeLayout) v(R.id.neterror_refresh);
        // setListener must run first: processLogic starts a refresh, which relies on the delegate
        // and the adapter set up there.
        setListener();
        processLogic();

        // Each listener enters edit mode only for its own tab title; any other string, such as
        // "refresh", leaves edit mode.
        collectionEditListener = new MyCollectionsActivity.OnCollectionEditListener() {
            @Override
            public void OnCollectionEdit(String type) {
                if (type.equals("车系")) {
                    CollectionEdit();
                } else {
                    CollectionRefresh();
                }
            }
        };
        collectionModelEditListener = new MyCollectionsActivity.OnCollectionEditListener() {
            @Override
            public void OnCollectionEdit(String type) {
                if (type.equals("车型")) {
                    CollectionEdit();
                } else {
                    CollectionRefresh();
                }
            }
        };
        // The cast throws if the host is not a MyCollectionsActivity.
        if (storyType.equals("bseries")) {
            ((MyCollectionsActivity) getActivity()).SetOnCarCollectionEditListener(collectionEditListener);
        } else {
            ((MyCollectionsActivity) getActivity()).SetOnModelCollectionEditListener(collectionModelEditListener);
        }

    }

    /**
     * Acts only while the delete bar is visible: it turns off edit mode, hides the bar and tells
     * the host to restore its edit icon.
     */
    public void CollectionRefresh() {
        if (rl_bottom_edit.getVisibility() == View.VISIBLE) {
            mAdapter.SetIs_Edit(false);
            rl_bottom_edit.setVisibility(View.GONE);
            mListener.onArticleSelected(storyType);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must implement OnArticleSelectedListener, otherwise this cast throws when the
        // fragment is attached.
        mListener = (ArticleCollectionFragment.OnArticleSelectedListener) activity;

        super.onAttach(activity);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_collection_article;
    }


    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);

        Datass = new ArrayList<>();
        // storyType has to be set before this point, since the adapter receives it at
        // construction; init assigns it first for that reason.
        mAdapter = new CollectionBaseAdapter(mContext, mhandler, storyType);
    }

    protected void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // The pull-down header uses these images, then beginRefreshing loads page 1 as soon as the
        // fragment opens.
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);

        mRefreshLayout.beginRefreshing();
    }


    // 自定义消息处理类
    @SuppressLint("HandlerLeak")
    public Handler mhandler = new Handler() {
        // 重写handleMessage()方法，此方法在UI线程运行

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the entry's name and url; the model tab adds the iscarmodel
        // flag. NEW_TASK is set because the activity is started from a context.
        Bseries data = (Bseries) mAdapter.getItem(position);
        Intent in = new Intent(mContext, InqueryCarActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        in.putExtra("title", data.getShowname());
        in.putExtra("url", data.getUrl());
        if (storyType.equals("model")) {
            in.putExtra("iscarmodel", true);
        }
        startActivity(in);
    }

    /**
     * Does nothing until the adapter exists; otherwise it turns on edit mode and shows the delete
     * bar.
     */
    public void CollectionEdit() {

        if (mAdapter != null) {
            mAdapter.SetIs_Edit(true);
            rl_bottom_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it produces no other action.
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // A refresh always restarts from page 1.
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // When the previous page was short, for example 7 items, nodata is true, so this returns
        // false and no request is made.
        if (!nodata) {
            page++;
            GetInfo();
            return true;
        }
        return false;

    }

    private void GetInfo() {
        // The error overlay is hidden before each request; onFailure shows it again if the request
        // fails.
        if (neterror_refresh.getVisibility() == View.VISIBLE) {
            neterror_refresh.setVisibility(View.GONE);
        }
        HashMap<String, String> params = new HashMap<>();
        // Page and type travel in the query string, while the posted params map stays empty.
        HttpUtils.executePost(mContext, Constants.USER_COLLECTION_LIST + "&page=" + page + "&type=" + storyType, params, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CollectionBseriesModel model = HttpUtils.GetCollectionBseriesModel(result);
                // A null model means the response could not be parsed; a failed load-more rolls
                // page back so the next attempt asks for the same page.
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                        page = page - 1;
                    }
                } else {
                    if (model.getCode() == 200) {
                        Datass = model.getData();
                        // A page of fewer than 10 items counts as the last one: 10 items still
                        // allow load-more, 9 stop it.
                        if (Datass.size() < 10) {
                            nodata = true;
                        } else {
                            nodata = false;
                        }
                        if (isRefresh) {
                            // A refresh result is applied after a 1000 ms delay on the main
                            // thread. setDatas replaces the rows and the adapter is set on the
                            // list again; an empty result leaves edit mode so only the empty view
                            // shows.
                            mhandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (Datass.size() == 0) {
                                        mAdapter.SetIs_Edit(false);
                                    }
                                    // 结束下拉刷新
                                    mRefreshLayout.endRefreshing();
                                    mAdapter.setDatas(Datass);
                                    mDataLv.setAdapter(mAdapter);
                                }
                            }, 1000);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            // Load-more appends the new page to the rows already shown.
                            mAdapter.addNewDatas(Datass);
                        }
                    } else {
                        // A non-200 code ends the active indicator, rolls back a load-more page
                        // and shows the server's status text.
                        if (isRefresh) {
                            // 结束下拉刷新
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                            page = page - 1;
                        }
                        ToastUtils.showToast(mApplicationContext, model.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // On refresh page is already 1, so only a failed load-more lowers it; for example
                // page 3 becomes 2.
                if (page > 1) {
                    page = page - 1;
                }
                neterror_refresh.setVisibility(View.VISIBLE);
                // After any failure the overlay is shown and edit mode is turned off.
                mAdapter.SetIs_Edit(false);
                if (isRefresh) {
                    mhandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 结束下拉刷新
                            mRefreshLayout.endRefreshing();
                        }
                    }, 1000);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // In the shown code only the delete button is registered with this listener; delete
        // removes the adapter's selected entries and then redraws the list.
        switch (v.getId()) {
            case R.id.my_collection_update:
                mAdapter.SetIs_Edit(true);
                rl_bottom_edit.setVisibility(View.VISIBLE);
                break;

            case R.id.my_collection_submit:
                mAdapter.SetIs_Edit(false);
                rl_bottom_edit.setVisibility(View.GONE);
                mListener.onArticleSelected(storyType);
                break;
            case R.id.my_collection_delete:
                mAdapter.DeleteCollenction();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
