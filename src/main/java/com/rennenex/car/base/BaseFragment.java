/*
 * Keeps one inflated view per fragment instance across view destroy and recreate cycles, and
 * stores the contexts from the latest attach in public fields for subclasses. onAttach clears the
 * cached view only when a retained fragment moves to a different activity. That makes the next
 * onCreateView inflate again and rerun init().
 */
package com.rennenex.car.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有碎片的基类. 子类给出布局 getContentViewLayoutID(), 在 init() 里找控件、设监听、请求数据.
 * 布局只加载一次, init() 在 onCreateView 里调用一次, 所以早于 onResume; 碎片的视图被 ViewPager
 * 回收后再次显示时沿用原来的视图, 不会再调用 init() (保留实例的碎片附到新界面时除外).
 */
public abstract class BaseFragment extends Fragment {
    public String TAG = this.getClass().getSimpleName();
    public Context mContext;
    public Context mApplicationContext;
    public Activity mActivity;
    public Fragment mfragment = this;
    private View rootView;

    protected abstract int getContentViewLayoutID();

    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        // 先赋值再调用 super, 子类的 onAttach(Activity) 里也可以用这几个字段
        mContext = context;
        mApplicationContext = context.getApplicationContext();
        if (context instanceof Activity) {
            // 保留实例(setRetainInstance)的碎片换了界面: 视图要按新界面重新加载, init() 再走一次
            if (mActivity != null && mActivity != context) {
                rootView = null;
            }
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates with attachToRoot false because the framework adds the returned
        // view itself. Later calls reuse the cached view and first detach it from its old
        // container, since adding a view that already has a parent throws.
        if (rootView == null) {
            rootView = inflater.inflate(getContentViewLayoutID(), container, false);
            // init() runs after rootView is assigned, so v() and findViewById work inside it.
            init();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * This is an unchecked cast, so a wrong target type fails with ClassCastException at the
     * caller's assignment. Before the first onCreateView, rootView is null and this throws.
     */
    public <T extends View> T v(int resourceId) {
        return (T) rootView.findViewById(resourceId);
    }

    public View findViewById(int resourceId) {
        return rootView.findViewById(resourceId);
    }
}
