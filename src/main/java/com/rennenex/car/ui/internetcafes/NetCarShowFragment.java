/*
 * Shows a pull-to-refresh, pageable list of NetShowModel.WKData items fetched from NET_CAFE_ALL,
 * optionally filtered by a tag id held in LastTag. init wires the views, shows any cached list
 * from CacheUtil at once, then starts a refresh. The refresh layout calls back into this class,
 * which sets page and isRefresh and then calls GetData. GetData's callback either builds a new
 * adapter (refresh, also cached) or appends to the current one (load more), and sets nodata to
 * stop paging. Static collect and like flags, set outside this class, are applied to the adapter's
 * marked row in onResume.
 */
package com.rennenex.car.ui.internetcafes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.util.UserUtils;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetCarShowFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,View.OnClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate{
	private ListView mDataLv;
	/**
	 * Set outside this class; when IScollect is true, onResume writes collect as "yes" or "no" to
	 * the marked row and then clears IScollect.
	 */
	public static boolean IScollect=false;
	public static boolean collect=false;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * Page number sent to the server; the refresh callback resets it to 1 with a tag filter or 2
	 * without, and load more adds one to it.
	 */
	private int page=2;
	/**
	 * Tells GetData's callbacks whether to replace the list and end refreshing (true) or append
	 * and end loading more (false).
	 */
	private boolean isRefresh=false;
	private NetCafeAdapter mAdapter;
	private List<NetShowModel.WKData> datas;
	/**
	 * True once a response held fewer than 6 items; load more then shows a toast instead of
	 * requesting another page.
	 */
	private boolean nodata=false;
	private NetShowModel model;
	private NavigationFragment navigationFragment;
	private FragmentManager fragmentManager;
	private RelativeLayout btn_back;
	private ImageView title_more;
	/**
	 * Current filter id sent as the id query parameter; empty means no filter.
	 */
	private String LastTag="";
	private RelativeLayout neterror_refresh;
	/**
	 * Like counterparts of IScollect and collect, applied in onResume to the marked row's like
	 * state and like count.
	 */
	public static boolean ISprise=false;
	public static boolean prise=false;
	private RelativeLayout rl_top;

	private int mposition;
	/**
	 * Views are found before setListener and processLogic use them. The cached list is put in
	 * place before beginRefreshing, so something shows while the first request runs. The tag on
	 * title_more starts empty, so getnavigation finds nothing to adopt until it is set.
	 */
	@Override
	protected void init() {
		btn_back=(RelativeLayout)v(R.id.btn_back);
		title_more=(ImageView)v(R.id.title_more);
		btn_back.setOnClickListener(this);
		title_more.setOnClickListener(this);
		mRefreshLayout=(BGARefreshLayout)v(R.id.refreshLayout);
		neterror_refresh=(RelativeLayout)v(R.id.neterror_refresh);
		rl_top=(RelativeLayout)v(R.id.top);
		mDataLv=(ListView)v(R.id.data);
		setListener();
		processLogic();
	  datas=new ArrayList<>();
		title_more.setTag("");
		if(getArguments()!=null){
			LastTag=getArguments().getString("tag");
		}
		fragmentManager=getFragmentManager();
		if(CacheUtil.GetNetShowListModel()!=null){
			LoadCauche();
		}
		mRefreshLayout.beginRefreshing();
	}
	/**
	 * Drops an active tag filter and refreshes the unfiltered list; does nothing when no filter is
	 * set.
	 */
	public void BeginRefresh(){
		if(!LastTag.equals("")){
			page=2;
			LastTag="";
			mRefreshLayout.beginRefreshing();
		}
	}
	/**
	 * Adopts title_more's tag as the filter when it is non-empty and differs from LastTag, then
	 * refreshes from page 1.
	 */
	public void getnavigation(){
		if(title_more.getTag()!=""&&!title_more.getTag().equals(LastTag)){
			LastTag=title_more.getTag().toString();
			page=1;
			mRefreshLayout.beginRefreshing();
		}
	}
	@Override
	public void onResume(){
		super.onResume();

		// mposition comes from the adapter, with -1 meaning no row is marked; each flag is cleared
		// after use, so a change is applied only once.
		if(mAdapter!=null){
			mposition=mAdapter.getMposition();
			if(mposition!=-1){
				if(IScollect){
					if(collect){
						mAdapter.GetAll().get(mposition).setCollection("yes");
					}else{
						mAdapter.GetAll().get(mposition).setCollection("no");
					}
					IScollect=false;
				}
				if(ISprise){
					if(prise) {
						mAdapter.GetAll().get(mposition).setIslike("yes");
						String islike_count=mAdapter.GetAll().get(mposition).getIslike_count();
						// Counts containing 万 are abbreviated and are left as they are; plain
						// counts are parsed and changed by one, e.g. "41" becomes "42" on a like.
						if(!islike_count.contains("万")){
							int priseCount=Integer.valueOf(islike_count);
							priseCount++;
							mAdapter.GetAll().get(mposition).setIslike_count(""+priseCount);
						}
					}else{
						mAdapter.GetAll().get(mposition).setIslike("no");
						String islike_count=mAdapter.GetAll().get(mposition).getIslike_count();
						if(!islike_count.contains("万")){
							int priseCount=Integer.valueOf(islike_count);
							priseCount--;
							mAdapter.GetAll().get(mposition).setIslike_count(""+priseCount);
						}
					}
					ISprise=false;
				}
			}
		}

		// Night mode only changes colours; the divider height is 5dp either way.
		if (IsNightFont.GetIsNight()){
			mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.black_dark));
			rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
			mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
			mDataLv.setDividerHeight(DensityUtils.dip2px(mContext,5));
		}else{
			mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
			rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
			mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
			mDataLv.setDividerHeight(DensityUtils.dip2px(mContext,5));
		}
		// Redraws the rows so the flag changes and colours set above show.
		if(mAdapter!=null)
			mAdapter.notifyDataSetChanged();
	}
	protected void setListener() {
		mRefreshLayout.setDelegate(this);
		mDataLv.setOnItemClickListener(this);
		mDataLv.setOnItemLongClickListener(this);
	}
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
	}
	@Override
	protected int getContentViewLayoutID(){
		return R.layout.fragment_net_cafe_car;
	}
	protected void processLogic() {
		// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
		BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
		meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
		// 设置释放刷新动画和正在刷新动画
		meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
		meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
		mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click is delivered after it.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefresh=true;
		// A tag filter starts at page 1 and the unfiltered list at page 2; this replaces whatever
		// page other methods set before the refresh began.
		if(!LastTag.equals("")){
			page=1;
		}else{page=2;}
		GetData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		isRefresh=false;
		// nodata comes from the last response; the return value tells the layout whether a load
		// was started.
		if(!nodata){
			page++;
			GetData();
			return true;
		}else{
			ToastUtils.showToast(mApplicationContext,"数据已经全部加载！");
			return false;
		}

	}
	private void GetData(){

		String id=LastTag;
		// The query appends page and id, e.g. page 3 with no filter gives NET_CAFE_ALL +
		// "&page=3&id=".
		HttpUtils.executeGet(mContext
				, Constants.NET_CAFE_ALL + "&page=" +
						page + "&id=" + id, null, new HttpRequestListener() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess" + result);
				model= HttpUtils.getNetShowModel(result);
				// On a reply that does not parse, the indicator matching the request type is ended
				// so the layout does not stay busy.
				if(model==null){
					if(isRefresh)
						mRefreshLayout.endRefreshing();
					else
						mRefreshLayout.endLoadingMore();
					ToastUtils.showToast(mContext,"服务器返回数据错误！");
					return;
				}
				if(model.getCode()== 200){
					datas=model.getData().getWkdata();
					// A page of fewer than 6 items is taken as the last one, e.g. 4 items sets
					// nodata and the next load more only shows a toast.
					if(datas.size()<6){
						nodata=true;
					}else{
						nodata=false;
					}
					if(isRefresh) {
						CacheUtil.SaveNetListShow(model);
						// A refresh saves the model for the next start and replaces the adapter
						// after a 1000 ms delay on mhandler; load more appends to the existing
						// adapter instead.
						mhandler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 mRefreshLayout.endRefreshing();
								mAdapter = new NetCafeAdapter(mActivity, datas,mfragment);
								mDataLv.setAdapter(mAdapter);
							 }
						 }
								,1000);
					}else{
						mRefreshLayout.endLoadingMore();
						mAdapter.AddAll(datas);
					}
				} else {
					if(isRefresh)
						mRefreshLayout.endRefreshing();
					else
						mRefreshLayout.endLoadingMore();
					ToastUtils.showToast(mApplicationContext,model.getStatus());
				}




			}

			@Override
			public void onFailure(int errCode, String reason) {
				LogUtils.d("onFailure" + reason);
				ToastUtils.showToast(mApplicationContext,reason);
				// This undoes the increment from load more, so the same page is requested again
				// next time. A failed refresh keeps its first page, which the shown list holds.
				if(!isRefresh&&page>1){
					page=page-1;
				}
				// Failed refreshes end after the same 1000 ms delay as successful ones.
				if(isRefresh)
					mhandler.postDelayed(new Runnable() {
											 @Override
											 public void run() {
												 mRefreshLayout.endRefreshing();
											 }
										 }
								,1000);
				else
					mRefreshLayout.endLoadingMore();
			}

		});
	}
	/**
	 * Runs GetData's delayed runnables; handleMessage acts on no message codes.
	 */
	public Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			}
		}
	};
	/**
	 * Called from init only when a cached model exists; applies the same fewer-than-6 rule as
	 * GetData, so the paging state matches the shown list.
	 */
	private void LoadCauche(){
		model=CacheUtil.GetNetShowListModel();
		datas=model.getData().getWkdata();
		if(datas.size()<6)
			nodata=true;
		else
			nodata=false;

		mAdapter=new NetCafeAdapter(mActivity,datas,this);
		mDataLv.setAdapter(mAdapter);
	}
	/**
	 * Gets a session id. The user id comes from the logged-in user or from the driverInfo
	 * preferences, empty if absent. On code 200 the returned data is stored as session_id in the
	 * session preferences, IS_UPDATA_COOKIE is set and the list is refreshed.
	 */
	private void GetInfo(){
		String user_id;
		String device_id="11111111111111";
		if(BaseActivity.IS_USER_LOGIN){
			user_id=UserUtils.getUserInfo().getId()+"";
		}else{
			SharedPreferences preferences=mActivity.getSharedPreferences(
					"driverInfo",Context.MODE_PRIVATE);
			user_id=preferences.getString("user_id","");

		}
		HashMap<String,String> params =new HashMap<>();
		params.put("user_id",user_id);
		params.put("device_id",device_id);
		HttpUtils.executePost(mContext, Constants.GET_SESSION, params, new HttpRequestListener() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess" + result);
				BaseMessageModel model= HttpUtils.getBaseModel(result);
				if(model.getCode()== 200){
					BaseApplication.IS_UPDATA_COOKIE=true;
					SharedPreferences _preferences=mContext.getSharedPreferences(
							"session",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=_preferences.edit();
					editor.putString("session_id",model.getData());
					editor.commit();
					mRefreshLayout.beginRefreshing();
				}else{
					ToastUtils.showToast(mApplicationContext,model.getMessage());
				}
			}

			@Override
			public void onFailure(int errCode, String reason) {
				LogUtils.d("onFailure获取cookie失败，网络超时");
			}
		});

	}
	public void onclick(View v){
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * 复选框 事件监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both buttons set page 1 on check and on uncheck, but refresh only when checked; the
		// refresh callback then picks the page from LastTag.
		switch (buttonView.getId()) {
			case R.id.car_rgroup_hot:
				// 按热度排
				page=1;
				if(isChecked){
					mRefreshLayout.beginRefreshing();
				}
				break;
			case R.id.car_rgroup_price:
				// 按价格排
				page=1;
				if(isChecked){
					mRefreshLayout.beginRefreshing();
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				// Back hides this fragment rather than removing it, so its list and paging state
				// remain.
				FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.hide(this);
				fragmentTransaction.commit();
				break;
			case R.id.title_more:
				SetFM();
				break;
			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * One NavigationFragment instance is kept: it is added to R.id.container under the tag
	 * "navigation" on first use and only shown afterwards.
	 */
	private void SetFM(){
		if(navigationFragment==null){
			navigationFragment=new NavigationFragment();
		}
		if(!navigationFragment.isAdded()){
			fragmentManager.beginTransaction().add(R.id.container,navigationFragment,"navigation").commit();
		}else{
			fragmentManager.beginTransaction().show(navigationFragment).commit();
		}
	}
}
