/*
 * Shows a paged, pull-to-refresh list of live-show entries for the category given by the intent
 * extras "cid" and "cname". A pull-down sets page to 1 and builds a new adapter from the response.
 * A pull-up raises page and appends the response to the existing adapter. The delegate callbacks
 * set the shared fields isRefresh, page and nodata. The network callback then reads them to choose
 * between rebuilding and appending, and to pick which loading state to end. onResume sets the
 * night or day colors every time the screen comes back.
 */
package com.rennenex.car.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MoreLiveShowAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.MoreLiveShowModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.HashMap;

public class MoreLiveShowActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private LinearLayout LL;
    private TextView tv_title;
    private RelativeLayout btn_back;
    private RecyclerView liveshow_list;
    private BGARefreshLayout mRefreshLayout;

    private MoreLiveShowModel liveShow;
    private MoreLiveShowAdapter adapter;

    /**
     * Page counter, starting at 1. It is raised before a load-more request and lowered again when
     * that request fails or returns a non-200 code, so it keeps naming the last page that actually
     * loaded.
     */
    private int page = 1;

    private String cid;
    private String title = "直播";
    /**
     * True for a pull-down and false for a load-more. The response callback uses it to pick
     * between initLiveShowList and addNewDatas, and between endRefreshing and endLoadingMore.
     */
    private boolean isRefresh;
    /**
     * Set when a page returns fewer than 6 items, the page size sent in the request, or when a
     * load-more returns no data. Load-more then requests nothing until a pull-down clears it.
     */
    private boolean nodata;

    /**
     * Set to true after the first response with code 200. processLogic checks it before starting a
     * refresh.
     */
    private boolean is_load = false;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_show;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode is read again on every resume, so the colors follow the current IsNightFont
        // setting. The adapter stays null until the first refresh succeeds, which is why both
        // branches check it.
        if (IsNightFont.GetIsNight()){
            LL.setBackgroundColor(getResources().getColor(R.color.black_dark));
            liveshow_list.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            if (adapter!=null){
                adapter.SetNightDay(true);
            }
        }
        else{
            LL.setBackgroundColor(getResources().getColor(R.color.main_background));
            liveshow_list.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            if (adapter!=null){
                adapter.SetNightDay(false);
            }
        }
    }

    @Override
    protected void init() {

        cid = getIntent().getStringExtra("cid");
        title = getIntent().getStringExtra("cname");
        LL = (LinearLayout) v(R.id.LL);
        tv_title = (TextView) v(R.id.activity_title);
        btn_back = (RelativeLayout) v(R.id.btn_back);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        liveshow_list = (RecyclerView) v(R.id.liveshow_recyclerview);

        tv_title.setText(title);

        btn_back.setOnClickListener(new Back());

        // With this delegate set, the pull-down and pull-up gestures call the two
        // onBGARefreshLayout methods below. Those methods are the only callers of getDataFromNet.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setPullDownRefreshEnable(true);
        // Called last, once the views and the delegate are in place.
        processLogic();
    }

    protected void processLogic() {
        // The view holder supplies the pull-down image and the animation shown both while
        // releasing and while refreshing.
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);

        mRefreshLayout.beginRefreshing();

        //判断有没有缓存
        if (CacheUtil.GetHomeVideoModel() != null){
        }

        if (!is_load){
            mRefreshLayout.beginRefreshing();
        }
    }

    private void getDataFromNet() {
        HashMap<String, String> params = new HashMap<>();
        // Paging goes in the query string and params stays empty. For example, cid "5" and page 2
        // append "&cid=5&page=2&pagesize=6".
        HttpUtils.executeGet(mContext, Constants.GET_MORE_LIVE_SHOW+"&cid="+cid+"&page="+page+"&pagesize=6", params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("直播数据加载成功："+result);
                liveShow = HttpUtils.GetMoreLiveShowModel(result);
                // Only code 200 counts as success. A result that fails to parse leaves liveShow
                // null and takes the else branch, which shows a toast and, for a load-more, rolls
                // page back.
                if (liveShow != null && liveShow.getCode()==200){
                    is_load = true;
                    if (liveShow.getData()!=null) {
                        // A refresh replaces the whole adapter with one built from the model. A
                        // load-more appends only the column data to the adapter created by the
                        // last refresh.
                        if (isRefresh) {
                            initLiveShowList(liveShow);
                        } else {
                            // Fewer than 6 items marks the last page. For example, 4 items on page
                            // 2 sets nodata, so the next pull-up shows the toast instead of
                            // requesting page 3.
                            if (liveShow.getData().getColumnData().size()<6){
                                nodata = true;
                            }
                            else {
                                nodata = false;
                            }
                            adapter.addNewDatas(liveShow.getData().getColumnData());
                        }
                    }
                    else if (!isRefresh){
                        ToastUtils.showToast(mContext, "没有更多数据...");
                        nodata = true;
                    }
                }
                else{
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (!isRefresh){
                        page--;
                    }
                }
                // 隐藏下拉刷新和上拉加载更多控件
                if (isRefresh){
                    mRefreshLayout.endRefreshing();
                }
                else{
                    mRefreshLayout.endLoadingMore();
                }
            }
            @Override
            public void onFailure(int errCode, String reason) {
                ToastUtils.showToast(mApplicationContext, reason.toString());
                // 隐藏下拉刷新和上拉加载更多控件
                if (isRefresh){
                    mRefreshLayout.endRefreshing();
                }
                else{
                    // Undoes the increment made in onBGARefreshLayoutBeginLoadingMore, so the next
                    // pull-up asks for the same page again.
                    page--;
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }

    private void initLiveShowList(MoreLiveShowModel liveshow) {
        // Each refresh builds a new adapter from the first page, which discards any pages appended
        // before. The vertical LinearLayoutManager lays the items out in one column.
        adapter =new MoreLiveShowAdapter(mActivity, liveshow);
        liveshow_list.setAdapter(adapter);
        liveshow_list.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
    }

    private class Back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the paging state before the request, so a refresh always asks for page 1 and
        // allows load-more again.
        isRefresh = true;
        page = 1;
        nodata = false;
        getDataFromNet();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returns true only when a request was made. The response or failure callback then calls
        // endLoadingMore.
        if (!nodata){
            page++;
            LogUtils.e(page+"");
            getDataFromNet();
            return true;
        }
        else{
            ToastUtils.showToast(mContext,"没有更多数据...");
            return false;
        }
    }
}
