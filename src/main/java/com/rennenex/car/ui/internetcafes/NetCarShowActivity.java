/*
 * Shows a paged list of net cafe entries with pull-to-refresh and load-more. init wires the views,
 * shows any cached model at once, then starts a refresh. The refresh delegate resets page and
 * calls GetData, whose callback either caches the result and swaps in a new adapter (refresh) or
 * appends to the current one (load-more). The isRefresh flag, set by each delegate callback, tells
 * the response which layout state to end. Static flags let other code report a collect or like
 * change on the item the adapter last recorded, and onResume applies that change before redrawing.
 */
package com.rennenex.car.ui.internetcafes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网咖展示页面
 */
public class NetCarShowActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private com.rennenex.car.adaper.NetCafeAdapter mAdapter;
    private RelativeLayout neterror_refresh,rl_top;
    private NetShowModel model;
    private RelativeLayout btn_back;
    private ImageView title_more;
    private List<NetShowModel.WKData> datas;
    /**
     * Each load-more adds one before its request, and each refresh sets this back to its first
     * page.
     */
    private int page = 2;
    /**
     * isRefresh picks whether GetData's callbacks end refreshing or loading more. nodata turns
     * true when a response holds fewer than six items and then blocks further load-more.
     */
    private boolean isRefresh = false, nodata = false;
    /**
     * Sent as the id query parameter of every request. It holds whatever the starting intent put
     * in the "lastTag" extra.
     */
    private String LastTag = "";
    /**
     * Set from outside this class: IScollect and ISprise mark that a change happened, while
     * collect and prise carry its new state. onResume applies each change and clears its marker.
     */
    public static  boolean IScollect,ISprise;
    public static boolean collect,prise;


    /**
     * handleMessage reads what but acts on nothing, so this handler serves only postDelayed.
     */
    public Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;

        };
    };
    /**
     * Adapter index of the item last acted on. The value -1 makes onResume skip the collect and
     * like updates.
     */
    private int mposition;

    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    @Override
    protected void init() {
        LastTag = getIntent().getStringExtra("lastTag");
        // The refresh delegate sets page again on each refresh, so this value holds only until
        // then.
        page = getIntent().getIntExtra("page", 2);
        btn_back = (RelativeLayout) v(R.id.btn_back);
        title_more = (ImageView) v(R.id.title_more);
        btn_back.setOnClickListener(this);
        title_more.setOnClickListener(this);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        neterror_refresh = (RelativeLayout) v(R.id.neterror_refresh);
        rl_top = (RelativeLayout) v(R.id.top);
        mDataLv = (ListView) v(R.id.data);
        setListener();
        processLogic();

        // Starts empty, so with no cache the list stays empty until the first response arrives.
        datas = new ArrayList<>();

        if(CacheUtil.GetNetShowListModel() != null){
            LoadCauche();
        }

        // Requests a fresh first page even when cached data is already on screen.
        mRefreshLayout.beginRefreshing();
    }

    protected void setListener() {
        mRefreshLayout.setDelegate(this);
    }

    protected void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        // 设置下拉刷新更多的风格
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        // The holder's second constructor argument, true, is what enables pull-up load-more on
        // this layout.
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    /**
     * Function： 方法说明 :加载缓存数据
     */
    private void LoadCauche() {
        model = CacheUtil.GetNetShowListModel();
        datas = model.getData().getWkdata();
        // Uses the same threshold as GetData: a page of fewer than six entries counts as the last
        // one.
        if(datas.size() < 6){
            nodata = true;
        }else {
            nodata = false;
        }
        mAdapter = new com.rennenex.car.adaper.NetCafeAdapter(mActivity,datas);
        mDataLv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdapter != null){
            mposition = mAdapter.getMposition();
            // Both updates below edit the adapter's own list in place, so no reload is needed.
            if(mposition != -1) {
                if (IScollect) {
                    if (collect) {
                        mAdapter.GetAll().get(mposition).setCollection("yes");
                    } else {
                        mAdapter.GetAll().get(mposition).setCollection("no");
                    }
                    IScollect = false;
                }
                if (ISprise) {
                    if (prise) {
                        mAdapter.GetAll().get(mposition).setIslike("yes");
                        String islike_count = mAdapter.GetAll().get(mposition).getIslike_count();
                        // Counts containing "万" are abbreviated and left untouched. A plain count
                        // such as "12" becomes "13" after a like.
                        if(!islike_count.contains("万")){
                            int priseCount = Integer.valueOf(islike_count);
                            priseCount ++;
                            mAdapter.GetAll().get(mposition).setIslike_count("" + priseCount);
                        }
                    } else {
                        mAdapter.GetAll().get(mposition).setIslike("no");
                        String islike_count = mAdapter.GetAll().get(mposition).getIslike_count();
                        // Unliking lowers a plain count by one, for example "12" becomes "11".
                        if(!islike_count.contains("万")){
                            int priseCount = Integer.valueOf(islike_count);
                            priseCount --;
                            mAdapter.GetAll().get(mposition).setIslike_count("" + priseCount);
                        }
                    }
                    ISprise = false;
                }
            }
        }
        // Colors are applied again on every resume, so a night-mode switch made on another screen
        // shows on return.
        if(IsNightFont.GetIsNight()){
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(DensityUtils.dip2px(mContext,5));
        }else {
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(DensityUtils.dip2px(mContext,5));
        }
        // Redraws the list so that both the theme and any collect or like edits above become
        // visible.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_net_car_show;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.title_more: {

                Intent intent = new Intent(NetCarShowActivity.this,NavigationActivity.class);
                startActivity(intent);
                // Finishing after the start takes this screen off the back stack, so going back
                // from NavigationActivity skips it.
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        // With no tag the list starts at page 2; with a tag it starts at page 1.
        if(TextUtils.isEmpty(LastTag)){
            page = 2;
        }else {
            page = 1;
        }
        GetData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false keeps the layout out of its loading-more state, and page is not
        // advanced.
        if (!nodata) {
            page++;
            GetData();
            return true;
        }else {
            ToastUtils.showToast(mApplicationContext,"数据已经全部加载！");
            return false;
        }
    }

    private void GetData() {
        String id = LastTag;

        // The query is built by appending page and id to the constant, for example page 3 and tag
        // "a" add "&page=3&id=a".
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_ALL + "&page=" + page + "&id=" + id, null, new HttpRequestListener() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("onSuccess" + result);
                model = HttpUtils.getNetShowModel(result);
                // A null model means the result could not be parsed. The active state is still
                // ended so the spinner stops.
                if(model == null) {
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                    ToastUtils.showToast(mContext, "服务器返回数据错误！");
                }else if (model.getCode() == 200) {
                        // datas now holds only this page's entries. On load-more, AddAll hands
                        // them to the adapter, which keeps the growing list.
                        datas = model.getData().getWkdata();
                        if(datas.size() < 6){
                            nodata = true;
                        }else {
                            nodata = false;
                        }
                        if (isRefresh) {
                            // Only refresh responses are cached, so the cache holds a first page,
                            // which LoadCauche restores on the next launch.
                            CacheUtil.SaveNetListShow(model);
                            // After a one-second delay the refresh ends and a new adapter replaces
                            // the old one, which drops any pages appended earlier.
                            mhandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mRefreshLayout.endRefreshing();
                                    mAdapter = new com.rennenex.car.adaper.NetCafeAdapter(mActivity, datas);
                                    mDataLv.setAdapter(mAdapter);
                                }
                            }, 1000);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mAdapter.AddAll(datas);
                        }

                } else {
                    // A parsed reply with a code other than 200 ends the active state and shows
                    // the reply's status text.
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Stepping the page back lets the next load-more ask for the same page again, e.g.
                // a failed move from 3 to 4 leaves page at 3. A failed refresh keeps its first page.
                if (!isRefresh && page > 1) {
                    page = page - 1;
                }
                if (isRefresh) {
                    // A failed refresh also waits one second before closing, matching the delay of
                    // a successful one.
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

}
