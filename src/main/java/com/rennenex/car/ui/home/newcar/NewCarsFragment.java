/*
 * Hosts two tabs in a ViewPager with a sliding tab strip above them, the first for new car models
 * and the second for new car news. init builds the pager, links the strip to it and applies the
 * day styling through setTabsValue. onResume then recolors the strip, divider line and background
 * for night or day mode each time the fragment resumes.
 */
package com.rennenex.car.ui.home.newcar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennenex.car.R;
import com.rennenex.car.adaper.NewCarTabAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.ui.home.PagerSlidingTabStrip;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.me.collection.ArticleCollectionFragment;

import java.util.ArrayList;

public class NewCarsFragment extends BaseFragment implements ArticleCollectionFragment.OnArticleSelectedListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private View main_view_line;
    private RelativeLayout rl_main;

    /**
     * The bundle becomes the fragment arguments unchanged.
     */
    public static NewCarsFragment getInstance(Bundle bundle) {
        NewCarsFragment fragment = new NewCarsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the views assigned in init, so init must have run first. Running on every resume
        // lets a mode change apply when the user returns.
        if (IsNightFont.GetIsNight()) {
            main_view_line.setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
            rl_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red_night));
            tabs.setTextColor(getResources().getColor(R.color.tv_black_title_night));
            tabs.setDividerColor(getResources().getColor(R.color.black_little_diver));
        } else {
            main_view_line.setBackgroundColor(getResources().getColor(R.color.listview_diver));
            rl_main.setBackgroundColor(getResources().getColor(R.color.white));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
            tabs.setTextColor(getResources().getColor(R.color.car_sign_tv_color));
            tabs.setDividerColor(getResources().getColor(R.color.car_filter_background));
        }

    }

    @Override
    protected void init() {
        main_view_line = v(R.id.main_view_line);
        rl_main = (RelativeLayout) v(R.id.rl_main);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ArrayList<String> list = new ArrayList<String>();
        list.add("新车车型");
        list.add("新车资讯");
        // Uses the child fragment manager so the tab pages are nested inside this fragment.
        pager.setAdapter(new NewCarTabAdapter(getChildFragmentManager(), list));
        tabs.setViewPager(pager);

        // Opens on the first tab, the car models list.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

        });

        // Applies day colors after the strip is linked; onResume later overrides them when night
        // mode is on.
        setTabsValue();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_collection;
    }

    private void setTabsValue() {
        // Expands the tabs to share the full width of the strip.
        tabs.setShouldExpand(true);

        tabs.setDividerColor(getResources().getColor(R.color.car_filter_background));
        tabs.setDividerPaddingTopBottom(14);

        // Zero underline and indicator heights hide both bars, so the selected tab is marked only
        // by its text color.
        tabs.setUnderlineHeight(0);
        tabs.setUnderlineColor(getResources().getColor(R.color.listview_diver));
        tabs.setIndicatorHeight(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red));
        tabs.setTextSize(15);
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
        tabs.setTextColor(getResources().getColor(R.color.car_sign_tv_color));
        tabs.setFadeEnabled(false);
        tabs.setZoomMax(0);
        tabs.setTabPaddingLeftRight(0);
    }

    public void onclick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onArticleSelected(String aa) {

    }

}
