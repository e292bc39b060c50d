/*
 * Turns a list of drawable resource ids into guide pages, one GuideImageFragment per id, each
 * showing its image across the whole page.
 */
package com.rennenex.car.adaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页: 每页一张全屏图片, list 里是图片的资源 id.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Integer> list;

    public MyPagerAdapter(FragmentManager fm, List<Integer> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only for positions that have no fragment in the FragmentManager yet.
        return GuideImageFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 引导页的一页: 一张铺满的图片
     */
    public static class GuideImageFragment extends Fragment {
        private static final String RES_ID = "resId";

        /**
         * The id is passed as an argument because the framework recreates fragments through the
         * no-argument constructor and restores only their arguments.
         */
        public static GuideImageFragment newInstance(int resId) {
            GuideImageFragment fragment = new GuideImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RES_ID, resId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code, so no layout file is needed, and MATCH_PARENT fills the
            // pager page.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // CENTER_CROP scales the image to cover the whole view, keeps its aspect ratio and
            // trims whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(getArguments().getInt(RES_ID));
            return imageView;
        }
    }
}
