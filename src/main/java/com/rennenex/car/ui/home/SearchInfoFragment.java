/*
 * Shows paged search results of one type for a keyword in a pull-to-refresh list, with a drop-down
 * filter that narrows them further. init binds the views and starts a first refresh. Every load,
 * whether from a pull, a scroll to the end, a new keyword or a filter choice, goes through
 * getSearchInfo, whose callback either replaces or appends rows. The shared fields page, noData,
 * isRefresh and select decide which page is requested, whether more pages are offered and how a
 * failure is wound down. Tapping a row opens the article screen.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.SearchStoryAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

public class SearchInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {


    private BGARefreshLayout mRefreshLayout;
    private ListView mlistview;
    /**
     * Set true by a pull-down and false by a load-more; only onFailure reads it, to choose which
     * animation to stop. setKeyWord and the filter items leave it unchanged.
     */
    private boolean isRefresh = true;//是否是刷新
    /**
     * 1-based page number sent as storyPage; reset to 1 for each new query, raised by load-more
     * and stepped back on failure.
     */
    private int page = 1;//页数
    /**
     * True when the last page received had fewer than 10 rows; it starts true, so load-more is
     * refused until a full first page arrives.
     */
    private boolean noData = true;//是否是空数据
    private boolean is_load = false;
    /**
     * Used only to delay ending the refresh animation after a failure.
     */
    public Handler mhandler = new Handler() {
    };
    private SearchStoryAdapter mAdapter;

    private String mType;
    private String mKeyWord;

    private SearchStoryModel storys;
    private RelativeLayout rl_nodata;
    private TextView tv_nodata;

    /**
     * Built on demand when the filter bar is tapped and set back to null in its dismiss listener,
     * so each opening builds a fresh popup.
     */
    private PopupWindow Search_tiaojian;//搜索条件
    private TextView tv_saixuan;//筛选：下拉框
    private LinearLayout ll_saixuan;
    private ImageView iv_aror_more;

    /**
     * type and keyword go into the arguments, so a fragment rebuilt by the system has them too.
     */
    public static SearchInfoFragment newFragment(String type, String keyWord) {
        SearchInfoFragment newFragment = new SearchInfoFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("keyword", keyWord);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies day or night colours on every resume, so the current mode shows when the user
        // returns; notifyDataSetChanged also makes the visible rows rebind.
        if (IsNightFont.GetIsNight()) {
            ll_saixuan.setBackgroundColor(getResources().getColor(R.color.bg_pop_night));
        } else {
            ll_saixuan.setBackgroundColor(getResources().getColor(R.color.bg_pop));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            //设置分割线
            if (IsNightFont.GetIsNight()) {
                mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
                mlistview.setDividerHeight(1);
            } else {
                mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
                mlistview.setDividerHeight(1);
            }
        }

    }

    @Override
    protected void init() {
        // The arguments must come from newFragment; type stays fixed for the life of the fragment,
        // while keyword can change through setKeyWord.
        mType = getArguments().getString("type");
        mKeyWord = getArguments().getString("keyword");
        mRefreshLayout = v(R.id.refreshLayout);
        mlistview = v(R.id.mlistview);
        rl_nodata = v(R.id.rl_nodata);
        tv_nodata = v(R.id.tv_nodata);
        tv_saixuan = v(R.id.tv_saixuan);
        ll_saixuan = v(R.id.ll_saixuan);
        iv_aror_more = v(R.id.iv_aror_more);
        mAdapter = new SearchStoryAdapter(mContext);
        mlistview.setAdapter(mAdapter);
        mlistview.setOnItemClickListener(this);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setPullDownRefreshEnable(true);

        ll_saixuan.setOnClickListener(this);
        // Runs after the delegate is set, because the refresh it starts calls back into this
        // fragment.
        processLogic();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_searchstory;
    }

    //获取参数
    public void setKeyWord(String keyWord) {
        // Writes the keyword back into the arguments, so a rebuilt fragment searches for the
        // latest keyword rather than the first one. Then reloads from page 1.
        mKeyWord = keyWord;
        getArguments().putString("keyword", keyWord);
        page = 1;
        getSearchInfo();
    }

    private void getSearchInfo() {
        rl_nodata.setVisibility(View.GONE);
        // Maps the filter index select to the story_type code sent to the server: 0 gives "0", 1
        // gives "2285", 2 gives "65", and any other value falls back to "0".
        String story_type = "0";
        switch (select){
            case 0:
                story_type="0";
                break;
            case 1:
                story_type="2285";
                break;
            case 2:
                story_type="65";
                break;
        }
        //获取搜索结果
        HttpUtils.executeGet(mContext, Constants.GET_HOME_SEARCH + "&keyword=" + Uri.encode(mKeyWord) + "&storyPage=" + page + "&type=" + mType+"&story_type="+story_type, null, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(mType + "类型数据加载成功：" + result);
                        storys = HttpUtils.GetSearchStoryModel(result);
                        // A response that cannot be parsed goes through onFailure, so the page is
                        // rolled back and the animation stopped, just as for a network error.
                        if (storys == null) {
                            onFailure(NetworkErrorCode.JSON_PARASE_ERROR.getCode(), "服务器返回数据异常");
                        } else {
                            if (storys.getCode() == 200) {
                                // A full page is taken to be 10 rows. For example, 10 rows leave
                                // noData false, so the next scroll to the end asks for page+1; 7
                                // rows set it true and further load-more is refused.
                                if (storys.getData().getStory().size() < 10) {
                                    noData = true;
                                } else {
                                    noData = false;
                                }
                                // An empty result shows the no-data panel with the keyword in
                                // quotes. This also happens for an empty later page, while the
                                // rows already in the adapter are kept.
                                if (storys.getData().getStory().size() < 1) {
                                    rl_nodata.setVisibility(View.VISIBLE);
                                    tv_nodata.setText(" “" + mKeyWord + "” ");
                                } else {
                                    rl_nodata.setVisibility(View.GONE);
                                }
                                // Whether rows are appended or replaced follows the layout's own
                                // loading-more state, not page, so a keyword or filter reload made
                                // outside a load-more replaces the list.
                                if (mRefreshLayout.isLoadingMore()) {
                                    if (mAdapter != null) {
                                        mAdapter.addNewDatas(storys.getData().getStory());
                                    }
                                    mRefreshLayout.endLoadingMore();
                                } else {
                                    mAdapter.setData(storys.getData().getStory());
                                    mRefreshLayout.endRefreshing();
                                }
                            } else {
                                // Any code other than 200 is handled as a failure, with the code
                                // in the message.
                                onFailure(storys.getCode(), "未知错误" + storys.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure" + reason);
                        ToastUtils.showToast(mApplicationContext, reason);
                        // Steps page back after a failed load-more, so the next attempt asks for
                        // the same page: a failure on page 3 leaves page at 2, and the next
                        // load-more requests 3 again. Page 1 is never lowered.
                        if (page > 1) {
                            page = page - 1;
                        }
                        // A failed refresh ends its animation after a one-second delay through
                        // mhandler; a failed load-more ends at once.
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
                }
        );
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
        // Returning false makes no request and leaves page unchanged.
        boolean Loading;
        if (!noData) {
            page++;
            getSearchInfo();
            Loading = true;
        } else {
            Loading = false;
        }
        return Loading;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the article screen with the row's title and url; the flags start it in a new task
        // and keep it out of the recents list.
        SearchStoryModel.Story data = (SearchStoryModel.Story) mAdapter.getItem(position);
        Intent intent = new Intent(mContext, ArticledDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("title",data.getTitle());
        intent.putExtra("url",data.getUrl());
        startActivity(intent);
    }

    protected void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        if(!is_load){
            // Starts a refresh straight away, so the first page loads without the user pulling; it
            // arrives through onBGARefreshLayoutBeginRefreshing.
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Read by getSearchInfo to pick story_type and by initPopuptWindow to mark the current choice;
     * it keeps its value while the popup is closed.
     */
    private int select = 0;//选择资讯类型 0全部 1资讯 2行情
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_saixuan:
                //下拉动画
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                iv_aror_more.setAnimation(rotate);
                iv_aror_more.startAnimation(rotate);
                //打开筛选提示框
                if (Search_tiaojian == null) {
                    initPopuptWindow();
                }
                Search_tiaojian.showAsDropDown(tv_saixuan);
                break;
        }
    }


    private void initPopuptWindow() {
        //获取筛选弹窗布局的视图
        View search_pop_view = View.inflate(mContext, R.layout.pop_search_tiaojian, null);
        //创建PopupWindow实例，宽高均为MATCH_PARENT
        Search_tiaojian = new PopupWindow(search_pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView select_all = (ImageView) search_pop_view.findViewById(R.id.iv_select_all);
        ImageView select_zixun = (ImageView) search_pop_view.findViewById(R.id.iv_select_zixun);
        ImageView select_hangqing = (ImageView) search_pop_view.findViewById(R.id.iv_select_hangqing);
        TextView tv_saixuan1 = (TextView) search_pop_view.findViewById(R.id.tv_saixuan1);
        TextView tv_saixuan2 = (TextView) search_pop_view.findViewById(R.id.tv_saixuan2);
        TextView tv_saixuan3 = (TextView) search_pop_view.findViewById(R.id.tv_saixuan3);
        // Only the row matching select gets its mark shown and its text coloured; the others keep
        // the layout's defaults.
        switch (select){
            case 0:
                select_all.setVisibility(View.VISIBLE);
                tv_saixuan1.setTextColor(getResources().getColor(R.color.main_red));
                break;
            case 1:
                select_zixun.setVisibility(View.VISIBLE);
                tv_saixuan2.setTextColor(getResources().getColor(R.color.main_red));
                break;
            case 2:
                select_hangqing.setVisibility(View.VISIBLE);
                tv_saixuan3.setTextColor(getResources().getColor(R.color.main_red));
                break;
        }

        LinearLayout top_close = (LinearLayout) search_pop_view.findViewById(R.id.top_close);
        // Tapping the close area dismisses the popup without changing the filter or reloading.
        top_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeArticle_set_pop();
            }
        });

        LinearLayout pop_item1 = (LinearLayout) search_pop_view.findViewById(R.id.pop_item1);
        pop_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the choice, updates the bar label, reloads from page 1 and then closes the
                // popup.
                select = 0;
                page = 1;
                tv_saixuan.setText("全部");
                getSearchInfo();
                closeArticle_set_pop();
            }
        });
        LinearLayout pop_item2 = (LinearLayout) search_pop_view.findViewById(R.id.pop_item2);
        pop_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the first item; select 1 is sent as story_type "2285".
                select = 1;
                page = 1;
                tv_saixuan.setText("资讯");
                getSearchInfo();
                closeArticle_set_pop();
            }
        });
        LinearLayout pop_item3 = (LinearLayout) search_pop_view.findViewById(R.id.pop_item3);
        pop_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence; select 2 is sent as story_type "65".
                select = 2;
                page = 1;
                tv_saixuan.setText("行情");
                getSearchInfo();
                closeArticle_set_pop();
            }
        });
        //这些为了点击非PopupWindow区域，PopupWindow会消失的，如果没有下面的
        //代码的话，你会发现，当你把PopupWindow显示出来了，无论你按多少次后退键
        //PopupWindow并不会关闭，而且退不出程序，加上下述代码可以解决这个问题
        Search_tiaojian.setFocusable(true);
        Search_tiaojian.setTouchable(true);
        Search_tiaojian.setOutsideTouchable(true);
        Search_tiaojian.setBackgroundDrawable(new BitmapDrawable());

        Search_tiaojian.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                iv_aror_more.setAnimation(rotate);
                iv_aror_more.startAnimation(rotate);

                // Clearing the field forces a rebuild on the next tap. This runs for every kind of
                // dismissal, including outside touches and the back key, not only the item clicks.
                Search_tiaojian = null;
            }
        });
    }

    /**
     * 关闭PopupWindow
     */
    private void closeArticle_set_pop() {
        // Does nothing when the popup is null or already hidden, so every item click can call it.
        if (Search_tiaojian != null && Search_tiaojian.isShowing()) {
            Search_tiaojian.dismiss();
        }
    }
}
