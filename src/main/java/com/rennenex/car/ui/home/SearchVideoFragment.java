/*
 * Shows paged video search results of one type for a keyword in a pull-to-refresh list and opens a
 * video page when a row is tapped. It follows the same flow as SearchInfoFragment: init binds the
 * views and starts a refresh, and each load goes through getSearchInfo. The fields page, noData
 * and isRefresh decide which page is asked for, whether load-more goes ahead and which animation a
 * failure stops. There is no filter here, so the request carries no story_type.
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
import com.rennenex.car.adaper.SearchVideoAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.SearchVideoModel;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

public class SearchVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {


	private BGARefreshLayout mRefreshLayout;
	private ListView mlistview;
	private boolean isRefresh = true;//是否是刷新
	private int page = 1;//页数
	/**
	 * Starts true, so load-more is refused until a full first page of 10 rows arrives.
	 */
	private boolean noData = true;//是否是空数据
	private boolean is_load = false;
	public Handler mhandler = new Handler() {
	};
	private SearchVideoAdapter mAdapter;

    private String mType;
    private String mKeyWord;
	private SearchVideoModel videos;
	private RelativeLayout rl_nodata;
	private TextView tv_nodata;


	/**
	 * type and keyword go into the arguments, so a fragment rebuilt by the system has them too.
	 */
	public static SearchVideoFragment newFragment(String type, String keyWord) {
        SearchVideoFragment newFragment = new SearchVideoFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("keyword", keyWord);
        newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the divider colour follows night mode here; notifyDataSetChanged lets the visible
		// rows rebind on return.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			//设置分割线
			if(IsNightFont.GetIsNight()){
				mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
				mlistview.setDividerHeight(1);
			}else{
				mlistview.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
				mlistview.setDividerHeight(1);
			}
		}
	}

	@Override
	protected void init() {
		// The arguments must come from newFragment; type stays fixed, while keyword can change
		// through setKeyWord.
		mType = getArguments().getString("type");
		mKeyWord = getArguments().getString("keyword");
		mRefreshLayout = v(R.id.refreshLayout);
		mlistview = v(R.id.mlistview);
		rl_nodata = v(R.id.rl_nodata);
		tv_nodata = v(R.id.tv_nodata);
		mAdapter = new SearchVideoAdapter(mContext);
	    mlistview.setAdapter(mAdapter);
		mlistview.setOnItemClickListener(this);
		mRefreshLayout.setDelegate(this);
		mRefreshLayout.setPullDownRefreshEnable(true);
		processLogic();
	}

	@Override
	protected int getContentViewLayoutID() {
        return R.layout.fragment_searchinfo;
	}

	//获取参数
	public void setKeyWord(String keyWord) {
		mKeyWord=keyWord;
		// Stored back into the arguments, so a rebuilt fragment uses the latest keyword; then
		// reloads from page 1.
		getArguments().putString("keyword", keyWord);
		page = 1;
		getSearchInfo();
	}


	private void getSearchInfo() {
		rl_nodata.setVisibility(View.GONE);
		//获取搜索结果
		HttpUtils.executeGet(mContext, Constants.GET_HOME_SEARCH + "&keyword=" + Uri.encode(mKeyWord) + "&storyPage=" + page + "&type=" + mType, null, new HttpRequestListener() {
					@Override
					public void onSuccess(String result) {
						LogUtils.e(mType + "类型数据加载成功：" + result);
						videos = HttpUtils.GetSearchVideoModel(result);
						// A response that cannot be parsed is routed to onFailure, so the page is
						// rolled back and the animation stopped.
						if (videos == null) {
							onFailure(NetworkErrorCode.JSON_PARASE_ERROR.getCode(), "服务器返回数据异常");
						} else {
							if (videos.getCode() == 200) {
								// A full page is taken as 10 rows: 10 rows allow another
								// load-more, while 4 rows set noData and stop it.
								if (videos.getData().getVedio().size() < 10) {
									noData = true;
								} else {
									noData = false;
								}
								if (videos.getData().getVedio().size() < 1) {
									rl_nodata.setVisibility(View.VISIBLE);
									tv_nodata.setText(" “" + mKeyWord + "” ");
								} else {
									rl_nodata.setVisibility(View.GONE);
								}
								// Appends or replaces according to the layout's loading-more
								// state, so a keyword reload outside a load-more replaces the
								// list.
								if (mRefreshLayout.isLoadingMore()) {
									if (mAdapter != null) {
										mAdapter.addNewDatas(videos.getData().getVedio());
									}
									mRefreshLayout.endLoadingMore();
								} else {
									mAdapter.setData(videos.getData().getVedio());
									mRefreshLayout.endRefreshing();
								}
							} else {
								onFailure(videos.getCode(), "未知错误" + videos.getCode());
							}
						}
					}

					@Override
					public void onFailure(int errCode, String reason) {
						LogUtils.d("onFailure" + reason);
						ToastUtils.showToast(mApplicationContext, reason);
						// A failed load-more of page 2 leaves page at 1, so the next attempt asks
						// for page 2 again.
						if (page > 1) {
							page = page - 1;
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
		boolean Loading;
		// When the last page was short, returns false without a request and leaves page unchanged.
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
		// The title passed on is fixed text; the row's url and id go along with canshare set to
		// true, and the flags keep the video screen out of the recents list.
		SearchVideoModel.DataBean.VedioBean data = (SearchVideoModel.DataBean.VedioBean) mAdapter.getItem(position);

		startActivity(new Intent(mContext, WebVideoActivity.class).putExtra("title", "视频详情")
				.putExtra("url", data.getUrl())
				.putExtra("canshare",true)
				.putExtra("videoid",data.getId())
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

	protected void processLogic() {
		// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
		BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
		meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
		meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
		meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
		mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
		if(!is_load){
			// Starts a refresh at once, so the first page loads without a pull.
			mRefreshLayout.beginRefreshing();
		}
	}
}
