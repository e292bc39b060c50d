/*
 * Maps each tab title to a fragment: exactly "新车车型" gives NewCarModelFragment, and any other title
 * gives HomeotherFragment. The titles list supplies the page count and the tab labels.
 */
package com.rennenex.car.adaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennenex.car.ui.home.HomeotherFragment;
import com.rennenex.car.ui.home.newcar.NewCarModelFragment;

import java.util.List;

/**
 * 首页"新车"的两个标签页: 新车车型 (NewCarModelFragment) / 新车资讯 (HomeotherFragment),
 * 标题作为参数 "title" 传给碎片.
 */
public class NewCarTabAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public NewCarTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the FragmentManager holds no fragment for that position yet, so
        // this Bundle is built once per created page.
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        if (titles.get(position).equals("新车车型")) {
            return NewCarModelFragment.getInstance(bundle);
        }
        return HomeotherFragment.getInstance(bundle);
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
