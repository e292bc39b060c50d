/*
 * Maps each tab title to a fragment: exactly "文章" yields the article list, and any other title
 * yields the car list. The same titles list supplies the page count and the tab labels.
 */
package com.rennenex.car.adaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennenex.car.ui.me.collection.ArticleCollectionFragment;
import com.rennenex.car.ui.me.collection.CarCollectionFragment;

import java.util.List;

/**
 * 我的收藏的三个标签页: 文章 (ArticleCollectionFragment) / 车系、车型 (CarCollectionFragment,
 * 标题作为参数 "title" 决定收藏类型).
 */
public class MyCollectionTabAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public MyCollectionTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet, so this Bundle reaches newly created pages only.
        Bundle bundle = new Bundle();
        bundle.putString("title", titles.get(position));
        if (titles.get(position).equals("文章")) {
            return ArticleCollectionFragment.getInstance(bundle);
        }
        return CarCollectionFragment.getInstance(bundle);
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
