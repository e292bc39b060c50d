/*
 * Shows a paged list of activity records fetched over HTTP, with pull-to-refresh and load-more
 * supplied by BGARefreshLayout. init wires the views and calls processLogic, which installs the
 * pull-down header and starts a refresh. The two delegate callbacks set isRefresh and page, then
 * GetInfo requests that page. Its callbacks branch on isRefresh to stop the matching indicator and
 * either replace or append the adapter's rows. The nodata flag, set when a page is short, blocks
 * later load-more requests, and onResume picks day or night colors.
 */
package com.rennenex.car.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.ActivityAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.ActivityModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AcivityFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{

    private ListView mDataLv;
    private BGARefreshLayout mRefreshLayout;
    private ActivityAdapter mAdapter;
    /**
     * True while the running request came from a pull-down; GetInfo's callbacks read it to choose
     * which indicator to end and whether to replace or append rows.
     */
    private boolean isRefresh;
    /**
     * Set when the last successful page held fewer than 10 items; while true, load-more is
     * refused.
     */
    private boolean nodata;
    /**
     * One-based page number sent with each request: reset to 1 on refresh, raised before a
     * load-more, and lowered again when that load-more fails.
     */
    private int page = 1;
    /**
     * Holds only the most recently received page; the adapter keeps the accumulated rows.
     */
    private List<ActivityModel.Data> Datas;
    private TextView fragment_activity_title;
    private LinearLayout ll_main;

    @Override
    protected void init() {
        ll_main = (LinearLayout) v(R.id.ll_main);
        fragment_activity_title = (TextView) v(R.id.fragment_activity_title);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (ListView) v(R.id.listview);

        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        Datas = new ArrayList<>();
        // The adapter is not attached to the ListView here; that happens after the first
        // successful refresh.
        mAdapter = new ActivityAdapter(mActivity);
        // processLogic ends with beginRefreshing, so the delegate and adapter above must already
        // be set.
        processLogic();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_activity;
    }

    /**
     * Configures the header's pull, release and refreshing images, then starts the first refresh.
     */
    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The night flag is read on every resume, so a change made elsewhere is applied when the
        // screen returns.
        if (IsNightFont.GetIsNight()) {
            fragment_activity_title.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            ll_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            fragment_activity_title.setBackgroundColor(getResources().getColor(R.color.main_red));
            ll_main.setBackgroundColor(getResources().getColor(R.color.main_background));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // A refresh always starts over from the first page.
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // When the last page was short, false is returned and page stays unchanged.
        if (!nodata) {
            // Example: after pages 1 and 2, page becomes 3; if that request fails, it goes back to
            // 2.
            page++;
            GetInfo();
            return true;
        }

        return false;
    }

    private void GetInfo() {
        // The page goes on the end of the URL as "&page=N", for example "&page=3".
        HttpUtils.executeGet(mContext, Constants.GET_ACTIVITY_LIST+"&page="+page, null,new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess"+result);
                // A null model means the response text could not be turned into an ActivityModel.
                ActivityModel model = HttpUtils.GetActivityModel(result);
                // Whichever indicator is running must be stopped on every outcome, or the spinner
                // keeps spinning. A failed load-more gives its page back, so the next one asks for
                // the same page.
                if(model == null){
                    ToastUtils.showToast(mApplicationContext,"服务器返回数据异常");
                    if(isRefresh){
                        mRefreshLayout.endRefreshing();
                    }else {
                        mRefreshLayout.endLoadingMore();
                        page--;
                    }
                }else  if(model.getCode()==200){
                    Datas = model.getData();
                    // Example: 7 items sets nodata, so the next load-more is refused; exactly 10
                    // items allows another request. An empty page also sets nodata.
                    if(Datas.size() <10){
                        nodata = true;
                    }else {
                        nodata = false;
                    }
                    if(isRefresh){
                        // Refresh results are applied after a one-second delay on mhandler. The
                        // header is ended and the list replaced together, and the adapter is set
                        // on the ListView again on each refresh.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 结束下拉刷新
                                mRefreshLayout.endRefreshing();
                                mAdapter.setDatas(Datas);
                                mDataLv.setAdapter(mAdapter);
                            }
                        },1000);
                    }else {
                        mRefreshLayout.endLoadingMore();
                        // Load-more results are appended at once, without the delay used for
                        // refresh.
                        mAdapter.addNewDatas(Datas);
                    }
                }else {
                    if(isRefresh){
                        mRefreshLayout.endRefreshing();
                    }else {
                        mRefreshLayout.endLoadingMore();
                        page--;
                    }
                    // For any code other than 200, the server's status text is shown.
                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode,String reason) {
                LogUtils.d("onFailure"+reason);
                ToastUtils.showToast(mApplicationContext,reason);
                // A failed refresh also ends its header after one second; a failed load-more ends
                // at once and gives its page back.
                if(isRefresh){
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    },1000);
                }else {
                    mRefreshLayout.endLoadingMore();
                    page--;
                }
            }
        });
    }

    /**
     * A plain Handler with no overrides, used only to delay Runnables; it is bound to the looper
     * of the thread that constructs the fragment.
     */
    public Handler mhandler = new Handler(){

    };
}
