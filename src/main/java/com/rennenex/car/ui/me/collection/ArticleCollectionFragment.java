/*
 * Shows the user's collected articles in a paged, pull-to-refresh ListView hosted by
 * MyCollectionsActivity. Pulling down resets to page 1 and, one second after the response,
 * replaces the adapter's data. Loading more moves to the next page and appends. Failed or bad
 * responses undo the page step, and request failures show the network-error view. The host
 * switches edit mode through OnCollectionEditListener. In edit mode a bottom bar with a delete
 * button appears, and mode changes are reported back through OnArticleSelectedListener. onResume
 * recolours the views for night or day mode each time the fragment returns.
 */
package com.rennenex.car.ui.me.collection;

import android.app.Activity;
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
import com.rennenex.car.adaper.MyAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.CollectionModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleCollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private RelativeLayout neterror_refresh;//网络错误

    /**
     * Tells the shared response callback whether to end the refresh or the load-more indicator.
     */
    private boolean isRefresh;
    /**
     * True once a page comes back with fewer than 10 items; it blocks further load-more.
     */
    private boolean nodata;
    /**
     * 1-based page sent in the URL; it is rolled back when a load-more request fails.
     */
    private int page = 1;
    private MyAdapter mAdapter;
    /**
     * Holds only the most recent page from the server, not the whole list shown.
     */
    private List<CollectionModel.Data> Datass;//文章列表数据源；
    private RelativeLayout nodata_view;//无数据View;
    private RelativeLayout rl_bottom_edit;//底部编辑栏

    private TextView my_collection_delete;//删除
    /**
     * Set in onAttach by casting the host activity.
     */
    OnArticleSelectedListener mListener;
    MyCollectionsActivity.OnCollectionEditListener collectionEditListener;//编辑选择器

    public static ArticleCollectionFragment getInstance(Bundle bundle) {

        ArticleCollectionFragment fragment = new ArticleCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        //进行数据界面处理
        if (IsNightFont.GetIsNight()) {

            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red_night));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.black_light));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.black_light));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.black_light));

            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);
        } else {

            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.white));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.white));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.main_background));

            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }

        // 160 of 255 is about 63% opacity; it is reapplied on each resume to whatever background
        // the bar then has.
        rl_bottom_edit.getBackground().setAlpha(160);

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init() {

        my_collection_delete = v(R.id.my_collection_delete);
        my_collection_delete.setOnClickListener(this);
        rl_bottom_edit = v(R.id.rl_bottom_edit);
        mRefreshLayout = v(R.id.refreshLayout);
        mDataLv = v(R.id.data);
        neterror_refresh = v(R.id.neterror_refresh);

        //无数据界面操作
        nodata_view = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nodata, null);
        nodata_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ((ViewGroup) mDataLv.getParent()).addView(nodata_view);

        nodata_view.setVisibility(View.GONE);
        // With this set, the ListView shows nodata_view whenever it has no adapter or an empty
        // one.
        mDataLv.setEmptyView(nodata_view);

        setListener();

        processLogic();

        // A "文章" edit request enters edit mode; any other type value ends it through
        // CollectionRefresh.
        collectionEditListener = new MyCollectionsActivity.OnCollectionEditListener() {
            @Override
            public void OnCollectionEdit(String type) {
                if (type.equals("文章"))
                    CollectionEdit();
                else
                    CollectionRefresh();

            }
        };

        ((MyCollectionsActivity) getActivity()).SetOnCollectionEditListener(collectionEditListener);

    }


    /**
     * Also creates the adapter, passing it mhandler; processLogic runs after this, so the delegate
     * is already registered when the first refresh is triggered.
     */
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);

        Datass = new ArrayList<>();//文章列表源

        mAdapter = new MyAdapter(mContext, mhandler);
    }

    protected void processLogic() {

        // 设置美团下拉刷新
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);

        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);//将设置好的view设置为刷新对象
        // Starts the first load through the refresh path, so page 1 is requested as a full
        // refresh.
        mRefreshLayout.beginRefreshing();//触发刷新
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CollectionModel.Data data = (CollectionModel.Data) mAdapter.getItem(position);

        Intent in = new Intent(mContext, ArticledDetailActivity.class);
        // Opens the detail screen in a new task that stays out of the recent-apps list.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        in.putExtra("title", data.getTitle());
        in.putExtra("url", data.getUrl());


        startActivity(in);
    }

    //进行刷新处理
    public void CollectionRefresh() {
        // Acts only while the bottom edit bar is shown; it then leaves edit mode and reports
        // "article" to the host.
        if (rl_bottom_edit.getVisibility() == View.VISIBLE) {
            mAdapter.SetIs_Edit(false);
            rl_bottom_edit.setVisibility(View.GONE);

            mListener.onArticleSelected("article");

        }
    }

    //进行编辑处理
    public void CollectionEdit() {
        // Guards against being called before init has created the adapter.
        if (mAdapter != null) {
            mAdapter.SetIs_Edit(true);
            rl_bottom_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes long presses, so they do nothing and trigger no click.
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // A refresh always restarts from the first page, regardless of where load-more had
        // reached.
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false tells the layout there is nothing more to load. For example, if page 3
        // returned 7 items, nodata is true and the next load-more stops here with page still 3.
        if (!nodata) {
            page += 1;
            GetInfo();
            return true;
        }

        return false;

    }

    private void GetInfo() {
        // Each request hides a previous network-error view so it does not stay over fresh results.
        if (neterror_refresh.getVisibility() == View.VISIBLE)//如果显示网络错误则不显示，提高用户友好度
            neterror_refresh.setVisibility(View.GONE);


        HashMap<String, String> params = new HashMap<>();
        HttpUtils.executePost(mContext, Constants.USER_COLLECTION_LIST + "&page=" + page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                CollectionModel model = HttpUtils.GetCollectionModel(result);

                // An unparsable response ends whichever indicator is running; for load-more it
                // also undoes the page increment.
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh)
                        mRefreshLayout.endRefreshing();
                    else {
                        mRefreshLayout.endLoadingMore();
                        page -= 1;
                    }
                    return;
                }

                if (model.getCode() == 200) {

                    Datass = model.getData();

                    // Ten items is treated as a full page. A page of 10 allows another load-more,
                    // and a page of 4 ends paging.
                    if (Datass.size() < 10)
                        nodata = true;
                    else
                        nodata = false;


                    if (isRefresh) {
                        // The runnable reads the Datass field when it runs, one second later, and
                        // then replaces the adapter's data and re-sets it on the list.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // An empty first page leaves nothing to edit, so edit mode is
                                // switched off.
                                if (Datass.size() == 0) {
                                    mAdapter.SetIs_Edit(false);
                                }

                                mRefreshLayout.endRefreshing();

                                mAdapter.setDatas(Datass);

                                mDataLv.setAdapter(mAdapter);

                            }
                        }, 1000);
                    } else {
                        mRefreshLayout.endLoadingMore();
                        // Load-more appends the page to what the adapter already shows.
                        mAdapter.addNewDatas(Datass);
                    }
                } else {
                    // A non-200 reply is handled like a bad response, and the server's status text
                    // is shown.
                    if (isRefresh)
                        mRefreshLayout.endRefreshing();
                    else {
                        mRefreshLayout.endLoadingMore();
                        page -= 1;
                    }

                    ToastUtils.showToast(mApplicationContext, model.getStatus());

                }


            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Keeps page at least 1. For example, a load-more that moved page 2 to 3 and
                // failed goes back to 2, while a failed refresh stays at 1.
                if (page > 1)
                    page -= 1;
                neterror_refresh.setVisibility(View.VISIBLE);
                // A failed request also ends edit mode, whether or not data is still shown.
                mAdapter.SetIs_Edit(false);//结束编辑模式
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
     * Has no message handling; it is used to run delayed runnables and is passed to the adapter.
     * The no-argument constructor binds it to the looper of the thread that creates the fragment.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_update://编辑处理
                // Enters edit mode and reports "OPEN" to the host; the submit case reverses this
                // and reports "article".
                mAdapter.SetIs_Edit(true);
                rl_bottom_edit.setVisibility(View.VISIBLE);
                mListener.onArticleSelected("OPEN");
                break;
            case R.id.my_collection_submit://完成处理
                mAdapter.SetIs_Edit(false);
                rl_bottom_edit.setVisibility(View.GONE);
                mListener.onArticleSelected("article");

                break;

            case R.id.my_collection_delete://删除操作
                // The adapter removes the selected items itself, and the list is then redrawn.
                mAdapter.DeleteCollenction();
                mAdapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast makes attaching to any activity that does not implement
        // OnArticleSelectedListener throw ClassCastException.
        mListener = (OnArticleSelectedListener) activity;
        super.onAttach(activity);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_collection_article;
    }

    /**
     * 文章处理的接口
     */
    public interface OnArticleSelectedListener {

        /**
         * Receives the strings "OPEN" when edit mode opens and "article" when it closes.
         */
        public void onArticleSelected(String Isbottom);
    }
}
