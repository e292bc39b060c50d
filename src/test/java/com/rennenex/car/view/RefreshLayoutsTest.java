/*
 * Robolectric tests that drive the refresh layouts with made-up finger drags, against a local
 * ApiServer whose Store the tests add to between requests. Each test builds a screen and waits in
 * until() until the list holds the expected count and atRest finds the layout settled. It then
 * drags, waits again and checks the rows. The server runs once for the whole class, and each test
 * starts from AppTestSupport's newProcess and phone setup.
 */
package com.rennenex.car.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.calravio.TwinklingRefreshLayout;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.home.VideoColumnActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two pull-to-refresh layouts in the screens that use them: a pull past the header reloads
 * the list from the server, the end of the list loads the next page, and the layout comes back
 * to rest. Also the slide-down layout, which reports a downward drag.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutsTest {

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
        AppTestSupport.newProcess();
        AppTestSupport.phone();
    }

    @Test
    public void videoColumnReloadsOnPullAndLoadsTheNextPageAtTheEnd() {
        VideoColumnActivity column = Robolectric.buildActivity(VideoColumnActivity.class,
                new Intent().putExtra("title", "新车").putExtra("cid", "1")).setup().get();
        BGARefreshLayout layout = column.findViewById(R.id.refreshLayout);
        GridView grid = column.findViewById(R.id.gridview_video_column);
        until(() -> grid.getCount() == 3 && atRest(layout, grid));

        // four videos are published in the column meanwhile: with seven, the column has two pages
        for (int i = 1; i <= 4; i++) {
            // video() sets column_id to "1", which matches the cid extra, so the four new videos
            // land in this column and bring it to seven.
            ApiServer.store().videos.add(video("10" + i, "新车视频" + i, "2017-07-2" + i + " 08:00:00"));
        }
        // A pull from y 40 to 400 goes past the header. After the reload the grid shows six of the
        // seven videos, so the next page holds the remaining one and the count reaches 7 at the
        // end.
        drag(layout, 40, 400);
        until(() -> grid.getCount() == 6 && atRest(layout, grid));
        assertTrue(AppTestSupport.texts(grid).contains("新车视频4"));

        // Index 5 is the sixth and last loaded row, so selecting it brings the grid to its end.
        // The wait holds until the grid cannot scroll down any further.
        grid.setSelection(5);
        until(() -> !grid.canScrollVertically(1));
        drag(layout, 300, 200);
        until(() -> grid.getCount() == 7 && atRest(layout, grid));
    }

    @Test
    public void homeFeedReloadsOnPullAndLoadsTheNextPageAtTheEnd() {
        MainActivity main = AppTestSupport.normalStart();
        TwinklingRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        RecyclerView list = main.findViewById(R.id.listview);
        until(() -> itemCount(list) > 10 && atRest(layout, list));
        // The first page held more than ten stories. Its size is kept so that the later load can
        // be checked by growth alone.
        int firstPage = itemCount(list);

        Store.Story news = new Store.Story();
        news.id = "901";
        news.title = "新款途观L今日上市";
        news.author = "王强";
        news.source = "汽车资讯";
        news.story_date = "2017-07-30 10:00:00";
        news.home = "story";
        ApiServer.store().stories.add(news);
        drag(layout, 40, 300);
        until(() -> AppTestSupport.texts(list).contains("新款途观L今日上市") && atRest(layout, list));

        // A scroll far longer than the content moves the RecyclerView to its last row, which
        // should make the feed load more rows.
        list.scrollBy(0, 100000);
        until(() -> itemCount(list) > firstPage && atRest(layout, list));
    }

    @Test
    public void aDownwardDragOnTheSlideDownLayoutIsReported() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        DownFinishLinearLayout layout = new DownFinishLinearLayout(screen);
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setContentView(parent);
        until(() -> layout.getHeight() > 0);
        AtomicBoolean finished = new AtomicBoolean();
        layout.setOnSlidedownListener(() -> finished.set(true));
        drag(parent, 40, 400);
        // There is no wait before this check, so the listener must have fired during the
        // dispatched touch events themselves.
        assertTrue(finished.get());
    }

    /** No header or footer shows and the content sits where it belongs. */
    private static boolean atRest(ViewGroup layout, View content) {
        // Any child other than content counts as a header or footer, and one that is visible means
        // the layout is not settled. After that, translationY must be exactly 0, so an animation
        // that is still closing in on zero keeps until() looping.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child != content && child.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return content.getTranslationY() == 0;
    }

    private static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A finger put down at fromY and moved to toY in steps, then lifted. */
    private static void drag(View view, float fromY, float toY) {
        // Event times grow 20 ms per move and end at +400 ms. The ten moves split the distance
        // evenly: 40 to 400 goes in 36 px steps. The looper is not run here, so the caller's wait
        // has to play any release animation.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static Store.Video video(String id, String title, String published) {
        Store.Video v = new Store.Video();
        v.id = id;
        v.title = title;
        v.column_id = "1";
        v.time = "02:00";
        v.view_count = "10";
        v.base_count = "10";
        v.publish_time = published;
        return v;
    }

    /** Runs the app's clock (animations, delayed posts) while the server answers, 10 s at most. */
    private static void until(BooleanSupplier cond) {
        // The limit is 10 s of wall time. Each round moves the looper's clock 50 ms, which runs
        // posts and animation frames that are due, then sleeps 10 ms of real time so the server
        // can answer.
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
