/*
 * Lists system notifications in a pull-to-refresh ListView and fetches them page by page with a
 * POST whose page number is appended to the request URL. A pull-down resets page to 1 and, one
 * second after the reply, replaces the adapter's data. A pull-up increments page and appends the
 * reply, unless the previous page held fewer than 10 items. The hosting MyNewsActivity switches
 * the list into and out of edit mode through a registered listener, and this fragment reports
 * leaving edit mode back through the activity cast in onAttach. Night or day colors are reapplied
 * on every resume.
 */
package com.rennenex.car.ui.me.news;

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
import com.rennenex.car.adaper.SystemNewsAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.SystemNewsModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统通知列表界面
 */
public class SystemNewsFragment extends BaseFragment implements  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    //下拉控件，下拉刷新，无数据界面
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private RelativeLayout nodata_view;
    private RelativeLayout neterror_refresh;
    /**
     * True while a pull-down is running; the response callbacks use it to choose between replacing
     * and appending the rows, and to pick which indicator to end.
     */
    private boolean isRefresh;
    private TextView my_collection_delete;
    private RelativeLayout rl_bottom_edit;
    MyNewsFragment.OnArticleSelectedListener mListener;
    private SystemNewsAdapter mAdapter;
    private  List<SystemNewsModel.DataBean.ListBean>  Datass;
    /**
     * A 1-based page number sent with each request. It is reset to 1 on pull-down and stepped back
     * after a failed load-more.
     */
    private int page = 1;
    /**
     * Set when the last reply held fewer than 10 items, which makes the next pull-up return false
     * without sending a request.
     */
    private boolean  nodata;
    private MyNewsActivity.OnCollectionEditListener systemNewsEditListener;

    /**
     * 接收message
     */
    public Handler mhandler = new Handler() {
        // handleMessage is empty, so this handler is used only to post delayed runnables. It is
        // also handed to the adapter. Created without a Looper argument, it runs them on the
        // looper of the thread that constructed the fragment.
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Attaches the given bundle as the fragment's arguments, so the system keeps them when it
     * recreates the fragment.
     */
    public static SystemNewsFragment getInstance(Bundle bundle) {
        SystemNewsFragment fragment = new SystemNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a night-mode change made elsewhere shows when the user returns.
        // The adapter is notified at the end so its rows are rebound as well.
        if (IsNightFont.GetIsNight()) {
            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red_night));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.black_light));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.black_light));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.black_light));
            mDataLv.setDivider(new ColorDrawable(this.getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);
        } else {
            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.white));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.white));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.main_background));
            mDataLv.setDivider(new ColorDrawable(this.getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }
        // An alpha of 160 out of 255 leaves the bottom edit bar's background about 63 percent
        // opaque.
        rl_bottom_edit.getBackground().setAlpha(160);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_collection_article;
    }

    @Override
    protected void init() {
        my_collection_delete = v(R.id.my_collection_delete);
        my_collection_delete.setOnClickListener(this);
        rl_bottom_edit = v(R.id.rl_bottom_edit);
        mRefreshLayout = v(R.id.refreshLayout);
        mDataLv = v(R.id.data);
        neterror_refresh = v(R.id.neterror_refresh);
        // The empty-state view is inflated separately, added to the ListView's parent and set as
        // the list's empty view. The list then shows it in its own place while the adapter has no
        // rows. It starts out GONE.
        LayoutInflater listInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nodata_view = (RelativeLayout) listInflater.inflate(R.layout.nonews, null);
        nodata_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mDataLv.getParent()).addView(nodata_view);
        nodata_view.setVisibility(View.GONE);
        mDataLv.setEmptyView(nodata_view);
        // setListener must run before processLogic, because it installs the refresh delegate and
        // creates the adapter that the first load needs.
        setListener();
        processLogic();
        /**接收资讯界是否处于编辑状态**/
        systemNewsEditListener = new MyNewsActivity.OnCollectionEditListener() {
            @Override
            public void OnCollectionEdit(String type) {
                // Only the exact value 系统通知 enters edit mode; any other string leaves edit mode
                // through CollectionRefresh.
                if (type.equals("系统通知")) {
                    CollectionEdit();
                } else {
                    CollectionRefresh();
                }
            }
        };
        ((MyNewsActivity) getActivity()).SetOnSystemNewsEditListener(systemNewsEditListener);
    }

    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);
        Datass = new ArrayList<>();
        mAdapter = new SystemNewsAdapter(mContext, mhandler);
    }

    protected void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // 设置下拉刷新
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        // Shows the pull-down indicator and starts the first load through the delegate set in
        // setListener.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, not from Datass, because Datass holds only the most
        // recently fetched page while the adapter holds every loaded row.
        SystemNewsModel.DataBean.ListBean Data = (SystemNewsModel.DataBean.ListBean) mAdapter.getItem(position);
        Intent intent = new Intent(mContext, ArticledDetailActivity.class);
        // NEW_TASK starts the detail screen in its own task, and EXCLUDE_FROM_RECENTS keeps that
        // task out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("title", Data.getTitle());
        intent.putExtra("url", Data.getUrl());
        startActivity(intent);
    }
    public void CollectionRefresh() {
        // The check on the bar's visibility means leaving edit mode notifies mListener only once,
        // not on every call. mListener must already have been set by onAttach.
        if (rl_bottom_edit.getVisibility() == View.VISIBLE) {
            mAdapter.SetIs_Edit(false);
            rl_bottom_edit.setVisibility(View.GONE);
            mListener.onArticleSelected("article");
        }
    }

    /**编辑收藏文章**/
    public void CollectionEdit() {
        // Nothing happens if setListener has not yet created the adapter.
        if (mAdapter != null) {
            mAdapter.SetIs_Edit(true);
            rl_bottom_edit.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // A pull-down always restarts from page 1, and its reply replaces the whole list.
        page =1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false tells the refresh layout that no load was started. For example, if page
        // 3 returned 7 items, nodata is true, so the next pull-up stays on page 3 and requests
        // nothing.
        if(!nodata){
            page++;
            GetInfo();
            return true;
        }
        return false;
    }
    /**
     * 请求网络数据
     */
    private void GetInfo() {
        // Hides the network-error overlay left by an earlier failure before the retry.
        if(neterror_refresh.getVisibility()==View.VISIBLE){
            neterror_refresh.setVisibility(View.GONE);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The page number travels in the URL query string; the POST parameter map is empty.
        HttpUtils.executePost(mContext, Constants.SYSTEM_NEWS_LIST+"&page="+page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                SystemNewsModel SystemNewsModel = HttpUtils.GetSystemNewsModel(result);
                if(SystemNewsModel==null){
                    ToastUtils.showToast(mApplicationContext,"服务器返回数据异常");
                }else {
                    if(SystemNewsModel.getCode()==200){
                        // Datass is replaced by this page alone. Rows build up across pages only
                        // inside the adapter, through addNewDatas.
                        Datass =  SystemNewsModel.getData().getList();
                        // A full page counts as 10 items: 10 or more leaves load-more enabled,
                        // while fewer marks the end of the list.
                        if(Datass.size()<10){
                            nodata = true;
                        }else {
                            nodata = false;
                        }
                        if (isRefresh) {
                            // Refreshing is ended and the data swapped in one second later, on the
                            // handler's thread. setAdapter is called again on every refresh, and
                            // an empty result also turns edit mode off.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(Datass.size()==0){
                                        mAdapter.SetIs_Edit(false);
                                    }
                                    mRefreshLayout.endRefreshing();
                                    mAdapter.setDatas( Datass);
                                   mDataLv.setAdapter(mAdapter);
                                }
                            }, 1000);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mAdapter.addNewDatas( Datass);
                        }
                    }else {
                        // A non-200 code still ends whichever indicator is running, then shows the
                        // server's status text.
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        ToastUtils.showToast(mApplicationContext, SystemNewsModel.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Undoes the increment from load-more so the same page is requested again. For
                // example, if loading page 3 fails, page goes back to 2 and the next pull-up asks
                // for page 3 again. Page 1 is never lowered.
                if(page>1) {
                    page = page-1;
                }
                neterror_refresh.setVisibility(View.VISIBLE);
                // A failure always turns edit mode off. A failed pull-down ends its indicator
                // after the same one-second delay as a successful one.
                mAdapter.SetIs_Edit(false);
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

    @Override
    public void onClick(View v) {
        // The update and submit cases switch edit mode and report the new state through mListener.
        // The delete case calls the adapter's DeleteCollenction and then redraws the list.
        switch (v.getId()) {
            case R.id.my_collection_update:
                /**修改状态**/
                mAdapter.SetIs_Edit(true);
                rl_bottom_edit.setVisibility(View.VISIBLE);
                mListener.onArticleSelected("OPEN");
                break;
            case R.id.my_collection_submit:
                /**返回状态**/
                mAdapter.SetIs_Edit(false);
                rl_bottom_edit.setVisibility(View.GONE);
                mListener.onArticleSelected("article");
                break;
            case R.id.my_collection_delete:
                /**删除收藏文章**/
               mAdapter.DeleteCollenction();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 编辑收藏的数据的接口
     * 主要是让这下面几个碎片发送消息给Activity,然后再通过Activity把消息传给另一个碎片
     */
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement MyNewsFragment.OnArticleSelectedListener, or this cast
        // throws ClassCastException.
        mListener = (MyNewsFragment.OnArticleSelectedListener) activity;//此处的activity即为与此碎片关联的Activity对象
        super.onAttach(activity);
    }
}
