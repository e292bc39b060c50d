/*
 * Hosts three collection tabs (articles, car series and car models) in a ViewPager with a styled
 * tab strip, plus one edit/cancel toggle in the top bar. Each tab's fragment registers an
 * OnCollectionEditListener through one of the three setters, and the activity forwards commands to
 * the listener for the current page index. Edit sends that tab's title, while cancel and every
 * page change send "refresh" so the page leaves edit mode. A fragment that leaves edit mode by
 * itself calls onArticleSelected to reset the toolbar. All three listeners must be registered
 * before the user switches pages or presses the toolbar buttons.
 */
package com.rennenex.car.ui.me.collection;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MyCollectionTabAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.home.PagerSlidingTabStrip;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;

/**
 * 介绍：个人中心收藏
 */
public class MyCollectionsActivity extends BaseActivity implements ArticleCollectionFragment.OnArticleSelectedListener {

    public static int MESSAGE_SUCCESS = 1;
    public static int MESSAGE_FAILURE = 2;
    public static int MESSAGE_NODATA = 3;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private RelativeLayout rl_top;
    /**
     * One listener slot for each tab index: 0 articles, 1 car series, 2 car models.
     */
    OnCollectionEditListener onCollectionEditListener;
    OnCollectionEditListener onCarCollectionEditListener;
    OnCollectionEditListener onModelCollectionEditListener;
    private ImageView img_edit;
    private TextView tv_quxiao;
    private RelativeLayout rl_main;

    /**
     * type is either a tab title, which asks that tab to enter edit mode, or "refresh", which asks
     * it to leave.
     */
    public interface OnCollectionEditListener {
        public void OnCollectionEdit(String type);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initSaveInstance(Bundle saveInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, these colours override the ones set in setTabsValue for the
        // current night mode.
        if (IsNightFont.GetIsNight()) {
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red_night));
            tabs.setUnderlineColor(getResources().getColor(R.color.listview_diver_night));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red_night));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            rl_main.setBackgroundColor(getResources().getColor(R.color.black_dark));

        } else {
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red));
            tabs.setUnderlineColor(getResources().getColor(R.color.listview_diver));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
            rl_main.setBackgroundColor(getResources().getColor(R.color.white));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
        }
    }

    @Override
    protected void init() {

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        rl_top = (RelativeLayout) v(R.id.top);
        rl_main = (RelativeLayout) v(R.id.rl_main);

        // The order of this list fixes the index mapping used below, and "车系" and "车型" are the
        // strings CarCollectionFragment compares against.
        ArrayList<String> list = new ArrayList<String>();
        list.add("文章");
        list.add("车系");
        list.add("车型");
        img_edit = (ImageView) v(R.id.my_collection_update);
        tv_quxiao = (TextView) v(R.id.my_collection_submit);

        pager.setAdapter(new MyCollectionTabAdapter(getSupportFragmentManager(), list));
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (img_edit.getVisibility() == View.GONE) {
                    img_edit.setVisibility(View.VISIBLE);
                }
                if (tv_quxiao.getVisibility() == View.VISIBLE) {
                    tv_quxiao.setVisibility(View.GONE);
                }
                if (position == 0) {
                    onCollectionEditListener.OnCollectionEdit("refresh");
                } else if (position == 1) {
                    onCarCollectionEditListener.OnCollectionEdit("refresh");
                } else {
                    onModelCollectionEditListener.OnCollectionEdit("refresh");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styling is applied after the strip is bound to the pager.
        setTabsValue();
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(getResources().getColor(android.R.color.transparent));
        tabs.setDividerPaddingTopBottom(14);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight(1);

        tabs.setUnderlineColor(getResources().getColor(R.color.listview_diver));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(3);
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red));
        // 设置Tab标题文字的大小
        tabs.setTextSize(15);
        //选中的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(getResources().getColor(R.color.car_sign_tv_color));
        tabs.setFadeEnabled(false);
        tabs.setZoomMax(0f);
        //设置间距
        tabs.setTabPaddingLeftRight(30);
    }

    /**
     * Edit hides its icon, shows cancel and sends the current tab's title; cancel reverses both
     * and sends "refresh" to the current tab.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_update:
                img_edit.setVisibility(View.GONE);
                tv_quxiao.setVisibility(View.VISIBLE);
                if (pager.getCurrentItem() == 0) {
                    onCollectionEditListener.OnCollectionEdit("文章");
                } else if (pager.getCurrentItem() == 1) {
                    onCarCollectionEditListener.OnCollectionEdit("车系");
                } else {
                    onModelCollectionEditListener.OnCollectionEdit("车型");
                }
                break;
            case R.id.my_collection_submit:
                img_edit.setVisibility(View.VISIBLE);
                tv_quxiao.setVisibility(View.GONE);
                if (pager.getCurrentItem() == 0) {
                    onCollectionEditListener.OnCollectionEdit("refresh");
                } else if (pager.getCurrentItem() == 1) {
                    onCarCollectionEditListener.OnCollectionEdit("refresh");
                } else {
                    onModelCollectionEditListener.OnCollectionEdit("refresh");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fragments call this when leaving edit mode. It restores the edit icon and hides the cancel
     * text.
     */
    @Override
    public void onArticleSelected(String aa) {
        if (img_edit.getVisibility() == View.GONE) {
            img_edit.setVisibility(View.VISIBLE);
        }
        if (tv_quxiao.getVisibility() == View.VISIBLE) {
            tv_quxiao.setVisibility(View.GONE);
        }
    }

    /**
     * Each setter keeps only the latest listener, so a second registration replaces the first.
     */
    public void SetOnCollectionEditListener(OnCollectionEditListener onCollectionEditListener) {
        this.onCollectionEditListener = onCollectionEditListener;
    }

    public void SetOnCarCollectionEditListener(OnCollectionEditListener onCollectionEditListener) {
        this.onCarCollectionEditListener = onCollectionEditListener;
    }

    public void SetOnModelCollectionEditListener(OnCollectionEditListener onCollectionEditListener) {
        this.onModelCollectionEditListener = onCollectionEditListener;
    }
}
