/*
 * Shows a car-brand picker: a list of brands sorted by the pinyin of their names with an alphabet
 * side bar, a header of hot brands, and a right-side drawer that lists the cars of one brand. On
 * init, GetSignAll takes the brand list either from CacheUtil or from the network, and addData
 * then builds the header, the sorted list and its adapter. Tapping a list row or a hot-brand tile
 * calls openRightLayout, which stores the brand id on the drawer's retry button, starts GetSign
 * and opens the drawer. The "1" loading and error views belong to the brand-list request, while
 * the "2" loading view and the unsuffixed error view belong to the drawer request. A touch scroll
 * on the brand list closes the drawer, and onResume reapplies the day or night colours.
 */
package com.rennenex.car.ui.choosecar.signcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.adaper.SortAdapter;
import com.rennenex.car.adaper.SortCarAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.SignCarDetailModel;
import com.rennenex.car.model.SignCarModel;
import com.rennenex.car.model.SortModel;
import com.rennenex.car.ui.choosecar.signcar.util.CharacterParser;
import com.rennenex.car.ui.choosecar.signcar.util.PinyinComparator;
import com.rennenex.car.ui.choosecar.signcar.util.SideBar;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.CustomDrawerLayout;
import com.rennenex.car.view.RatioImageView;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignCarFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private ListView sortListView;
    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;
    private CharacterParser characterParser;
    /**
     * Every brand after filledData and the pinyin sort; addData fills it and filterData searches
     * it.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * The last brand-list model, parsed from the response or read from CacheUtil; addData reads
     * its hot list and its full list.
     */
    private SignCarModel signmodel;
    /**
     * Icon at the top of the drawer, set from the tapped brand.
     */
    private DraweeView img;
    /**
     * Header view that addData inflates; it stays null until the first addData, which is why
     * onResume checks it.
     */
    private LinearLayout parent;
    /**
     * Drawer list that shows the cars of the selected brand through lv_adapter.
     */
    private ListView lv;
    private RatioImageView img_advertisement_1;
    private FrameLayout myadvertisement;
    private SortCarAdapter lv_adapter;
    private RelativeLayout rl_neterror_time_out,rl_neterror_time_out1;
    private TextView tv_webview_reload,tv_webview_reload1;
    private RelativeLayout rl_webloading1,rl_webloading2;
    public CustomDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerbar;
    /**
     * Each one is non-null only while its loading overlay is set up, so show and close use it as a
     * flag.
     */
    private ImageView imageView1,imageView2;
    private LinearLayout ll_right_view;
    private Animation anim_in;
    private LinearLayout ll_right;
    private TextView tv_sign_title;
    private FrameLayout fl_parent;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static SignCarFragment newInstance() {
        Bundle args = new Bundle();
        SignCarFragment fragment = new SignCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fagment_sign_car;
    }

    @Override
    protected void init() {
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (lv_adapter != null) {
            lv_adapter.notifyDataSetChanged();
        }
        if (IsNightFont.GetIsNight()) {
            // The header exists only after addData has run, so it needs a null check here; the
            // other views are looked up in initViews.
            if (parent!=null) {
                parent.setBackgroundColor(getResources().getColor(R.color.black_light));
                parent.findViewById(R.id.tv_title).setBackgroundColor(getResources().getColor(R.color.black_light));;
            }
            ll_right_view.setBackgroundColor(getResources().getColor(R.color.black_light));
            tv_sign_title.setTextColor(getResources().getColor(R.color.tv_black_title_night));
            rl_webloading1.setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_webloading2.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            if (parent!=null) {
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                parent.findViewById(R.id.tv_title).setBackgroundColor(getResources().getColor(R.color.car_diver_color));
            }
            ll_right_view.setBackgroundColor(getResources().getColor(R.color.white));
            tv_sign_title.setTextColor(getResources().getColor(R.color.car_text_color));
            rl_webloading1.setBackgroundColor(getResources().getColor(R.color.main_background));
            rl_webloading2.setBackgroundColor(getResources().getColor(R.color.main_background));
        }
    }

    private void initViews() {
        // Uses the screen width in pixels so that the drawer panel can be exactly one screen wide.
        characterParser = CharacterParser.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;
        pinyinComparator = new PinyinComparator();
        lv = v(R.id.listview);

        ll_right_view = v(R.id.ll_right_view);
        fl_parent = v(R.id.fl_parent);
        tv_sign_title = v(R.id.title);
        img = v(R.id.image_view);
        sideBar = v(R.id.sidrbar);
        dialog = v(R.id.dialog);
        ll_right = v(R.id.ll_right);
        myadvertisement = v(R.id.FF_ad1);
        img_advertisement_1 = v(R.id.img_advertisement_1);
        rl_neterror_time_out = v(R.id.neterror_timeout);
        rl_neterror_time_out1 = v(R.id.neterror_timeout1);
        tv_webview_reload = v(R.id.btn_reload);
        tv_webview_reload1 = v(R.id.btn_reload1);
        rl_webloading1 = v(R.id.rl_webloading1);
        sideBar.setTextView(dialog);
        drawerLayout = (CustomDrawerLayout) v(R.id.main_drawer_layout);
        rl_webloading2 = v(R.id.rl_webloading2);
        // The ad frame stays hidden until a drawer request returns an ad image.
        myadvertisement.setVisibility(View.GONE);
        // Retry for the brand list: hides the drawer's error view and repeats GetSignAll.
        tv_webview_reload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_neterror_time_out.setVisibility(View.GONE);
                GetSignAll();
            }
        });
        // Retry for the drawer: the tag holds the brand id that openRightLayout stored, so the
        // same brand is requested again.
        tv_webview_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag()!=null){
                    rl_neterror_time_out.setVisibility(View.GONE);
                }
                showLoading2();
                GetSign(Integer.valueOf(v.getTag().toString()));
            }
        });

        // A transparent scrim keeps the brand list from being dimmed while the drawer covers it.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Hidden until addData has data to show; addData makes it visible.
        drawerLayout.setVisibility(View.GONE);
        ll_right.setLayoutParams(new DrawerLayout.LayoutParams(width, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.END));
        // Locked closed so a swipe cannot open it; only openRightLayout opens it, and the listener
        // below unlocks it while open so a swipe can close it, then locks it again once closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        //设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The header view takes list position 0, so a first adapter index of 3 for a
                // letter becomes list position 4; -1 means no brand has that letter and the list
                // jumps to the top.
                LogUtils.d("" + position);
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                } else {
                    sortListView.setSelection(0);
                }
            }
        });


        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // Loaded here and not used by the other code in this class.
        anim_in = AnimationUtils.loadAnimation(mContext, R.anim.car_silding_fade_in);
        sortListView.setOnScrollListener(this);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header view, so adapter index = position - 1;
                // position 0 is the header itself, which is not selectable and never comes here.
                openRightLayout(((SortModel) adapter.getItem(position - 1)).getId());
                // The same row item supplies the drawer title and icon, so the drawer header
                // matches the tapped brand.
                tv_sign_title.setText(((SortModel) adapter.getItem(position - 1)).getSignname());
                img.setImageURI(Uri.parse(((SortModel) adapter.getItem(position - 1)).getSignicon()));
            }
        });

        // Starts the brand-list load as soon as the views are ready.
        GetSignAll();
    }
    /**
     * Stores the id on the retry button before the request, so a failed GetSign can be retried for
     * this brand, then opens the drawer only if it is closed.
     */
    public void openRightLayout(int id) {
        tv_webview_reload.setTag("" + id);
        GetSign(id);
        if (!drawerLayout.isDrawerOpen(ll_right)) {
            drawerLayout.openDrawer(ll_right);
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        // Returns a new list that holds the same model objects, each given an initial letter in
        // place.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = date.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getSignname());
            // The first pinyin character, upper-cased, decides the section: pinyin starting with
            // "b" gives "B", and one starting with a digit gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setInitial(sortString.toUpperCase());
            } else {
                sortModel.setInitial("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter uses SourceDateList itself, so the sort below reorders that list in
        // place; otherwise a brand is kept when its name contains the filter or its pinyin starts
        // with it.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getSignname();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * Shows the loading overlay and hides any earlier brand-list error before choosing between the
     * network and the cache.
     */
    private void GetSignAll() {
        showLoading1();
        showLoading1();
        if(rl_neterror_time_out1.getVisibility()==View.VISIBLE){
            rl_neterror_time_out1.setVisibility(View.GONE);
        }
        // When NeedUpdateSignCar returns false the list is fetched from the network; otherwise it
        // is read from CacheUtil and shown at once.
        if (!CacheUtil.NeedUpdateSignCar()) {
            LogUtils.d("不加载缓存数据：" + Constants.CAR_SIGN_ALL);
            HashMap<String, String> params = new HashMap<String, String>();
            HttpUtils.executeGet(mContext, Constants.CAR_SIGN_ALL, params, new HttpRequestListener() {
                @Override
                public void onSuccess(String response) {
                    // The loading overlay is closed on every network result; the cache path closes
                    // it through addData.
                    closewbloding1();
                    LogUtils.d("onSuccess" + response);
                    signmodel = HttpUtils.getSignCarModel(response);
                    if (signmodel == null) {
                        ToastUtils.showToast(mContext, "服务器返回数据结构异常");
                        if (rl_neterror_time_out1.getVisibility() == View.GONE) {
                            rl_neterror_time_out1.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // The response is cached only when its code is 200 and the list has been
                        // built; other codes only show the server message.
                        if (signmodel.getCode() == 200) {
                            addData();
                            CacheUtil.SaveSignCar(signmodel);
                        } else {
                            ToastUtils.showToast(mContext, signmodel.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    LogUtils.d("onFailure" + strMsg);
                    if (rl_neterror_time_out1.getVisibility() == View.GONE) {
                        rl_neterror_time_out1.setVisibility(View.VISIBLE);
                    }
                    closewbloding1();
                }
            });
        } else {
            LogUtils.d("加载缓存数据：" + Constants.CAR_SIGN_ALL);
            signmodel = CacheUtil.GetSignCar();
            addData();
        }
    }

    /**
     * Set up once per display cycle: closewbloding1 clears imageView1, so the next call runs
     * initLoading1 again and restarts the animation.
     */
    private void showLoading1() {
        if (imageView1 == null) initLoading1();
        if (rl_webloading1.getVisibility() == View.GONE) {
            rl_webloading1.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading2() {
        if (imageView2 == null) initLoading2();
        if (rl_webloading2.getVisibility() == View.GONE) {
            rl_webloading2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the frame animation on the image as its background and starts it, which is why the
     * background is read back as an AnimationDrawable.
     */
    private void initLoading1() {
        imageView1 = v(R.id.img1);
        imageView1.setBackgroundResource(R.drawable.wb_loading_refresh);
        AnimationDrawable anim = (AnimationDrawable) imageView1.getBackground();
        anim.start();
        rl_webloading1.setVisibility(View.VISIBLE);
    }

    private void initLoading2() {
        imageView2 = v(R.id.img2);
        imageView2.setBackgroundResource(R.drawable.wb_loading_refresh);
        AnimationDrawable anim = (AnimationDrawable) imageView2.getBackground();
        anim.start();
        rl_webloading2.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay only when it was set up and is showing, and clears imageView1 so that the
     * next show starts it again.
     */
    public void closewbloding1() {
        if (imageView1 != null && rl_webloading1.getVisibility() == View.VISIBLE) {
            rl_webloading1.setVisibility(View.GONE);
            imageView1 = null;
        }
    }

    /**
     * Same rule as closewbloding1, for the drawer's overlay.
     */
    public void closewbloding2() {
        if (imageView2 != null && rl_webloading2.getVisibility() == View.VISIBLE) {
            rl_webloading2.setVisibility(View.GONE);
            imageView2 = null;
        }
    }

    /**
     * Builds the whole brand screen from signmodel: it sorts the full list, makes a new adapter,
     * and rebuilds the hot-brand header.
     */
    private void addData() {
        closewbloding1();
        drawerLayout.setVisibility(View.VISIBLE);
        SourceDateList = filledData(signmodel.getData().getAllsign());
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(mContext, SourceDateList);
        // The old adapter is removed so that addHeaderView below runs while the list has no
        // adapter.
        if (sortListView.getAdapter() != null) {
            sortListView.setAdapter(null);
        }
        LayoutInflater lif = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = (LinearLayout) lif.inflate(R.layout.item_sign_car_top, sortListView, false);
        LinearLayout parentll = (LinearLayout) parent.findViewById(R.id.car_top_ll);

        LinearLayout childll1 = new LinearLayout(mContext);
        childll1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        childll1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout childll2 = new LinearLayout(mContext);
        childll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        childll2.setOrientation(LinearLayout.HORIZONTAL);

        // The first five hot brands (indexes 0 to 4) fill the first row and the rest go to the
        // second, so 8 hot brands give rows of 5 and 3.
        for (int i = 0; i < signmodel.getData().getHotsign().size(); i++) {
            View item = lif.inflate(R.layout.item_hotsign, parentll, false);
            // This local img hides the field of the same name, so the click listener below reaches
            // the drawer icon through SignCarFragment.this.
            DraweeView img = (DraweeView) item.findViewById(R.id.image_view);
            TextView title = (TextView) item.findViewById(R.id.title);
            img.setImageURI(Uri.parse(signmodel.getData().getHotsign().get(i).getSignicon()));
            title.setText(signmodel.getData().getHotsign().get(i).getSignname());
            // The tag carries the brand model, so the click listener reads the id, name and icon
            // from the tapped view itself.
            item.setTag(signmodel.getData().getHotsign().get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRightLayout(((SortModel) v.getTag()).getId());
                    tv_sign_title.setText(((SortModel) v.getTag()).getSignname());
                    SignCarFragment.this.img.setImageURI(Uri.parse(((SortModel) v.getTag()).getSignicon()));
                }
            });
            if (i < 5) {
                childll1.addView(item);
            } else {
                childll2.addView(item);
            }
        }
        parentll.addView(childll1);
        parentll.addView(childll2);
        // Not selectable, so a tap on the header's own area is no list item click.
        sortListView.addHeaderView(parent, null, false);
        sortListView.setAdapter(adapter);

        // The header is new here, after onResume has already coloured the screen, so it gets the
        // current day or night colours now.
        if (IsNightFont.GetIsNight()) {
            parent.setBackgroundColor(getResources().getColor(R.color.black_light));
            parent.findViewById(R.id.tv_title).setBackgroundColor(getResources().getColor(R.color.black_light));;
        }else {
            parent.setBackgroundColor(getResources().getColor(R.color.white));
            parent.findViewById(R.id.tv_title).setBackgroundColor(getResources().getColor(R.color.car_diver_color));
        }

    }

    /**
     * Loads the car list of one brand into the drawer; the brand id goes in the URL query string.
     */
    private void GetSign(int id) {
        if (rl_neterror_time_out.getVisibility() == View.VISIBLE) {
            rl_neterror_time_out.setVisibility(View.GONE);
        }
        if (rl_webloading2.getVisibility() == View.GONE) {
            showLoading2();
        }
        // Clears the previous brand's cars at once, so they are not shown while the new request is
        // loading.
        if (lv_adapter != null) {
            lv_adapter.ClearAll();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign_id", "" + id);
        HttpUtils.executeGet(mContext, Constants.CAR_SIGN_SINGLE + "&sign_id=" + id, null, new HttpRequestListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("onSuccess" + response);
                if (rl_neterror_time_out.getVisibility() == View.VISIBLE) {
                    rl_neterror_time_out.setVisibility(View.GONE);
                }
                if (rl_webloading2.getVisibility() == View.VISIBLE) {
                    closewbloding2();
                }
                SignCarDetailModel signmodel = HttpUtils.getSignCarDetailModel(response);
                if (signmodel == null) {
                    ToastUtils.showToast(mContext, "服务器返回数据结构异常");
                } else {
                    // Only the status "succ" counts as success; any other status text is shown as
                    // a toast.
                    if (signmodel.getStatus().equals("succ")) {
                        // An ad image shows the ad frame and loads it through Glide with disk
                        // caching, and the click opens WebADActivity with the ad URL; an empty
                        // image hides the frame.
                        if (!TextUtils.isEmpty(signmodel.getData().getAd_logo().getImg())) {
                            myadvertisement.setVisibility(View.VISIBLE);
                            final String url = signmodel.getData().getAd_logo().getUrl();
                            signmodel.getData().getAd_logo().getAlt();
                            Glide.with(mContext).load(signmodel.getData().getAd_logo().getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_advertisement_1);
                            img_advertisement_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The ad page starts as a new task that stays out of the
                                    // recent-apps list.
                                    mActivity.startActivity(new Intent(mActivity, WebADActivity.class).putExtra("title", "is_ad").putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                }
                            });
                        } else {
                            myadvertisement.setVisibility(View.GONE);
                        }
                        // A new adapter replaces the old one for each brand, and it takes that
                        // brand's list from the response.
                        lv_adapter = new SortCarAdapter(mContext, signmodel.getData().getBrandList());
                        lv.setAdapter(lv_adapter);
                    } else {
                        ToastUtils.showToast(mContext, signmodel.getStatus());
                    }

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtils.d("onFailure" + strMsg);
                if (rl_webloading2.getVisibility() == View.VISIBLE) {
                    closewbloding2();
                }
                // Shows the drawer's error view, whose retry button still holds this brand id.
                rl_neterror_time_out.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        // Only the start of a finger-driven scroll closes an open drawer; fling and idle states
        // change nothing.
        switch (i) {
            case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                if (drawerLayout.isDrawerOpen(ll_right)) {
                    drawerLayout.closeDrawer(ll_right);
                }
                break;
            case ListView.OnScrollListener.SCROLL_STATE_FLING:

                break;
            case ListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
