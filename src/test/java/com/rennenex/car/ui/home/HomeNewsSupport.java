package com.rennenex.car.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the home tab's tests share: the app started anew (a new process), MainActivity on the home
 * tab, the user's finger (pull down, drag up), the popup windows on screen and the next screen.
 */
final class HomeNewsSupport {

    private HomeNewsSupport() {
    }

    /**
     * A new process: the per-process "loaded once" flags of the hot feed and the video tab start
     * false again (Robolectric keeps static fields from one test to the next).
     */
    static void newProcess() {
        setStatic(HomeTopFragment1.class, "is_load", false);
        setStatic(HomeVideoFragment.class, "is_load", false);
    }

    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The addresses of the requests answered from now on (their callbacks have run). */
    static List<String> watchAnswers() {
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        HttpUtils.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    done.add(request.getUrl());
                }
            }
        });
        return done;
    }

    /**
     * Runs the app until an answer to an address containing part has come, a millisecond at a
     * time: with the frames paused, an answer queued behind a frame the screen waits for is
     * delivered only once that frame has come.
     */
    static void waitAnswer(List<String> answers, String part) {
        AppTestSupport.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            synchronized (answers) {
                for (String url : answers) {
                    if (url.contains(part)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The app's main screen, on its home tab (the hot feed). */
    static ActivityController<MainActivity> openMain() {
        AppTestSupport.phone();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Shows the home pager's tab with this title, as a tap on it does. */
    static void homeTab(Activity main, String title) {
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The view of the home pager's page with this title (the page must have been shown). */
    static View homePage(MainActivity main, String title) {
        return homeFragment(main, title).getView();
    }

    /** The fragment of the home pager's page with this title (the page must have been shown). */
    static Fragment homeFragment(MainActivity main, String title) {
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                return page(main.getSupportFragmentManager().findFragmentByTag("home"), i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The fragment of a FragmentPagerAdapter page in the R.id.pager of the host fragment. */
    static Fragment page(Fragment host, int position) {
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The finger pulls the view's content down by this many dp, then lets go. */
    static void pullDown(View layout, int dp) {
        shadowOf(getMainLooper()).idle();
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = 20 * d;
        touch(layout, t, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(layout, t, MotionEvent.ACTION_MOVE, x, y + 16 * d + dp * d * step / 10);
        }
        touch(layout, t, MotionEvent.ACTION_UP, x, y + 16 * d + dp * d);
        shadowOf(getMainLooper()).idle();
    }

    /** The finger scrolls the list to its end and drags it up there (asks for the next page). */
    static void toEnd(View list, View layout) {
        if (list instanceof android.support.v7.widget.RecyclerView) {
            list.scrollBy(0, 1000000);
        } else {
            android.widget.AbsListView l = (android.widget.AbsListView) list;
            l.setSelection(l.getCount() - 1);
        }
        shadowOf(getMainLooper()).idle();
        dragUp(layout);
    }

    private static void dragUp(View layout) {
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 20 * d;
        touch(layout, t, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, t, MotionEvent.ACTION_MOVE, x, y - 40 * d);
        touch(layout, t, MotionEvent.ACTION_UP, x, y - 40 * d);
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The shown popup window holding a view with this id, or null. */
    static View popupWith(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null && root.getClass().getName().contains("PopupWindow") && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The screen the activity started last, which must be of this class. */
    static Intent next(Activity from, Class<? extends Activity> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page of a pager that is on screen now. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The first shown text view under root (root included) that shows exactly this text. */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
