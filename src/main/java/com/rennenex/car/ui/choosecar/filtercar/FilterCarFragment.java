/*
 * Implements a car-filter screen: it loads the filter options, builds a grid of choices for each
 * option group, tracks every selected choice in one shared list, and asks the server how many car
 * series match after each change. Option lists come from CacheUtil or from a GET to
 * CAR_SIGN_SOLR_CONFIG, and addData then builds the grids. Each grid adapter receives mhandler and
 * reports selections as messages, while the level checkboxes report through onCheckedChanged. Both
 * paths update datas and call GetData, which turns datas plus the price slider into POST
 * parameters. Tapping the total opens FilterCarActivity with the returned rows.
 */
package com.rennenex.car.ui.choosecar.filtercar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.FilterCarConfigGridViewAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.model.FilterCarDetail;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.CustomDrawerLayout;
import com.rennenex.car.view.MyGridView;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the SUV entry, the total, clear-all and cancel views, and as the
 * checked-change listener for every level CheckBox except SUV, which is a plain TextView.
 */
public class FilterCarFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Its right-hand panel ll_right holds the SUV sub-type grid; the panel opens only from the SUV
     * entry's click handler.
     */
    public CustomDrawerLayout drawerLayout;
    private GridView my_gridview;
    private TextView tv_cancel, tv_total, tv_webview_reload, tv_clearall;
    private LinearLayout ll_right,ll_level, mlinearlayout, filter_car_linearlayout;
    private RelativeLayout mrelativelayout, rl_neterror_time_out, filter_main;

    private CheckBox cb_level_mini, cb_level_small, cb_level_compact, cb_level_medium, cb_level_mediumlarge, cb_level_luxury;
    private CheckBox cb_level_mpv, cb_level_sport, cb_level_van, cb_level_power, cb_level_pickup;
    private TextView cb_level_suv;
    private ProgressBar filter_car_progress;
    /**
     * Every adapter field stays null until AddViews or addData assigns it, so code that touches
     * them before the config is loaded must check for null as onResume does.
     */
    private FilterCarConfigGridViewAdapter countryadapter;
    private FilterCarConfigGridViewAdapter grea_boxadapter;
    private FilterCarConfigGridViewAdapter displacement_ml_minadapter;
    private FilterCarConfigGridViewAdapter driveadapter;
    private FilterCarConfigGridViewAdapter purposeadapter;
    private FilterCarConfigGridViewAdapter traitadapter;
    private FilterCarConfigGridViewAdapter emissionadapter;
    private FilterCarConfigGridViewAdapter fueladapter;
    private FilterCarConfigGridViewAdapter car_door_numadapter;
    private FilterCarConfigGridViewAdapter logo_positioningadapter;
    private FilterCarConfigGridViewAdapter suvadapter;
    /**
     * Holds every currently selected option across all groups; GetData rebuilds all query strings
     * from it, and it is passed on to FilterCarActivity.
     */
    private List<CarConfigModel.Data> datas;
    private Handler mhandler;
    private CarConfigModel model;
    /**
     * Set in addData; onCheckedChanged looks up level items here by checkbox label, so it must be
     * loaded before a level box is toggled.
     */
    private CarConfigModel.Level carLevel;
    private String totalcar;
    private FilterCarDetail FilterCarDetailmodel;
    private LinearLayout fixGridLayout;
    private LayoutInflater lif;
    private int lastNumber = 0;
    private List<String> list = new ArrayList<>();
    private List<List<String>> listGroups = new ArrayList<>();

    /**
     * Per-group query values; GetData empties and rebuilds all of them from datas on every call,
     * so they never carry over between requests.
     */
    private String level = "", country = "", grea_box = "", purpose = "", trait = "",
            displacement_ml_min = "", drive = "", emission = "", fuel = "", car_door_num = "", logo_positioning = "";
    //手动选择框最小值和最大值，出现的情况是 5-80 ；5以下；80.以上 三种
    private RangeSeekBar rangeSeekBar;
    /**
     * Last raw slider positions, kept so onRangeChange only converts a side that actually moved.
     */
    private int rb_leftValue = 0;
    private int rb_rightValue = 100;
    /**
     * Converted prices in units of 万 (10,000); these feed the price label, the minprice/maxprice
     * parameters and the extras sent to FilterCarActivity.
     */
    private int real_leftValue = 0;
    private int real_rightValue = 100;
    private TextView tvprice; //价格
    /**
     * Label text shown in tvprice, rebuilt on each range change.
     */
    private String Price;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_filtercar;
    }

    /**
     * Looks up the views, wires the listeners, then starts the config load and an initial count
     * query; the handler and slider listeners must exist before GetConfig and GetData run.
     */
    @Override
    protected void init() {
        ll_level = (LinearLayout) v(R.id.ll_level);
        filter_car_linearlayout = (LinearLayout) v(R.id.filter_car_linearlayout);
        ll_right = (LinearLayout) v(R.id.ll_right);
        drawerLayout = (CustomDrawerLayout) v(R.id.main_drawer_layout);
        my_gridview = (GridView) v(R.id.my_gridview);
        tv_cancel = (TextView) v(R.id.cancel);
        tv_cancel.setOnClickListener(this);

        // Drawer is two thirds of the screen width. It divides before multiplying, so 1080 px
        // gives 720 and 1081 px also gives 720. The height is MATCH_PARENT, and Gravity.END docks
        // it on the right.
        ll_right.setLayoutParams(new DrawerLayout.LayoutParams(DensityUtils.getScreenwidthPixels(mContext) / 3 * 2, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.END));

        // Locked closed so a swipe cannot open the panel; openDrawer in onClick still opens it,
        // and the listener below unlocks it while open so it can be swiped shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                //右侧面板打开，解锁DrawerLayout
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                //右侧面板关闭，锁定DrawerLayout
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        mrelativelayout = (RelativeLayout) v(R.id.mrelativelayout);
        filter_main = (RelativeLayout) v(R.id.filter_main);
        cb_level_mini = (CheckBox) v(R.id.level_mini);
        cb_level_small = (CheckBox) v(R.id.level_small);
        cb_level_compact = (CheckBox) v(R.id.level_compact);
        cb_level_medium = (CheckBox) v(R.id.level_medium);
        cb_level_mediumlarge = (CheckBox) v(R.id.level_mediumlarge);
        cb_level_luxury = (CheckBox) v(R.id.level_luxury);
        cb_level_mpv = (CheckBox) v(R.id.level_mpv);
        cb_level_suv = (TextView) v(R.id.level_suv);
        cb_level_sport = (CheckBox) v(R.id.level_sport);
        cb_level_van = (CheckBox) v(R.id.level_van);
        cb_level_power = (CheckBox) v(R.id.level_power);
        cb_level_pickup = (CheckBox) v(R.id.level_pickup);

        cb_level_mini.setOnCheckedChangeListener(this);
        cb_level_small.setOnCheckedChangeListener(this);
        cb_level_compact.setOnCheckedChangeListener(this);
        cb_level_medium.setOnCheckedChangeListener(this);
        cb_level_mediumlarge.setOnCheckedChangeListener(this);
        cb_level_luxury.setOnCheckedChangeListener(this);
        cb_level_mpv.setOnCheckedChangeListener(this);
        cb_level_suv.setOnClickListener(this);
        cb_level_sport.setOnCheckedChangeListener(this);
        cb_level_van.setOnCheckedChangeListener(this);
        cb_level_power.setOnCheckedChangeListener(this);
        cb_level_pickup.setOnCheckedChangeListener(this);

        // Kept hidden until addData has built the option sections.
        mrelativelayout.setVisibility(View.GONE);
        rl_neterror_time_out = (RelativeLayout) v(R.id.neterror_timeout);
        filter_car_progress = (ProgressBar) v(R.id.filter_car_progress);
        tv_webview_reload = (TextView) v(R.id.btn_reload);
        tv_webview_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the config load after the error view has been shown; GetConfig hides
                // that view again first.
                GetConfig();
            }
        });
        tv_total = (TextView) v(R.id.tv_total);
        tv_clearall = (TextView) v(R.id.clearall);
        tv_total.setOnClickListener(this);
        tv_total.setOnTouchListener(onTouchListenerPressed);
        // Starts at alpha 200 so the pressed-state listener's release value matches the initial
        // look.
        tv_total.getBackground().setAlpha(200);
        tv_clearall.setOnClickListener(this);

        datas = new ArrayList<>();
        // Created with no looper argument, so it runs on the looper of the thread calling init; it
        // is handed to every option adapter, and messages with what 1 and 2 carry a
        // CarConfigModel.Data to add or remove while 3 only re-queries.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A plain add, so the same option can appear twice if it is sent twice,
                        // and GetData would then list its value twice.
                        datas.add((CarConfigModel.Data) msg.obj);
                        GetData();
                        break;
                    case 2:
                        // Removes only the first element equal to the object, leaving any
                        // duplicate in place.
                        datas.remove((CarConfigModel.Data) msg.obj);
                        GetData();
                        break;
                    case 3: // 重置时
                        GetData();
                        break;
                    default:
                        break;
                }
            }
        };


        mlinearlayout = (LinearLayout) v(R.id.filter_car_linearlayout);
        lif = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);


        //价格区间
        tvprice = (TextView) findViewById(R.id.price);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rsb);
        // Converts a moved end of the slider with GetRealValue and rebuilds the label, but sends
        // no request; querying happens through the load listener below.
        rangeSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int leftValue, int rightValue) {
                if (leftValue != rb_leftValue) {
                    real_leftValue = GetRealValue(leftValue);
                    rb_leftValue = leftValue;
                }
                if (rightValue != rb_rightValue) {
                    real_rightValue = GetRealValue(rightValue);
                    rb_rightValue = rightValue;
                }

                // Picks the label from the converted values, e.g. left 10 and right 50 gives
                // 10-50万, left 10 and right 85 gives 10万以上, left 3 and right 90 gives 全部, left 3
                // and right 30 gives 30万以下.
                if (real_leftValue >= 5) {
                    if (real_leftValue <= 80) {
                        if (real_rightValue <= 80)
                            Price = real_leftValue + "-" + real_rightValue + "万";
                        else
                            Price = real_leftValue + "万以上";
                    } else {
                        Price = "80万以上";
                    }

                } else {
                    if (real_rightValue >= 80)
                        Price = "全部";
                    else
                        if (real_rightValue > 5)
                        Price = real_rightValue + "万以下";
                    else
                        Price = "5万以下";
                }
                tvprice.setText(Price);

            }
        });
        // GetData runs only when the slider reports true here, and that value is passed back
        // unchanged.
        rangeSeekBar.setOnLoadListener(new RangeSeekBar.OnLoadListener() {
            @Override
            public boolean onLoad(boolean onload) {
                if (onload)
                    GetData();
                return onload;
            }
        });

        // GetData runs right away with no selections and default prices, so the total shows a
        // first count even while the config is still loading.
        GetConfig();

        GetData();
    }

    /**
     * Refreshes whichever adapters already exist, which is none before the config has loaded, then
     * applies the night or day colours chosen by IsNightFont.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (countryadapter != null)
            countryadapter.notifyDataSetChanged();
        if (grea_boxadapter != null)

            grea_boxadapter.notifyDataSetChanged();
        if (purposeadapter != null)

            purposeadapter.notifyDataSetChanged();
        if (traitadapter != null)
            traitadapter.notifyDataSetChanged();
        if (displacement_ml_minadapter != null)

            displacement_ml_minadapter.notifyDataSetChanged();
        if (driveadapter != null)

            driveadapter.notifyDataSetChanged();
        if (emissionadapter != null)

            emissionadapter.notifyDataSetChanged();

        if (fueladapter != null)

            fueladapter.notifyDataSetChanged();
        if (car_door_numadapter != null)

            car_door_numadapter.notifyDataSetChanged();
        if (logo_positioningadapter != null)

            logo_positioningadapter.notifyDataSetChanged();

        if (suvadapter != null)

            suvadapter.notifyDataSetChanged();

        // Colours are set on every resume, so a theme change made elsewhere shows when the
        // fragment comes back.
        if (IsNightFont.GetIsNight()) {
            ll_right.setBackgroundColor(getResources().getColor(R.color.black_dark));
            tv_cancel.setBackgroundColor(getResources().getColor(R.color.black_light));
            tv_cancel.setTextColor(getResources().getColor(R.color.tv_black_light));
            tv_total.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            filter_car_linearlayout.setBackgroundColor(getResources().getColor(R.color.black_light));
            ll_level.setBackgroundColor(getResources().getColor(R.color.black_light));
        } else {
            ll_right.setBackgroundColor(getResources().getColor(R.color.white));
            tv_cancel.setBackgroundColor(getResources().getColor(R.color.bg_newcar_date_item));
            tv_cancel.setTextColor(getResources().getColor(R.color.filter_car_tv_unpress));
            tv_total.setBackgroundColor(getResources().getColor(R.color.main_red));
            filter_car_linearlayout.setBackgroundColor(getResources().getColor(R.color.white));
            ll_level.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    // 获取真实值
    private int GetRealValue(int value) {

        // Maps the raw slider value to a price in 万 in three segments using integer division: up
        // to 5 unchanged, 6 to 64 via 30*v/64+4 (6 gives 6, 64 gives 34), and 65 and above via
        // 45*(v-64)/30+35 (65 gives 36, 94 gives 80, 100 gives 89).
        int realValue;
        //把刻度分成三段换算

        if (value < 65 && value > 5)
            realValue = 30 * value / 64 + 4;
        else if (value >= 65)
            realValue = 45 * (value - 64) / 30 + 35;
        else
            realValue = value;
        return realValue;
    }

    /**
     * Builds the search query from datas and the converted prices, updates the SUV icon, and posts
     * to CAR_SIGN_SOLR_DATA; the response sets FilterCarDetailmodel and the text of tv_total.
     */
    private void GetData() {

        tv_total.setText("正在为您查找符合条件的车系...");
        // Resetting first keeps each request a pure function of the current datas, since the loop
        // below only appends.
        level = "";
        country = "";
        grea_box = "";
        purpose = "";
        trait = "";
        displacement_ml_min = "";
        drive = "";
        emission = "";
        fuel = "";
        car_door_num = "";
        logo_positioning = "";
        // Groups values by their parent key and leaves a trailing separator, e.g. two level values
        // A and B give "A,B,"; a parent key that matches no branch is dropped from the query.
        for (CarConfigModel.Data item : datas) {
            if (item.getParent().equals("level")) {
                level += item.getValue() + ",";
            } else if (item.getParent().equals("country_type")) {
                country += item.getValue() + ",";
            } else if (item.getParent().equals("drive")) {
                drive += item.getValue() + ",";
            } else if (item.getParent().equals("gear_box")) {
                grea_box += item.getValue() + ",";
            } else if (item.getParent().equals("trait")) {
                // The trait group alone is joined with 、 instead of a comma.
                trait += item.getValue() + "、";
            } else if (item.getParent().equals("purpose")) {
                purpose += item.getValue() + ",";
            } else if (item.getParent().equals("displacement_ml")) {
                displacement_ml_min += item.getValue() + ",";
            } else if (item.getParent().equals("emission")) {
                emission += item.getValue() + ",";
            } else if (item.getParent().equals("fuel")) {
                fuel += item.getValue() + ",";
            } else if (item.getParent().equals("car_door_num")) {
                car_door_num += item.getValue() + ",";
            } else if (item.getParent().equals("logo_positioning")) {
                logo_positioning += item.getValue() + ",";
            }
        }

        Drawable drawable;
        // Marks the SUV entry as selected when any selected level value contains SUV, including
        // sub-types picked in the drawer whose parent is level.
        if (level.contains("SUV"))
            drawable = mContext.getResources().getDrawable(R.mipmap.suv_selected_icon);
        else
            drawable = mContext.getResources().getDrawable(R.mipmap.suv_normal_icon);
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
        // have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图片的位置

        cb_level_suv.setCompoundDrawables(null, drawable, null, null);

        HashMap<String, String> params = new HashMap<>();
        // Sends the lower bound in yuan, e.g. 10 万 becomes 100000; with the slider at its start
        // this is 0.
        params.put("minprice", (real_leftValue * 10000) + "");
        // maxprice is left out when the upper value is 80 or more, which leaves the range open;
        // below 5 it is pinned to 50000, e.g. 3 sends 50000 and 30 sends 300000.
        if (real_rightValue < 80)
            if (real_rightValue >= 5)
                params.put("maxprice", (real_rightValue * 10000) + "");
            else
                params.put("maxprice", 50000 + "");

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
        // Responses may arrive in any order, so the last reply to come back sets the shown count,
        // not the last request sent.
        HttpUtils.executePost(mContext, Constants.CAR_SIGN_SOLR_DATA, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(result);
                FilterCarDetailmodel = HttpUtils.getFilterCarDetailModel(result);
                // A null model means the reply could not be parsed; the label shows a server error
                // and FilterCarDetailmodel stays null, which blocks opening the results.
                if (FilterCarDetailmodel == null) {
                    tv_total.setText("服务器异常");
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                } else {
                    // Only code 200 updates the count; other codes keep the searching text and
                    // show the server's message as a toast.
                    if (FilterCarDetailmodel.getCode() == 200) {
                        tv_total.setText("为您找到" + FilterCarDetailmodel.getData().getRows_total_num() + "种车系符合要求");
                    } else {
                        ToastUtils.showToast(mApplicationContext, FilterCarDetailmodel.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                // Cleared so a tap on the total cannot open stale results after a failed request.
                FilterCarDetailmodel = null;
                tv_total.setText("无法获取筛选数据");
            }
        });
    }

    /**
     * Hides any earlier error view, shows the progress bar, then gets the option config either
     * from the server or from CacheUtil, ending in addData on success.
     */
    private void GetConfig() {
        if (rl_neterror_time_out.getVisibility() == View.VISIBLE)
            rl_neterror_time_out.setVisibility(View.GONE);

        filter_car_progress.setVisibility(View.VISIBLE);

        // When NeedUpdateCarConfig returns false the config is fetched over the network; when it
        // returns true the cached copy is read instead.
        if (!CacheUtil.NeedUpdateCarConfig()) {
            LogUtils.d("不加载缓存数据：" + Constants.CAR_SIGN_SOLR_CONFIG);
            HashMap<String, String> params = new HashMap<>();
            HttpUtils.executeGet(mContext, Constants.CAR_SIGN_SOLR_CONFIG, params, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    filter_car_progress.setVisibility(View.GONE);
                    LogUtils.d("GetConfig:onSuccess" + result);
                    model = HttpUtils.getCarConfigModel(result);
                    if (model == null) {
                        rl_neterror_time_out.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(mContext, "服务器返回数据异常");
                    } else {
                        if (model.getCode() == 200) {
                            addData();
                            // Stored only after addData has built the views from a reply with code
                            // 200; a null model or failure shows the retry view instead.
                            CacheUtil.SaveCarConfig(model);
                        } else
                            ToastUtils.showToast(mApplicationContext, model.getStatus());
                    }
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    LogUtils.d("onFailure" + reason);
                    filter_car_progress.setVisibility(View.GONE);
                    rl_neterror_time_out.setVisibility(View.VISIBLE);
                }
            });
        } else {
            LogUtils.d("加载缓存数据：" + Constants.CAR_SIGN_SOLR_CONFIG);
            // The cached model is used as returned, with no null or code check before addData.
            model = CacheUtil.GetCarConfig();
            addData();
        }

    }

    /**
     * Shows the option area and builds the SUV drawer grid and one section per option group; each
     * call appends new sections to mlinearlayout.
     */
    private void addData() {
        mrelativelayout.setVisibility(View.VISIBLE);
        filter_car_progress.setVisibility(View.GONE);
        // Kept for onCheckedChanged, which matches level checkbox labels against these items.
        carLevel = model.getData().getLevel();
        totalcar = model.getData().getCount_bseries().getValue();

        // Only a level item named SUV that has sub-items gets a grid; that grid sits in the
        // drawer, and SetIsSUV is called on its adapter.
        for (CarConfigModel.Data item : model.getData().getLevel().getData()) {
            if (item.getName().equals("SUV") && item.getSon() != null) {
                suvadapter = new FilterCarConfigGridViewAdapter(item.getSon(), mContext, mhandler);
                suvadapter.SetIsSUV();
                my_gridview.setAdapter(suvadapter);
            }
        }

        // The ten sections are appended in this order, so the order of these calls is the order on
        // screen.
        AddViews(model.getData().getCountry().getData(), model.getData().getCountry().getName(), model.getData().getCountry().getEname(), countryadapter);
        AddViews(model.getData().getGear_box().getData(), model.getData().getGear_box().getName(), model.getData().getGear_box().getEname(), grea_boxadapter);
        AddViews(model.getData().getEmission().getData(), model.getData().getEmission().getName(), model.getData().getEmission().getEname(), emissionadapter);
        AddViews(model.getData().getTrait().getData(), model.getData().getTrait().getName(), model.getData().getTrait().getEname(), traitadapter);
        AddViews(model.getData().getPurpose().getData(), model.getData().getPurpose().getName(), model.getData().getPurpose().getEname(), purposeadapter);
        AddViews(model.getData().getDisplacement_ml().getData(), model.getData().getDisplacement_ml().getName(), model.getData().getDisplacement_ml().getEname(), displacement_ml_minadapter);
        AddViews(model.getData().getDrive().getData(), model.getData().getDrive().getName(), model.getData().getDrive().getEname(), driveadapter);
        AddViews(model.getData().getFuel().getData(), model.getData().getFuel().getName(), model.getData().getFuel().getEname(), fueladapter);
        AddViews(model.getData().getCar_door_num().getData(), model.getData().getCar_door_num().getName(), model.getData().getCar_door_num().getEname(), car_door_numadapter);
        AddViews(model.getData().getLogo_positioning().getData(), model.getData().getLogo_positioning().getName(), model.getData().getLogo_positioning().getEname(), logo_positioningadapter);
    }

    /**
     * Inflates a titled section, adds a four-column grid under it, and picks which adapter field
     * to create by matching the Chinese title, e.g. 国别 fills countryadapter; a title that matches
     * none leaves the grid without an adapter.
     */
    private void AddViews(List<CarConfigModel.Data> data, String title, String ename, FilterCarConfigGridViewAdapter adapter) {
        // Inflated with attachToRoot false so the layout params come from mlinearlayout, and the
        // section is added at the end once its grid is in place.
        LinearLayout parent = (LinearLayout) lif.inflate(R.layout.item_filter_car_common, mlinearlayout, false);
        TextView tv_title = (TextView) parent.findViewById(R.id.item_filter_title);
        TextView tv_ename = (TextView) parent.findViewById(R.id.item_filter_ename);
        tv_title.setText(title);
        tv_ename.setText(ename);

        MyGridView gridview = new MyGridView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        gridview.setPadding(DensityUtils.dip2px(mContext, 10), 0, DensityUtils.dip2px(mContext, 10), 0);
        gridview.setLayoutParams(params);
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setNumColumns(4);
        gridview.setHorizontalSpacing(DensityUtils.dip2px(mContext, 5));
        gridview.setVerticalSpacing(DensityUtils.dip2px(mContext, 8));

        // The adapter argument is not assigned here; the field is chosen from the title, so a
        // renamed title on the server side leaves its field null.
        if (title.equals("国别")) {
            countryadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(countryadapter);
        } else if (title.equals("变速箱")) {
            grea_boxadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(grea_boxadapter);
        } else if (title.equals("排放")) {
            emissionadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(emissionadapter);
        } else if (title.equals("配置")) {
            traitadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(traitadapter);
        } else if (title.equals("用途")) {
            purposeadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(purposeadapter);
        } else if (title.equals("排量")) {
            displacement_ml_minadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(displacement_ml_minadapter);
        } else if (title.equals("驱动")) {
            driveadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(driveadapter);
        } else if (title.equals("能源")) {
            fueladapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(fueladapter);
        } else if (title.equals("车门数")) {
            car_door_numadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(car_door_numadapter);
        } else if (title.equals("品牌定位")) {
            logo_positioningadapter = new FilterCarConfigGridViewAdapter(data, mContext, mhandler);
            gridview.setAdapter(logo_positioningadapter);
        }
        parent.addView(gridview);
        mlinearlayout.addView(parent);

    }

    /**
     * SUV opens the drawer, clearall resets every selection and the slider, the total opens the
     * results, and cancel closes the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_suv:
                // The check avoids reopening a drawer that is already open.
                if (!drawerLayout.isDrawerOpen(ll_right)) {
                    drawerLayout.openDrawer(ll_right);
                }
                break;
            case R.id.clearall:
                // Cleared first, so the unchecked events fired by SetNoChecked below find nothing
                // to remove in datas.
                datas.clear();
                rangeSeekBar.GetLoac();
                countryadapter.RetSet();
                grea_boxadapter.RetSet();
                purposeadapter.RetSet();
                traitadapter.RetSet();
                displacement_ml_minadapter.RetSet();
                driveadapter.RetSet();
                emissionadapter.RetSet();
                fueladapter.RetSet();
                car_door_numadapter.RetSet();
                logo_positioningadapter.RetSet();
                suvadapter.RetSet();
                // Each box that is still checked fires onCheckedChanged when unchecked, and each
                // of those calls GetData, on top of the final GetData below.
                SetNoChecked(cb_level_compact);
                SetNoChecked(cb_level_mini);
                SetNoChecked(cb_level_small);
                SetNoChecked(cb_level_medium);
                SetNoChecked(cb_level_mediumlarge);
                SetNoChecked(cb_level_luxury);
                SetNoChecked(cb_level_mpv);
                SetNoChecked(cb_level_sport);
                SetNoChecked(cb_level_van);
                SetNoChecked(cb_level_power);
                SetNoChecked(cb_level_pickup);

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.suv_normal_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图片的位置
                cb_level_suv.setCompoundDrawables(null, drawable, null, null);

                // Re-queries once with the cleared selection.
                GetData();
                break;
            case R.id.tv_total:
                // Opens results only after a successful reply with at least one row, e.g. a count
                // of 0 rows does nothing.
                if (FilterCarDetailmodel != null && FilterCarDetailmodel.getData().getRows().size() > 0) {
                    Intent in = new Intent(mContext, FilterCarActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) FilterCarDetailmodel.getData().getRows());
                    bundle.putSerializable("datas", (Serializable) datas);
                    // Prices go as the converted 万 values, not yuan.
                    bundle.putInt("minprice", real_leftValue);
                    bundle.putInt("maxprice", real_rightValue);
                    in.putExtras(bundle);
                    mContext.startActivity(in);
                }
                break;
            case R.id.cancel:
                // Closing fires onDrawerClosed, which locks the drawer again.
                drawerLayout.closeDrawer(ll_right);
                break;
        }
    }

    /**
     * Finds the level item whose name equals the checkbox text, adds or removes it from datas, and
     * re-queries; the loop stops at the first match, and a label with no match changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            default:
                for (CarConfigModel.Data data : carLevel.getData()) {
                    // Matching is by visible label text, so a label must equal an item name
                    // exactly.
                    if (data.getName().equals(buttonView.getText().toString())) {
                        if (isChecked)
                            datas.add(data);
                        else datas.remove(data);
                        GetData();
                        break;
                    }
                }
                break;
        }
    }


    //CheckBox 点击重置时候不允许勾选 会触发多次
    private void SetNoChecked(CheckBox cb) {
        if (cb.isChecked())
            cb.setChecked(false);
    }

    /**
     * Shows a pressed state on the total by raising the background alpha to 255 on touch down and
     * restoring 200 on release.
     */
    public View.OnTouchListener onTouchListenerPressed = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getBackground().setAlpha(255);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getBackground().setAlpha(200);
            }
            // Returns false so the touch is not consumed and onClick still receives the tap.
            return false;
        }
    };

}
