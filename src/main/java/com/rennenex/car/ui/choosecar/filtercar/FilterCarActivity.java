/*
 * Shows a paged, sortable list of cars that match filter choices passed in through the launching
 * Intent. init reads the first page of rows, the selected options and the price range from extras.
 * getFiler turns the options into a summary line and the shared params map, and processLogic wraps
 * the initial rows in the adapter. Pull-to-refresh, pull-up and the sort radio group all lead to
 * GetData, which posts params with the current order and page and then either replaces or extends
 * the list. getFiler must run before any GetData call because it creates params.
 */
package com.rennenex.car.ui.choosecar.filtercar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;

import com.rennenex.car.R;
import com.rennenex.car.adaper.FilterCarAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.model.FilterCarData;
import com.rennenex.car.model.FilterCarDetail;
import com.rennenex.car.model.RefreshModel;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterCarActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        BGAOnItemChildClickListener,
        BGAOnItemChildLongClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private ListView mDataLv;
    private BGARefreshLayout mRefreshLayout;

    private int mNewPageNumber = 0;
    private int mMorePageNumber = 0;
    private List<RefreshModel> ss;
    private CheckBox checkBoxAll;
    private RelativeLayout rl_bottom_edit;
    private List<Integer> tempdeleteposition;
    private boolean Select_All = false;
    private List<FilterCarData> data;
    private FilterCarAdapter mAdapter;
    private TextView my_collection_update;
    /**
     * One-based page number sent as "page": reset to 1 by refresh and sort changes, incremented by
     * load-more, and stepped back after a failed request when above 1.
     */
    private int page = 1;
    private RadioButton rb_hot, rb_price, rb_gao_price;
    private RadioGroup car_rgroup;
    private View main_view_line;
    private View main_view_line1;
    /**
     * Set before each GetData call; it decides whether the response replaces the list (refresh) or
     * is appended to it (load-more), and which indicator is ended.
     */
    private boolean isRefresh = false;
    /**
     * Becomes true when a response carries fewer than 10 rows; while true, pull-up shows a toast
     * instead of requesting another page.
     */
    private boolean nodata = false;

    private FilterCarDetail FilterCarDetailmodel;
    private TextView item_tiaojian;
    private RelativeLayout rl_main;
    /**
     * Filter summary built by getFiler and shown in item_tiaojian.
     */
    private String filer;
    private RelativeLayout rl_top;
    private List<CarConfigModel.Data> datas;

    /**
     * Sort code sent as "order": 0 for the hot button, 3 for car_rgroup_price and 2 for
     * car_rgroup_gao_price.
     */
    private int order = 0;

    /**
     * Created in getFiler and reused for every GetData request; only "order" and "page" are
     * rewritten between calls.
     */
    private HashMap<String, String> params;
    /**
     * Prices are in units of 万 (ten thousand): the summary appends "万" and the request multiplies
     * them by 10000. init replaces both from the Intent, with maxPrice defaulting to 100.
     */
    private int minPrice = 0;
    private int maxPrice = 10000;

    public static int MESSAGE_SUCCESS = 1;
    public static int MESSAGE_FAILURE = 2;
    public static int MESSAGE_NODATA = 3;
    /**
     * Created on the activity's main thread, so posted runnables run there; GetData uses it to
     * delay ending a refresh by 1000 ms. Message 1 checks checkBoxAll, and messages 2 and 3
     * uncheck it.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkBoxAll.setChecked(true);
                    break;
                case 2:
                    checkBoxAll.setChecked(false);
                case 3:
                    checkBoxAll.setChecked(false);
                    break;
            }
        }
    };

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (IsNightFont.GetIsNight()) {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            main_view_line.setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
            main_view_line1.setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
            rl_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
            car_rgroup.setBackgroundColor(getResources().getColor(R.color.black_light));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);
        } else {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
            main_view_line.setBackgroundColor(getResources().getColor(R.color.car_filter_view));
            main_view_line1.setBackgroundColor(getResources().getColor(R.color.car_filter_view));
            rl_main.setBackgroundColor(getResources().getColor(R.color.main_background));
            car_rgroup.setBackgroundColor(getResources().getColor(R.color.white));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }
    }

    @Override
    protected void init() {
        // Both lists arrive as serializable extras; getFiler loops over datas directly, so the
        // caller has to supply that extra.
        data = (List<FilterCarData>) getIntent().getSerializableExtra("data");
        datas = (List<CarConfigModel.Data>) getIntent().getSerializableExtra("datas");
        minPrice = getIntent().getIntExtra("minprice", 0);
        maxPrice = getIntent().getIntExtra("maxprice", 100);
        // Runs after the prices are read because the summary and params depend on them, and before
        // item_tiaojian.setText, which shows the result.
        getFiler();
        main_view_line = v(R.id.main_view_line);
        main_view_line1 = v(R.id.main_view_line1);
        rl_top = v(R.id.rl_top);
        car_rgroup = v(R.id.car_rgroup);
        rb_hot = v(R.id.car_rgroup_hot);
        rb_price = v(R.id.car_rgroup_price);
        rb_gao_price = v(R.id.car_rgroup_gao_price);
        checkBoxAll = v(R.id.checkbox_checkall);
        rl_bottom_edit = v(R.id.rl_bottom_edit);
        mRefreshLayout = v(R.id.refreshLayout);
        item_tiaojian = v(R.id.item_tiaojian);
        mDataLv = v(R.id.data);
        rl_main = v(R.id.rl_main);
        my_collection_update = v(R.id.my_collection_update);
        item_tiaojian.setText(filer);
        tempdeleteposition = new ArrayList<>();
        car_rgroup.setOnCheckedChangeListener(this);
        item_tiaojian.setOnClickListener(this);
        // Listeners are attached first, then processLogic installs the refresh header and binds
        // the Intent's rows to the list.
        setListener();
        processLogic();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_filter_car;
    }

    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);
        mDataLv.setOnItemLongClickListener(this);

        mDataLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        // The first page shown comes from the Intent rather than from a request; later pages go
        // through GetData.
        mAdapter = new FilterCarAdapter(this, data);
        mDataLv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data, the same list the adapter is built from here and on refresh. The
        // row's name and url are passed to InqueryCarActivity, which is started in a new task and
        // kept out of the recents list.
        mContext.startActivity(new Intent(mContext, InqueryCarActivity.class)
                .putExtra("title", data.get(position).getName())
                .putExtra("url", data.get(position).getUrl())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down restarts at page 1 and marks the request as a refresh so the response
        // replaces the list.
        isRefresh = true;
        page = 1;
        GetData();


    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value reports whether a load actually started; it is false only when nodata
        // is set, after the "all loaded" toast.
        boolean loadStarted = false;
        isRefresh = false;
        if (!nodata) {
            this.page++;
            GetData();
            loadStarted = true;
        } else {

            ToastUtils.showToast(mApplicationContext, "数据已经全部加载！");
        }
        return loadStarted;
    }

    /**
     * Posts the shared filter params to CAR_SIGN_SOLR_DATA. On code 200 it updates nodata and then
     * either swaps in a fresh adapter after a 1 s delay (refresh) or appends rows and notifies the
     * adapter (load-more). Any other code or a failure closes whichever indicator was opened and
     * shows a toast.
     */
    private void GetData() {
        params.put("order", order + "");
        params.put("page", page + "");
        HttpUtils.executePost(mContext, Constants.CAR_SIGN_SOLR_DATA, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(result);
                FilterCarDetailmodel = HttpUtils.getFilterCarDetailModel(result);
                if (FilterCarDetailmodel.getCode() == 200) {
                    // For example, page 3 returning 7 rows sets nodata, so the next pull-up only
                    // shows the toast; 10 rows keeps paging open.
                    if (FilterCarDetailmodel.getData().getRows().size() < 10) {
                        FilterCarActivity.this.nodata = true;
                    } else {
                        FilterCarActivity.this.nodata = false;
                    }
                    if (isRefresh) {
                        // The replacement runs 1000 ms later on the main thread through mhandler,
                        // so the refresh animation stays visible for at least that long.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.endRefreshing();
                                data = FilterCarDetailmodel.getData().getRows();
                                mAdapter = new FilterCarAdapter(FilterCarActivity.this, data);
                                mDataLv.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    } else {
                        mRefreshLayout.endLoadingMore();
                        // New rows are appended to data in place and the existing adapter is
                        // notified, keeping positions for onItemClick aligned.
                        data.addAll(FilterCarDetailmodel.getData().getRows());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 code ends the indicator that matches the request type and shows
                    // the server's message.
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                    ToastUtils.showToast(mApplicationContext, FilterCarDetailmodel.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Undoes the increment from load-more: a failed request for page 4 returns page to
                // 3, so the next pull-up asks for page 4 again. Page 1 is left as is.
                if (page > 1) {
                    page = page - 1;
                }
                // Refresh failures end the indicator after the same 1 s delay as a successful
                // refresh.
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
        });
    }

    /**
     * Sorts each selected option into a group by its getParent key, appending the value plus a
     * separator. The summary then joins a price prefix and the groups in a fixed order, e.g. min
     * 10, max 30 and level "SUV" give "10-30万,SUV," and then "10-30万,SUV；". Options with any other
     * key are ignored.
     */
    private void getFiler() {
        String level = "";//级别
        String country = "";//国别
        String drive = "";//驱动
        String grea_box = "";//变速箱
        String trait = "";//特点
        String purpose = "";//车身
        String displacement_ml_min = "";//排量
        String emission = "";//排放
        String fuel = "";//燃油
        String car_door_num = "";//车门数
        String logo_positioning = "";//标识定位
        for (CarConfigModel.Data data : datas) {
            if (data.getParent().equals("level")) {
                level += data.getValue() + ",";
            } else if (data.getParent().equals("country_type")) {
                country += data.getValue() + ",";
            } else if (data.getParent().equals("drive")) {
                drive += data.getValue() + ",";
            } else if (data.getParent().equals("gear_box")) {
                grea_box += data.getValue() + ",";
            } else if (data.getParent().equals("trait")) {
                // Within trait, values are joined with "、" except when a value equals the value of
                // the last element of datas, which gets a plain ",".
                if (data.getValue().equals(datas.get(datas.size() - 1).getValue())) {
                    trait += data.getValue() + ",";
                } else {
                    trait += data.getValue() + "、";
                }
            } else if (data.getParent().equals("purpose")) {
                purpose += data.getValue() + ",";
            } else if (data.getParent().equals("displacement_ml") ) {
                displacement_ml_min += data.getValue() + ",";
            } else if (data.getParent().equals("emission")) {
                emission += data.getValue() + ",";
            } else if (data.getParent().equals("fuel")) {
                // Fuel values are followed by a full-width "，", unlike the other groups.
                fuel += data.getValue() + "，";
            } else if (data.getParent().equals("car_door_num")) {
                car_door_num += data.getValue() + ",";
            } else if (data.getParent().equals("logo_positioning")) {
                logo_positioning += data.getValue() + ",";
            }
        }
        // The range 0 to 100 is treated as unrestricted and shown as "全部".
        if (maxPrice == 100 && minPrice == 0) {
            filer = "全部," + level + country + grea_box + purpose + trait + displacement_ml_min +
                    drive + emission + fuel + car_door_num + logo_positioning;
        } else {
            filer = minPrice + "-" + maxPrice + "万," + level + country + grea_box + purpose + trait + displacement_ml_min +
                    drive + emission + fuel + car_door_num + logo_positioning;
        }
        // Drops the final character, which is the separator after the last non-empty group or the
        // comma after the prefix; with no options and the default range, "全部," becomes "全部；".
        filer = filer.substring(0, filer.length() - 1) + "；";
        params = new HashMap<>();
        // Prices are multiplied by 10000 for the request; minPrice 10 is sent as "100000".
        params.put("minprice", minPrice * 10000 + "");
        // maxprice is sent only below 80, and values under 5 are raised to 50000. For example, 30
        // becomes "300000", 3 becomes "50000", and 100 adds no maxprice key.
        if (maxPrice < 80) {
            if (maxPrice >= 5) {
                params.put("maxprice", maxPrice * 10000 + "");
            } else {
                params.put("maxprice", 50000 + "");
            }
        }
        // Each group is sent with its trailing separators, e.g. "SUV,MPV,".
        params.put("level", level);
        params.put("country_type", country);
        params.put("drive", drive);
        params.put("gear_box", grea_box);
        params.put("trait", trait);
        params.put("purpose", purpose);
        params.put("displacement_ml_min", displacement_ml_min);
        params.put("emission", emission);
        params.put("fuel", fuel);
        params.put("car_door_num", car_door_num);
        params.put("logo_positioning", logo_positioning);
    }

    /**
     * Posts an empty map to USER_COLLECTION_LIST; a code of 200 leaves the screen unchanged, and
     * any other code or a failure shows a toast.
     */
    private void GetInfo() {
        HashMap<String, String> params = new HashMap<>();

        HttpUtils.executePost(mContext, Constants.USER_COLLECTION_LIST, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                BaseMessageModel baseMessageModel = HttpUtils.getBaseModel(result);
                if (baseMessageModel.getCode() == 200) {
                } else {
                    ToastUtils.showToast(mApplicationContext, baseMessageModel.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
            }
        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button to an order code and resets to page 1. beginRefreshing then
        // starts the layout's refresh cycle, which reaches onBGARefreshLayoutBeginRefreshing and
        // GetData through the delegate set in setListener.
        switch (checkedId) {
            case R.id.car_rgroup_hot:
                order = 0;
                page = 1;
                break;
            case R.id.car_rgroup_price:
                page = 1;
                order = 3;
                break;
            case R.id.car_rgroup_gao_price:
                page = 1;
                order = 2;
                break;
        }
        // GetData writes these two keys again from the fields before posting.
        params.put("order", order + "");
        params.put("page", page + "");
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the filter summary closes this activity.
            case R.id.item_tiaojian:
                finish();
                break;
        }

    }
}
