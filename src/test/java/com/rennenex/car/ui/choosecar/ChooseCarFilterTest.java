/*
 * Drives the car choice tab's filter page and the result list it opens, with ApiServer answering
 * every query. A choice on the page sends a count query, so the count line can't be read straight
 * after a click. setUp hooks a listener onto the shared Volley queue that keeps inFlight at queued
 * minus finished requests, and count waits for zero before reading. until runs the main looper in
 * 100 ms steps against a 10 s real-time deadline. The option, suv and dragPrice helpers find and
 * work the page's own controls as a finger would.
 */
package com.rennenex.car.ui.choosecar;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.android.volley.RequestQueue;
import com.rennenex.car.R;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.FilterCarData;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.choosecar.filtercar.FilterCarActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 选车 tab's filter page (FilterCarFragment: levels, the SUV drawer, option grids, price range,
 * clear all, the count) and its results (FilterCarActivity: sort, load more).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarFilterTest {

    /**
     * Kept as a controller, not just the activity, so a test can pause and resume the main screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the filter fragment, set by openFilter; the helpers' lookups start from it.
     */
    private View filter;
    /**
     * The count line; clicking it opens the results.
     */
    private TextView total;
    private final AtomicInteger inFlight = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        AppTestSupport.phone();
        // a request counts until its answer has been handed to the screen
        HttpUtils.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                // A request that never finishes keeps the count above zero, and count() then times
                // out.
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        // Brings the server back for a test that stopped it.
        ApiServer.start();
    }

    /** The 选车 tab of a new main screen, on its 条件选车 page. */
    private void openFilter() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_rbt_route).performClick();
        // Idling commits the tab switch, so findFragmentByTag finds choosecar.
        shadowOf(getMainLooper()).idle();
        Fragment choosecar = main.get().getSupportFragmentManager().findFragmentByTag("choosecar");
        choosecar.getView().findViewById(R.id.car_rgroup_tiaojian).performClick();
        shadowOf(getMainLooper()).idle();
        // The filter page is the choosecar fragment's second child fragment, index 1.
        filter = choosecar.getChildFragmentManager().getFragments().get(1).getView();
        total = filter.findViewById(R.id.tv_total);
        // the filter config and the first count come from the server
        count();
    }

    /** Lets the screen run (its clock too: delayed work and frames) until cond holds, 10 s at most. */
    private static void until(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop body runs at least once, so the screen runs 100 ms even when cond already
        // holds; the wall-clock deadline is checked before each step.
        do {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short sleep gives the server threads time to answer between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (!cond.getAsBoolean());
    }

    /** The count line once every query sent has answered. */
    private String count() {
        // A click or drag may send a query, so the text is read only once every query has
        // finished.
        until(() -> inFlight.get() == 0);
        return total.getText().toString();
    }

    private static String found(int n) {
        // found(12) gives 为您找到12种车系符合要求.
        return "为您找到" + n + "种车系符合要求";
    }

    private CheckBox level(int id) {
        return filter.findViewById(id);
    }

    /** An option of a grid group (国别, 变速箱...), by its group title and its name. */
    private CheckBox option(String group, String name) {
        // The grids are searched only once the mrelativelayout panel shows.
        until(() -> filter.findViewById(R.id.mrelativelayout).getVisibility() == View.VISIBLE);
        ViewGroup groups = filter.findViewById(R.id.filter_car_linearlayout);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup g = (ViewGroup) groups.getChildAt(i);
            if (((TextView) g.findViewById(R.id.item_filter_title)).getText().toString().equals(group)) {
                // A group's title sits in item_filter_title, and its grid is the group's last
                // child.
                return optionIn((GridView) g.getChildAt(g.getChildCount() - 1), name);
            }
        }
        throw new AssertionError("no group " + group);
    }

    private static CheckBox optionIn(GridView grid, String name) {
        // Only children that are laid out are searched, so an option not yet drawn counts as
        // missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox cb = (CheckBox) grid.getChildAt(i);
            if (cb.getText().toString().equals(name)) {
                return cb;
            }
        }
        throw new AssertionError("no option " + name);
    }

    private CheckBox suv(String name) {
        GridView grid = filter.findViewById(R.id.my_gridview);
        // the drawer's grid lays out its options on the next frame
        AppTestSupport.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((CheckBox) grid.getChildAt(i)).getText().toString().equals(name)) {
                    return true;
                }
            }
            return false;
        });
        return optionIn(grid, name);
    }

    /** Drags a thumb of the price bar (0 left, 1 right) to the given part of the bar's track. */
    private void dragPrice(int thumb, double part) {
        ViewGroup bar = filter.findViewById(R.id.rsb);
        View t = bar.getChildAt(thumb);
        // Worked example: for a bar 1000 px wide with thumbs 40 px wide, half is 20, and part
        // 0.245 gives x = 20 + ceil(0.245 × 960) = 20 + 236 = 256. That is the target for the
        // thumb's centre, in bar coordinates.
        int half = t.getWidth() / 2;
        int x = half + (int) Math.ceil(part * (bar.getWidth() - 2 * half));
        long now = SystemClock.uptimeMillis();
        // The events go to the thumb itself, so x is in its own coordinates: the press lands on
        // its centre, and x - t.getLeft() turns the bar position into the thumb's frame.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, 5, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - t.getLeft(), 5, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - t.getLeft(), 5, 0));
    }

    private String price() {
        return ((TextView) filter.findViewById(R.id.price)).getText().toString();
    }

    private static List<String> names(List<FilterCarData> rows) {
        List<String> out = new ArrayList<>();
        for (FilterCarData d : rows) {
            out.add(d.getName());
        }
        return out;
    }

    @Test
    public void filterCarsByPriceAndConfig() {
        openFilter();
        assertEquals(found(12), count());
        level(R.id.level_compact).performClick();
        // 高尔夫, 卡罗拉
        assertEquals(found(2), count());
        // the SUV drawer: 紧凑型SUV adds 宝马X1, 本田CR-V, RAV4荣放, 宋DM, 哈弗H6
        filter.findViewById(R.id.level_suv).performClick();
        suv("紧凑型SUV").performClick();
        assertEquals(found(7), count());
        // Closing the drawer with cancel keeps the SUV choice: the next count still includes 哈弗H6.
        filter.findViewById(R.id.cancel).performClick();
        // manual gearbox: 高尔夫, 卡罗拉, 哈弗H6
        option("变速箱", "手动").performClick();
        assertEquals(found(3), count());
        // from 15万 up: 哈弗H6 (9.80-14.60万) drops out
        dragPrice(0, 0.245);
        assertEquals("15万以上", price());
        assertEquals(found(2), count());

        // Clicking the count line opens FilterCarActivity with the matching rows and the lower
        // price bound in its extras.
        total.performClick();
        Intent results = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FilterCarActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList("卡罗拉", "高尔夫"), names((List<FilterCarData>) results.getSerializableExtra("data")));
        // minprice carries the 15 shown as 15万以上.
        assertEquals(15, results.getIntExtra("minprice", 0));
    }

    @Test
    public void clearAllResetsTheFilterAndLaterChoicesStay() {
        openFilter();
        level(R.id.level_medium).performClick();
        assertEquals(found(3), count());
        option("国别", "德系").performClick();
        assertEquals(found(1), count());
        dragPrice(1, 0.5);
        assertEquals("27万以下", price());
        // 奥迪A4L (29.98-48.98万) is above the range
        assertEquals(found(0), count());

        // One click resets the level, the option and the price together.
        filter.findViewById(R.id.clearall).performClick();
        assertEquals(found(12), count());
        assertEquals("全部", price());
        assertFalse(level(R.id.level_medium).isChecked());
        assertFalse(option("国别", "德系").isChecked());

        // a choice made after clearing stays when the page comes back (its grids are rebuilt)
        option("国别", "日系").performClick();
        assertEquals(found(4), count());
        main.pause().resume();
        assertEquals(found(4), count());
        assertTrue(option("国别", "日系").isChecked());
    }

    @Test
    public void aNewLayoutKeepsThePriceRange() {
        openFilter();
        dragPrice(0, 0.245);
        assertEquals("15万以上", price());
        View thumb = ((ViewGroup) filter.findViewById(R.id.rsb)).getChildAt(0);
        // The thumb's position is noted before the new layout, to compare after it.
        int left = thumb.getLeft();
        // e.g. the keyboard or a view beside the bar changes the page's layout
        filter.findViewById(R.id.rsb).requestLayout();
        // One 100 ms step runs the layout pass; isLayoutRequested turning false shows that it ran.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(filter.findViewById(R.id.rsb).isLayoutRequested());
        // back at its value, to the pixel that value rounds to
        assertEquals(left, thumb.getLeft(), 1);
        assertEquals("15万以上", price());
    }

    @Test
    public void allSuvsAndSingleSuvLevelsExcludeEachOther() {
        openFilter();
        filter.findViewById(R.id.level_suv).performClick();
        suv("中型SUV").performClick();
        // 奥迪Q5, 途观L
        assertEquals(found(2), count());
        // Choosing 全部SUV unchecks the single level and counts all seven SUVs.
        suv("全部SUV").performClick();
        assertEquals(found(7), count());
        assertFalse(suv("中型SUV").isChecked());
        // Choosing a single level again unchecks 全部SUV.
        suv("中型SUV").performClick();
        assertEquals(found(2), count());
        assertFalse(suv("全部SUV").isChecked());
    }

    @Test
    public void filterErrorsShowInTheCountAndTheRetryPanel() {
        // With the server down from the start, the filter config and the first count both fail.
        ApiServer.stop();
        openFilter();
        assertEquals("无法获取筛选数据", count());
        // The retry panel neterror_timeout is awaited separately from the count text.
        until(() -> filter.findViewById(R.id.neterror_timeout).getVisibility() == View.VISIBLE);
        // no results to open
        total.performClick();
        // With no results loaded, clicking the count line starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        ApiServer.start();
        // Reloading with the server back makes the grids and the count work again and hides the
        // panel.
        filter.findViewById(R.id.btn_reload).performClick();
        option("国别", "日系").performClick();
        assertEquals(found(4), count());
        assertEquals(View.GONE, filter.findViewById(R.id.neterror_timeout).getVisibility());
    }

    @Test
    public void viewTheResultsSortedAndLoadMore() {
        openFilter();
        assertEquals(found(12), count());
        total.performClick();
        FilterCarActivity results = Robolectric.buildActivity(FilterCarActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ListView list = results.findViewById(R.id.data);
        // With nothing chosen, the condition line reads 全部；.
        assertEquals("全部；", ((TextView) results.findViewById(R.id.item_tiaojian)).getText().toString());
        // the most viewed first, ten a page
        assertEquals(Arrays.asList("哈弗H6", "奥迪A4L", "途观L", "本田CR-V", "宝马X1", "卡罗拉", "奥迪Q5", "雅阁",
                "RAV4荣放", "高尔夫"), shown(list));

        // pulled up at the end of the list: the next page
        View refresh = results.findViewById(R.id.refreshLayout);
        pullUpAtTheEnd(list, refresh);
        // Twelve series in all, so the second page holds two rows.
        until(() -> list.getCount() == 12);
        assertEquals(Arrays.asList("宋DM", "博瑞GE"), shown(list).subList(10, 12));
        // a short page was the last one
        pullUpAtTheEnd(list, refresh);
        // A further pull after the short page yields the 数据已经全部加载！ toast.
        until(() -> "数据已经全部加载！".equals(ShadowToast.getTextOfLatestToast()));

        results.findViewById(R.id.car_rgroup_price).performClick();
        // A new sort reloads from the first page, so the list drops back to ten rows.
        until(() -> list.getCount() == 10 && shown(list).get(0).equals("博瑞GE"));
        assertEquals(Arrays.asList("博瑞GE", "哈弗H6", "卡罗拉", "高尔夫", "本田CR-V", "雅阁", "RAV4荣放", "宋DM",
                "途观L", "宝马X1"), shown(list));
        results.findViewById(R.id.car_rgroup_gao_price).performClick();
        // The other price sort puts 奥迪Q5 first.
        until(() -> shown(list).get(0).equals("奥迪Q5"));
        assertEquals(Arrays.asList("奥迪Q5", "奥迪A4L", "宝马X1", "途观L"), shown(list).subList(0, 4));

        // a row opens its series page; the condition line goes back
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row opened InqueryCarActivity with the series name as its title and Store.bseriesUrl
        // of id 11, the Store's id for 奥迪Q5.
        Intent page = shadowOf(results).getNextStartedActivity();
        assertEquals(InqueryCarActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("奥迪Q5", page.getStringExtra("title"));
        assertEquals(Store.bseriesUrl("11"), page.getStringExtra("url"));
        // Tapping the condition line closes the results screen.
        results.findViewById(R.id.item_tiaojian).performClick();
        assertTrue(results.isFinishing());
    }

    /** The user scrolls the list to its end and drags it up once more. */
    private static void pullUpAtTheEnd(ListView list, View refresh) {
        // The list is scrolled to its last row, and that row is awaited, so the drag starts at the
        // end.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // Worked example: a view 1000 px tall gets a press at y 800, moves to 700 and then 600,
        // and is released at 600, over 150 ms of event time.
        float y = refresh.getHeight() * 0.8f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's items rather than the drawn rows, so rows off screen are
            // included.
            out.add(((FilterCarData) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }
}
