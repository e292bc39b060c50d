/*
 * Turns a list of tab titles into the home screen's pages for a ViewPager, where the title at each
 * position picks the fragment and also gives the page count and the tab label.
 */
package com.rennenex.car.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennenex.car.ui.home.newcar.NewCarsFragment;

import java.util.List;

/**
 * 首页的资讯标签页: 热点 (HomeTopFragment1)、视频 (HomeVideoFragment)、直播 (LiveShowFragment)、
 * 新车 (NewCarsFragment), 其余栏目都是 HomeotherFragment, 标题作为参数 "title" 决定栏目.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as given, not copied, so getItem, getCount and getPageTitle all see any later change to
     * this list.
     */
    private List<String> titles;

    public MyPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        String title = titles.get(position);
        Bundle bundle = new Bundle();
        // Only the 热点, 新车 and default branches pass this bundle on; the video and live fragments
        // are created without the title.
        bundle.putString("title", title);
        // Titles must match exactly; any other string falls to the default fragment, and a null
        // title throws here.
        switch (title) {
            case "热点":
                return HomeTopFragment1.getInstance(bundle);
            case "视频":
                return new HomeVideoFragment();
            case "直播":
                return new LiveShowFragment();
            case "新车":
                return NewCarsFragment.getInstance(bundle);
            default:
                return HomeotherFragment.getInstance(bundle);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
