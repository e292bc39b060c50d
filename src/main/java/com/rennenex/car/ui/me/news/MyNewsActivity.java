/*
 * Hosts a two-tab pager of news lists and runs one edit mode across them, switched by a toolbar
 * edit icon and a cancel label. Each tab's fragment registers an OnCollectionEditListener here.
 * Toolbar clicks and page changes then send the listener of the tab now shown either that tab's
 * title string, meaning enter edit mode, or "refresh", meaning leave it. Fragments report back
 * through onArticleSelected, which shows the edit icon again. onResume recolors views found in
 * init, so init's lookups must be done before it runs.
 */
package com.rennenex.car.ui.me.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MyNewsTabAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.home.PagerSlidingTabStrip;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fragment callback so that a fragment leaving edit mode can make the toolbar edit
 * icon visible again.
 */
public class MyNewsActivity extends BaseActivity implements MyNewsFragment.OnArticleSelectedListener{
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private TextView tv_quxiao;
    private ImageView img_edit;
    private RelativeLayout rl_main;
    private View view_kong;
    private RelativeLayout rl_top;
    /**
     * Filled only through the two setters below. A tab's fragment must register before a page
     * change or toolbar click targets that tab, since both paths call these fields directly.
     */
    OnCollectionEditListener onMyNewsEditListener;
    OnCollectionEditListener onSystemNewsEditListener;
    public static int MESSAGE_SUCCESS = 1;
    public static int MESSAGE_FAILURE = 2;
    public static int MESSAGE_NODATA = 3;

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The night and day branches each set the same seven properties, so a view added to one
        // branch must also be added to the other.
        if (IsNightFont.GetIsNight()) {
            view_kong.setBackgroundColor(getResources().getColor(R.color.bg_all_night));
            tabs.setBackgroundColor(getResources().getColor(R.color.bg_item_night));
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red_night));
            tabs.setUnderlineColor(getResources().getColor(R.color.bg_item_night));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red_night));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            rl_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            view_kong.setBackgroundColor(getResources().getColor(R.color.bg_all));
            tabs.setBackgroundColor(getResources().getColor(R.color.bg_item));
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red));
            tabs.setUnderlineColor(getResources().getColor(R.color.bg_item));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
            rl_main.setBackgroundColor(getResources().getColor(R.color.white));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
        }
    }

    @Override
    protected void init() {
        pager = (ViewPager)findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        rl_top = (RelativeLayout) v(R.id.top);
        rl_main = (RelativeLayout) v(R.id.rl_main);
        view_kong = (View) v(R.id.view_kong);
        // 标题名称
        List<String> tabTitles = new ArrayList<String>();
        // Order matters. Index 0 is the personal-news tab and index 1 the system-notice tab, which
        // matches the position checks in onPageSelected and onclick.
        tabTitles.add("个人消息");
        tabTitles.add("系统通知");

        img_edit = (ImageView) v(R.id.my_collection_update);
        tv_quxiao = (TextView) v(R.id.my_collection_submit);


        MyNewsTabAdapter mTabAdapter = new MyNewsTabAdapter(getSupportFragmentManager(), tabTitles);
        pager.setAdapter(mTabAdapter);

        tabs.setViewPager(pager);
        pager.setCurrentItem(0);// 设置界面进入时默认当前页

        // Any page switch leaves edit mode: the icon is shown and the cancel label hidden. The
        // newly selected tab's listener, not the old one's, gets "refresh". For example, swiping
        // from tab 0 to tab 1 calls onSystemNewsEditListener.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (img_edit.getVisibility() == View.GONE) {
                    img_edit.setVisibility(View.VISIBLE);
                }
                if (tv_quxiao.getVisibility() == View.VISIBLE) {
                    tv_quxiao.setVisibility(View.GONE);
                }
                if (position == 0) {
                    onMyNewsEditListener.OnCollectionEdit("refresh");
                } else if(position == 1){
                    onSystemNewsEditListener.OnCollectionEdit("refresh");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setTabsValue applies day colors, and onResume overwrites the indicator and selected-text
        // colors for the current mode.
        setTabsValue();// 设置tabs显示

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_news;
    }

    private void setTabsValue() {

        tabs.setShouldExpand(true);                                                 //tab是否在容器中自动扩展和收缩
        tabs.setDividerColor(getResources().getColor(android.R.color.transparent)); //设置tabs分割线的颜色
        tabs.setDividerPaddingTopBottom(14);                                         // 设置tabs分割线上下的间距
        tabs.setIndicatorHeight(3);                                                 // 设置下标的高度
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red));          //设置下标的颜色
        tabs.setTextSize(15);                                                       // 设置tab的标题的字号
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));       //被选择的时候的颜色
        tabs.setTextColor(getResources().getColor(R.color.car_sign_tv_color));      //一般状态下的颜色
        tabs.setFadeEnabled(false);                                                 // 设置滚动时文本是否渐变
        tabs.setZoomMax(0.0F);                                                      // 设置当前tab的缩放比例
        tabs.setTabPaddingLeftRight(30);                                            // 设置tab左右的内边距
    }

    //toolbar点击事件
    public void onclick(View v) {
        // The icon and label swap visibility, and only the listener of the current pager item is
        // told to enter or leave edit mode.
        switch (v.getId()) {
            case R.id.my_collection_update:
                img_edit.setVisibility(View.GONE);
                tv_quxiao.setVisibility(View.VISIBLE);
                if(pager.getCurrentItem()==0){
                    // Passing the exact tab title is the enter-edit signal. MyNewsFragment
                    // compares against the same literal, so the two strings must stay identical.
                    onMyNewsEditListener.OnCollectionEdit("个人消息");
                }else{
                    onSystemNewsEditListener.OnCollectionEdit("系统通知");
                }
                break;
            case R.id.my_collection_submit:
                img_edit.setVisibility(View.VISIBLE);
                tv_quxiao.setVisibility(View.GONE);
                if(pager.getCurrentItem()==0){
                    // Any string other than the title makes the fragment leave edit mode.
                    onMyNewsEditListener.OnCollectionEdit("refresh");
                }else{
                    onSystemNewsEditListener.OnCollectionEdit("refresh");
                }
                break;
        }
    }

    @Override
    public void onArticleSelected(String aa) {
        if (img_edit.getVisibility() == View.GONE) {
            img_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener, so a recreated fragment takes over the callbacks as soon as
     * it registers.
     */
    public void SetOnMyNewsEditListener(OnCollectionEditListener listener){
        this.onMyNewsEditListener = listener;
    }

    public void SetOnSystemNewsEditListener(OnCollectionEditListener listener){
        this.onSystemNewsEditListener = listener;
    }
    /**
     * The only channel from the toolbar to the fragments. type is a tab title (enter edit) or
     * "refresh" (leave edit).
     */
    public interface OnCollectionEditListener {
        void OnCollectionEdit(String type);
    }
}
