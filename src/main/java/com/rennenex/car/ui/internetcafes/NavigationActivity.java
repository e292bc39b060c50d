/*
 * Shows navigation columns in a grid and, when one is tapped, opens NetCarShowActivity with that
 * column's id and closes itself. init uses the cached model when CacheUtil.NeedUpdateNavigation()
 * returns true and one is stored, and otherwise requests the columns. A successful request fills
 * the grid, caches the model and sets isok. onResume needs init to have bound ll_main and rl_top;
 * it refetches only when nothing has loaded and no request is running, then colours the screen for
 * night or day.
 */
package com.rennenex.car.ui.internetcafes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennenex.car.R;
import com.rennenex.car.adaper.NavigationColumnAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.NavigationModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements View.OnClickListener {


	private RelativeLayout btn_back;
	private RelativeLayout rl_top;
	private GridView gridView;

	private NavigationColumnAdapter adapter;
	/**
	 * isok becomes true once the grid has an adapter from the cache or the network. isloading is
	 * true only while a request is in flight, so onResume does not start a second one.
	 */
	private boolean isok = false, isloading = false;
	private List<NavigationModel.Column> columnList;
	private NavigationModel model;
	private ImageView img;
	private NetCarShowFragment leftFragment;

	private FragmentManager fragmentManager;

	private String tag = "";
	private LinearLayout ll_main;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// The tapped column's id, as text, goes to NetCarShowActivity as lastTag with page 1.
			// Finishing removes this screen from the back stack.
			if (!TextUtils.isEmpty(columnList.get(i).getId() + "")) {
				tag = columnList.get(i).getId() + "";
			} else {
				tag = "";
			}
			Intent intent = new Intent(NavigationActivity.this, NetCarShowActivity.class);
			intent.putExtra("lastTag", tag);
			intent.putExtra("page",1);
			startActivity(intent);
			NavigationActivity.this.finish();
		}
	};

	@Override
	protected void initSaveInstance(Bundle savedInstanceState) {

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Notifying the existing adapter picks up changes to the list it holds without rebuilding
		// the grid.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// After a failed request, isok stays false and isloading is cleared, so coming back to the
		// screen starts a new fetch. After a success, isok is true and no fetch is made.
		if (!isok && !isloading) {
			GetAllColumn();
		}
		if (IsNightFont.GetIsNight()) {
			ll_main.setBackgroundColor(getResources().getColor(
					R.color.black_dark));
			rl_top.setBackgroundColor(getResources().getColor(
					R.color.main_red_night));
		} else {
			ll_main.setBackgroundColor(getResources().getColor(
					R.color.main_background));
			rl_top.setBackgroundColor(getResources().getColor(
					R.color.main_red));
		}

	}

	@Override
	protected void init() {
		btn_back = v(R.id.btn_back);
		gridView = v(R.id.gridview);
		ll_main = v(R.id.ll_main);
		rl_top = v(R.id.rl_top);
		
		btn_back.setOnClickListener(this);

		columnList = new ArrayList<>();
		// A false result always goes to the network. A true result uses the cache, unless
		// GetNavigationModel returns null.
		if (!CacheUtil.NeedUpdateNavigation()) {
			GetAllColumn();
		} else {
			model = CacheUtil.GetNavigationModel();
			if (model != null) {
				LogUtils.d("加载缓存数据：" + Constants.GET_NAVIGATION);
				columnList = model.getData().getColumn();
				adapter = new NavigationColumnAdapter(columnList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(onItemClickListener);
				isok = true;
			} else {
				GetAllColumn();
			}
		}
	}

	private void GetAllColumn() {
		// The flag is set before the asynchronous request starts, and both callbacks clear it.
		isloading = true;
		LogUtils.d("不加载缓存数据：" + Constants.GET_NAVIGATION);
		HttpUtils.executeGet(mContext, Constants.GET_NAVIGATION, null,
				new HttpRequestListener() {
					@Override
					public void onSuccess(String result) {
						isloading = false;
						LogUtils.d("onSuccess" + result);
						model = HttpUtils.getNavigationModel(result);
						// A null parse result or a code other than 200 shows a toast and leaves
						// isok false, so the next onResume retries. Only code 200 fills the grid
						// and writes the model to the cache.
						if (model == null) {
							ToastUtils.showToast(mContext, "服务器返回数据异常！");
						} else if (model.getCode() == 200) {
							columnList = model.getData().getColumn();
							adapter = new NavigationColumnAdapter(columnList);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(onItemClickListener);
							CacheUtil.SaveNavigationModel(model);
							isok = true;
						} else {
							ToastUtils
									.showToast(mContext, model.getMessage());
						}

					}

					@Override
					public void onFailure(int errCode, String reason) {
						isloading = false;
						ToastUtils.showToast(mContext, reason);
					}
				});
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_navigation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
