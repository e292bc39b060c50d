/*
 * Shows a paged pull-to-refresh list of collection items, with an edit mode for checking and
 * deleting rows. initData binds the views, then calls initListeners and initRefreshView, whose
 * beginRefreshing starts the first load through the refresh delegate. Pulling down resets page to
 * 1. Pulling up advances page unless isAllLoaded is set. Both gestures call loadData, which hides
 * the error and empty panels and requests COLLECTION_LIST for the current page, handing the reply
 * to CollectionCallback. Tapping a row opens its title and url in ArticledDetailActivity, and
 * onclick switches the adapter's edit and check states.
 */
package com.rennenex.car.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adapter.CollectionAdapter;
import com.rennenex.car.api.ApiUrls;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.CollectionModel;
import com.rennenex.car.net.HttpHelper;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.view.BGARefreshLayout;
import com.rennenex.car.view.LoadingRefreshViewHolder;
import com.rendavel.projectutils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwipeListViewActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
	private int unusedFlagA = 0;
	private int unusedFlagB = 0;
	BGARefreshLayout refreshLayout;
	ListView listView;
	CollectionAdapter adapter;
	List<CollectionModel.Data> items;
	RelativeLayout bottomEditLayout;
	private List<Integer> selectedPositions;
	TextView updateButton;

	CheckBox checkAllBox;
	public static int MODE_NORMAL = 1;
	public static int MODE_EDIT = 2;
	public static int MODE_DELETE = 3;
	/**
	 * Read by the load-more callback: once true, page stops advancing and a toast is shown instead
	 * of a request.
	 */
	boolean isAllLoaded;
	/**
	 * One-based page number appended to each request; a pull-down refresh resets it to 1.
	 */
	int page = 1;
	/**
	 * Records which gesture started the current request: true for pull-down, false for load-more.
	 */
	boolean isRefreshing;

	RelativeLayout errorRefreshLayout;
	RelativeLayout noDataLayout;
	/**
	 * Built as a field initializer so that it already exists when initListeners passes it to the
	 * adapter.
	 */
	public Handler handler = new CollectionHandler(this);

	@Override
	protected void initContent(Bundle savedInstanceState) {	

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_listview;
	}

	@Override
	protected void initData() {

		checkAllBox = (CheckBox) findView(R.id.checkbox_checkall);
		bottomEditLayout = (RelativeLayout) findView(R.id.rl_bottom_edit);
		refreshLayout = (BGARefreshLayout) findView(R.id.refreshLayout);
		listView = (ListView) findView(R.id.data);

		errorRefreshLayout = (RelativeLayout) findView(R.id.neterror_refresh);
		noDataLayout = (RelativeLayout) findView(R.id.rl_nodata);
		updateButton = (TextView) findView(R.id.my_collection_update);

		selectedPositions = new ArrayList<>();
		// initListeners must run before initRefreshView. It installs the refresh delegate and
		// creates items and the adapter, and beginRefreshing relies on that delegate to start the
		// first load.
		initListeners();
		initRefreshView();
	}

	protected void initListeners() {
		refreshLayout.setDelegate(this);
		listView.setOnItemClickListener(this);

		listView.setOnItemLongClickListener(this);
		items = new ArrayList<>();
		adapter = new CollectionAdapter(this, handler);
	}

	protected void initRefreshView() {
		LoadingRefreshViewHolder refreshViewHolder = new LoadingRefreshViewHolder(activityContext, true);
		refreshViewHolder.setPullDownImage(R.mipmap.loading_init);
		refreshViewHolder.setReleaseRefreshAnim(R.drawable.bga_refresh_mt_refresh);
		refreshViewHolder.setRefreshingAnim(R.drawable.bga_refresh_mt_refresh);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshLayout.beginRefreshing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item is cast to CollectionModel.Data. The title and url it carries are the
		// only values passed to the detail screen.
		CollectionModel.Data item = (CollectionModel.Data) adapter.getItem(position);
		Intent intent = new Intent(context, ArticledDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("title", item.getTitle());
		intent.putExtra("url", item.getUrl());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so it does nothing and no item click follows it.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefreshing = true;
		page = 1;
		loadData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		isRefreshing = false;
		if (!isAllLoaded) {
			page++;
			loadData();

			return true;
		} else {
			ToastUtil.showShort(activityContext, "数据已经全部加载！");
		}
		return false;
	}

	private void loadData() {
		// Any error or empty panel from a previous attempt is hidden before each new request, so a
		// stale panel does not cover fresh results.
		if (errorRefreshLayout.getVisibility() == View.VISIBLE) {
			errorRefreshLayout.setVisibility(View.GONE);
		}

		if (noDataLayout.getVisibility() == View.VISIBLE) {
			noDataLayout.setVisibility(View.GONE);
		}
		HashMap<String, String> params = new HashMap<>();
		// The page travels in the URL, not in params, which stays empty; for page 3 the request
		// goes to COLLECTION_LIST + "&page=3".
		HttpHelper.request(context, ApiUrls.COLLECTION_LIST + "&page=" + page, params,
				new CollectionCallback(this));
	}

	/**
	 * This is not the OnClickListener callback. It dispatches on the clicked view's id to toggle
	 * edit mode, check or uncheck all rows, or delete checked rows.
	 */
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.my_collection_update:
			// 显示编辑界面
			adapter.setEditMode(true);
			bottomEditLayout.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.GONE);
			break;

		case R.id.checkbox_checkall:

			// Mirrors the check-all box onto every row and then redraws the list, since changing
			// the adapter's check state alone does not refresh visible rows.
			if (checkAllBox.isChecked()) {
				adapter.setAllChecked(true);
				adapter.notifyDataSetChanged();
			} else {

				adapter.setAllChecked(false);
				adapter.notifyDataSetChanged();

			}

			break;
		case R.id.my_collection_submit:
			adapter.setEditMode(false);
			bottomEditLayout.setVisibility(View.GONE);
			updateButton.setVisibility(View.VISIBLE);

			break;
		case R.id.my_collection_delete:
			// Checked rows are removed through the adapter and the list is redrawn; no server
			// request is made in this branch.
			adapter.deleteChecked();
			adapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}

}
