/*
 * Maps each tab title to a fragment: exactly "系统通知" yields the system notice list, and any other
 * title yields the personal message list. Each fragment receives its title under "title", and the
 * titles list also sets the page count and labels.
 */
package com.rennenex.car.adaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennenex.car.ui.me.news.MyNewsFragment;
import com.rennenex.car.ui.me.news.SystemNewsFragment;

import java.util.List;

/**
 * 我的消息的两个标签页: 个人消息 (MyNewsFragment) / 系统通知 (SystemNewsFragment).
 */
public class MyNewsTabAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public MyNewsTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        // equals is an exact match, so a title with other spacing or wording falls through to
        // MyNewsFragment.
        if (titles.get(position).equals("系统通知")) {
            return SystemNewsFragment.getInstance(bundle);
        }
        return MyNewsFragment.getInstance(bundle);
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
