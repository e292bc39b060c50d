/*
 * Shows a pull-to-refresh list of videos fetched page by page from the server, with a header
 * holding an image carousel and three category buttons. Pull-down and load-more callbacks from the
 * refresh layout set the page number and call GetInfo. A successful refresh rebuilds the header
 * and replaces the adapter's data, while a successful load-more appends to it. A cached model is
 * shown first on creation. The static is_load flag decides whether a new fragment also starts an
 * automatic refresh. Night or day colours are applied when the header is built and again on every
 * resume.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeVideoAdapter;
import com.rennenex.car.adaper.PicVideoapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.Focus;
import com.rennenex.car.model.HomeVideoModel;
import com.rennenex.car.model.VedioList;
import com.rennenex.car.ui.home.util.CircleIndicator;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.home.util.LoopViewPager;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh layout's delegate, so every network request starts from one of the two
 * BGARefreshLayout callbacks below.
 */
public class HomeVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout mRefreshLayout;
    private ListView mDataLv;
    private HomeVideoAdapter mAdapter;
    /**
     * Set by whichever refresh callback fired last; GetInfo's callbacks read it to choose between
     * replacing and appending, and whether to roll page back.
     */
    private boolean isRefresh;
    private List<VedioList> Datas;
    /**
     * True when the last successful page held fewer than six videos; it makes load-more decline
     * without sending a request.
     */
    private boolean nodata;
    private HomeVideoModel model;
    /**
     * Page sent with the request: reset to 1 on pull-down, raised before each load-more and
     * stepped back when that load fails.
     */
    private int page=1;
    /**
     * Static, so it outlives this instance: once any reply has code 200, later instances skip the
     * automatic refresh in processLogic and show only the cached model.
     */
    private static boolean is_load=false;
    private LinearLayout parent;
    /**
     * Created on the thread that builds the fragment and bound to its looper; it defers the list
     * rebuild and the delayed end of a failed refresh.
     */
    public Handler mhandler=new Handler(){
    };
    @Override
    protected void init() {
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (ListView) v(R.id.listview);
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        Datas= new ArrayList<>();
        mAdapter=new HomeVideoAdapter(mActivity);
        // Runs last because LoadData and beginRefreshing need the refresh layout, list and adapter
        // set above.
        processLogic();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_video;
    }

    protected void processLogic() {
        // Uses the same animation for the release-to-refresh and refreshing states.
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        // A model cached by an earlier refresh is shown at once, so the list is not blank while a
        // request is pending; any later refresh replaces it.
        if(CacheUtil.GetHomeVideoModel()!=null){
            model=CacheUtil.GetHomeVideoModel();
            LoadData();
        }
        if(!is_load) {
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies colours on every resume so a night-mode change made elsewhere shows up; parent
        // stays null until a header has been built.
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
            if(parent!=null){
                TextView offer_btn = (TextView) parent.findViewById(R.id.offer_btn);
                TextView suv_btn = (TextView) parent.findViewById(R.id.suv_btn);
                TextView motherCar_btn = (TextView) parent.findViewById(R.id.motherCar_btn);
                LinearLayout ll_four=(LinearLayout) parent.findViewById(R.id.ll_four);
                if(IsNightFont.GetIsNight()){
                    ll_four.setBackgroundColor(getResources().getColor(R.color.black_light));
                    offer_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
                    suv_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
                    motherCar_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
                    mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
                    mDataLv.setDividerHeight(1);
                }else{
                    ll_four.setBackgroundColor(getResources().getColor(R.color.white));
                    offer_btn.setTextColor(getResources().getColor(R.color.tv_black));
                    suv_btn.setTextColor(getResources().getColor(R.color.tv_black));
                    motherCar_btn.setTextColor(getResources().getColor(R.color.tv_black));
                    mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
                    mDataLv.setDividerHeight(1);
                }
            }
        }
    }

    /**
     * Needs model and its data to be non-null; the header is added before setAdapter, the order
     * the ListView header rules need.
     */
    private void LoadData(){
        Datas=model.getData().getVedio_list();
        AddHeadView(model.getData().getFocus(),model.getData().getConfig());
        mRefreshLayout.endRefreshing();
        mAdapter.setDatas(Datas);
        mDataLv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down always reloads the first page; nodata keeps its old value until the reply
        // arrives.
        isRefresh = true;
        page=1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false tells the layout that nothing more is loading; for example, after a page
        // of four videos no request is sent.
        if(nodata){
            return false;
        }else{
            page=page+1;
            GetInfo();
            return true;
        }
    }
    private View.OnClickListener HeadFourClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only buttons given a Config tag in AddHeadView start the column screen; any other
            // view does nothing.
            if(view.getTag()!=null){
                String cid="";
                String name="";
                Class cls= VideoColumnActivity.class;
                HomeVideoModel.Config con=(HomeVideoModel.Config)view.getTag();
                // Concatenation turns the id into a String, so it is passed as a string extra.
                cid=""+con.getCid();
                con.getUrl();
                name=con.getName();
                con.getType();
                // NEW_TASK allows starting from a non-activity context, and EXCLUDE_FROM_RECENTS
                // keeps the column screen out of the recents list.
                Intent in=new Intent(mContext,cls);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // All three buttons put the same extras; any other id would start the screen with
                // no extras.
                switch (view.getId()){
                    case R.id.offer_btn:
                        in.putExtra("title",name);
                        in.putExtra("cid",cid);
                        break;
                    case R.id.suv_btn:
                        in.putExtra("title",name);
                        in.putExtra("cid",cid);
                        break;
                    case R.id.motherCar_btn:
                        in.putExtra("title",name);
                        in.putExtra("cid",cid);
                        break;
                }
                mContext.startActivity(in);
            }
        }
    };
    /**
     * Does nothing when the focus list is null, so the old header stays in place. Otherwise the
     * previous header is removed first, so repeated refreshes never stack headers.
     */
    private void AddHeadView(List<Focus> data,List<HomeVideoModel.Config> config){
        if(data!=null){
            if(parent!=null){
                mDataLv.removeHeaderView(parent);
            }
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            parent = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.item_home_video_top, null, false);
            RelativeLayout ff=(RelativeLayout)parent.findViewById(R.id.FF);
            LoopViewPager viewpager = (LoopViewPager) parent.findViewById(R.id.viewpager);
            // Sets the carousel height to half the screen width, so a 1080-pixel-wide screen gives
            // a 540-pixel banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.getScreenwidthPixels(mContext) / 2);
            ff.setLayoutParams(params);
            CircleIndicator indicator = (CircleIndicator) parent.findViewById(R.id.indicator);
            TextView offer_btn = (TextView) parent.findViewById(R.id.offer_btn);
            TextView suv_btn = (TextView) parent.findViewById(R.id.suv_btn);
            TextView motherCar_btn = (TextView) parent.findViewById(R.id.motherCar_btn);
            LinearLayout ll_four=(LinearLayout) parent.findViewById(R.id.ll_four);
            viewpager.setAdapter(new PicVideoapter(mActivity, data, false));
            viewpager.setLooperPic(true);
            indicator.setViewPager(viewpager);
            if(IsNightFont.GetIsNight()){
                ll_four.setBackgroundColor(getResources().getColor(R.color.black_light));
                offer_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
                suv_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
                motherCar_btn.setTextColor(getResources().getColor(R.color.tv_black_light));
            }else{
                ll_four.setBackgroundColor(getResources().getColor(R.color.white));
                offer_btn.setTextColor(getResources().getColor(R.color.tv_black));
                suv_btn.setTextColor(getResources().getColor(R.color.tv_black));
                motherCar_btn.setTextColor(getResources().getColor(R.color.tv_black));
            }
            // config must hold at least three entries, or get throws IndexOutOfBoundsException;
            // each button carries its Config as a tag for HeadFourClickListener.
            offer_btn.setTag(config.get(0));
            suv_btn.setTag(config.get(1));
            motherCar_btn.setTag(config.get(2));
            offer_btn.setOnClickListener(HeadFourClickListener);
            suv_btn.setOnClickListener(HeadFourClickListener);
            motherCar_btn.setOnClickListener(HeadFourClickListener);
            mDataLv.addHeaderView(parent);
        }
    }
    /**
     * 请求数据
     */
    private void GetInfo(){
        Map<String, String> params = new HashMap<>();
        // The page number is appended to the list URL as a query parameter.
        HttpUtils.executeGet(mContext, Constants.GET_HOME_VIDEOLIST+"&page="+page, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // A null result means the reply could not be parsed into a model.
                model=HttpUtils.GetHomeVideoList(result);
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    //停止刷新 RefreshLayout
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        // Undoes the increment from load-more, so the next load-more asks for the
                        // same page again.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                }else {
                    if (model.getCode()==200) {
                        is_load=true;
                        // Only a refresh, page 1, replaces the cached model.
                        if (isRefresh) {
                            CacheUtil.SaveHomeVideoModel(model);
                        }
                        Datas= model.getData().getVedio_list();
                        // Fewer than six items marks the last page: a page of 6 keeps load-more
                        // enabled, a page of 5 disables it.
                        if(Datas.size()<6){
                            nodata=true;
                        }else{
                            nodata=false;
                        }
                        if (isRefresh) {
                            // A zero delay queues the rebuild on the handler's looper instead of
                            // running it inside this callback.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the adapter first lets AddHeadView add the new
                                    // header; older platforms refuse addHeaderView while an
                                    // adapter is set. The adapter is then set again with the new
                                    // page.
                                    if(mDataLv.getAdapter()!=null){
                                        mDataLv.setAdapter(null);
                                    }
                                    AddHeadView(model.getData().getFocus(),model.getData().getConfig());
                                    mRefreshLayout.endRefreshing();
                                    mAdapter.setDatas(Datas);
                                    mDataLv.setAdapter(mAdapter);
                                }
                            }, 0);
                        } else {
                            // Appends the new page to the rows already shown instead of replacing
                            // them.
                            mRefreshLayout.endLoadingMore();
                            mAdapter.addNewDatas(Datas);
                        }
                    } else {
                        // Any code other than 200 ends the indicator like a parse failure, then
                        // shows the server's status text.
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            page--;
                            mRefreshLayout.endLoadingMore();
                        }
                        ToastUtils.showToast(mApplicationContext,model.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext,reason);
                // A refresh has page 1 and is not changed; a failed load of page 3 returns page to
                // 2.
                if(page>1)
                {
                    page=page-1;
                }
                if (isRefresh) {
                    // After a failed refresh the indicator stays for one more second (1*1000 ms)
                    // before closing.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    }, 1*1000);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }


}
