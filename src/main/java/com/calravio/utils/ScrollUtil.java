package com.calravio.utils;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * What the refresh layouts ask of their content: the view in it that scrolls, where it stands,
 * whether it can scroll further and whether it has rows.
 */
public class ScrollUtil {

    public static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static int scrollSignature(View target) {
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            View first = list.getChildAt(0);
            return list.getFirstVisiblePosition() * 100000 + (first == null ? 0 : first.getTop());
        }
        return target.getScrollY();
    }

    /**
     * Whether the target can scroll up (direction -1) or down (1). A list is asked through its
     * first or last row, since its scroll extent is only an estimate.
     */
    public static boolean canScroll(View target, int direction) {
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            int childCount = list.getChildCount();
            if (childCount == 0) {
                return false;
            }
            if (direction < 0) {
                return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
            }
            return list.getFirstVisiblePosition() + childCount < list.getCount()
                    || list.getChildAt(childCount - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        return target.canScrollVertically(direction);
    }

    public static boolean hasItems(View target) {
        if (target instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) target).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        if (target instanceof AbsListView) {
            return ((AbsListView) target).getAdapter() != null && ((AbsListView) target).getAdapter().getCount() > 0;
        }
        return true;
    }
}
