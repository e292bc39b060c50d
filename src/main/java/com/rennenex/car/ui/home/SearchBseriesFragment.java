/*
 * Shows paged search results of one type for a keyword in a list with pull-to-refresh and
 * load-more. Type and keyword come from the arguments that newFragment sets, and setKeyWord starts
 * a new search from page 1. Each request sends page as "storyPage". The response replaces the list
 * unless the layout is loading more, in which case the results are appended. A page with fewer
 * than 10 entries sets noData, which stops further load-more. An empty page shows a no-data panel
 * quoting the keyword. A failure rolls page back and ends the matching loading state.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.SearchBserieAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.SearchBseriesModel;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

public class SearchBseriesFragment extends BaseFragment implements AdapterView.OnItemClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView mlistview;
    private SearchBserieAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;

    private String mType;
    private String mKeyWord;
    /**
     * Set to true by a pull-down and to false by a load-more. Only onFailure reads it; onSuccess
     * checks mRefreshLayout.isLoadingMore() instead.
     */
    private boolean isRefresh = true;
    private int page = 1;

    private RelativeLayout rl_nodata;
    private TextView tv_nodata;

    /**
     * Starts as true, so a pull-up does nothing until a page with 10 or more entries arrives.
     */
    private boolean noData = true;
    private SearchBseriesModel bseries;

    /**
     * processLogic starts a refresh only while this is false.
     */
    private boolean is_load = false;

    /**
     * Used only to delay the end of a refresh after a failure.
     */
    public Handler mhandler = new Handler(){};

    /**
     * Type and keyword go into the arguments, so a fragment rebuilt by the system has them too.
     */
    public static SearchBseriesFragment newFragment(String type, String keyword) {
        SearchBseriesFragment fragment = new SearchBseriesFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is recolored until the adapter exists. Both branches set a one-pixel divider
        // colored for the current mode and then redraw the rows.
        if (mAdapter!=null){
            if (IsNightFont.GetIsNight()){
                mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
                mlistview.setDividerHeight(1);//该参数配置分割线的高度
            }
            else{
                mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_line)));
                mlistview.setDividerHeight(1);//该参数配置分割线的高度
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void init() {
        // Expects the arguments bundle created by newFragment.
        mType = getArguments().getString("type");
        mKeyWord = getArguments().getString("keyword");
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mlistview = (ListView) v(R.id.mlistview);
        rl_nodata = (RelativeLayout) v(R.id.rl_nodata);
        tv_nodata = (TextView) v(R.id.tv_nodata);

        mAdapter = new SearchBserieAdapter(mContext);
        mlistview.setAdapter(mAdapter);
        mlistview.setOnItemClickListener(this);

        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setPullDownRefreshEnable(true);
        // Called last, once the adapter, click listener and refresh delegate are in place.
        processLogic();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_searchinfo;
    }

    /**
     * A new keyword is requested at once, from page 1.
     */
    public void setKeyWord(String keyword){
        mKeyWord = keyword;
        // Keeps the arguments in step, so a fragment rebuilt from its arguments searches the
        // latest keyword and not the first one.
        getArguments().putString("keyword", keyword);
        page = 1;
        // The layout is not loading more at this point, so the response replaces the list.
        getSearchInfo();
    }

    private void getSearchInfo() {
        // Hides the no-data panel while the request is pending. The response shows it again if the
        // page comes back empty.
        rl_nodata.setVisibility(View.GONE);
        // Uri.encode keeps spaces and non-ASCII characters intact in the query; for example, "a b"
        // becomes "a%20b". The params argument is null because all values are in the URL.
        HttpUtils.executeGet(mContext, Constants.GET_HOME_SEARCH + "&keyword=" + Uri.encode(mKeyWord) + "&storyPage=" + page+"&type="+mType, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(mType+"类型数据加载成功："+result);
                bseries = HttpUtils.GetSearchBseriesModel(result);
                if (bseries==null){
                    // A result that fails to parse is handled as a failure with the JSON parse
                    // error code, so it gets the same toast, rollback and end of loading.
                    onFailure(NetworkErrorCode.JSON_PARASE_ERROR.getCode(), "服务器返回数据异常");
                }
                else if (bseries.getCode() == 200){
                    // With 7 entries, noData becomes true and the next pull-up returns false
                    // without a request. With exactly 10 entries, paging continues.
                    if (bseries.getData().getBseries().size()<10){
                        noData = true;
                    }
                    else{
                        noData = false;
                    }
                    // An empty page shows the panel with the keyword between quotation marks, even
                    // during a load-more.
                    if(bseries.getData().getBseries().size() < 1){
                        rl_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText(" “"+mKeyWord+"” ");
                    }
                    else{
                        rl_nodata.setVisibility(View.GONE);
                    }

                    // The layout's own loading-more state, not isRefresh, decides whether results
                    // are appended or replace the list.
                    if(mRefreshLayout.isLoadingMore()){
                        if(mAdapter!=null){
                            mAdapter.addNewDatas(bseries.getData().getBseries());
                        }
                        mRefreshLayout.endLoadingMore();
                    }
                    else{
                        mAdapter.setData(bseries.getData().getBseries());
                        mRefreshLayout.endRefreshing();
                    }
                }
                else{
                    // Any code other than 200 goes through onFailure, with the code added to the
                    // message.
                    onFailure(bseries.getCode(), "未知错误"+bseries.getCode());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure"+reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Only pages above 1 are rolled back, so page never drops below 1; for example, a
                // failed request for page 3 leaves page at 2.
                if (page>1){
                    page--;
                }
                if(isRefresh){
                    // After a failed refresh, the refresh state ends 1000 ms later through
                    // mhandler, while a failed load-more ends at once.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    },1000);
                }
                else{
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        getSearchInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returns true only when a request was made; the request's callbacks then end the
        // loading-more state.
        if(!noData){
            page++;
            getSearchInfo();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be BseriesBean for this cast. The show name is trimmed of
        // surrounding whitespace before it is used as the title.
        SearchBseriesModel.DataBean.BseriesBean bseries = (SearchBseriesModel.DataBean.BseriesBean) mAdapter.getItem(position);
            startActivity(new Intent(mContext, InqueryCarActivity.class)
                    .putExtra("title", bseries.getShowname().trim())
                    .putExtra("url", bseries.getUrl())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        // The view holder supplies the pull-down image and the animation shown both while
        // releasing and while refreshing.
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);

        //加载网络
        if (!is_load){
            mRefreshLayout.beginRefreshing();
        }
    }
}
