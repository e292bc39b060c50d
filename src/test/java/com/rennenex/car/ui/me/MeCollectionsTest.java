/*
 * Robolectric tests open the collections screen from MainActivity's Me tab against the stub API
 * server. Most seed collections straight into the server's Store. They check the three tabs'
 * lists, opening rows, deleting in edit mode, loading more, pull refresh and error handling. A
 * tab's list is found through the title argument of its fragment, and row titles are read by
 * asking the adapter for a fresh view. Counts in the Store confirm that deletions reached the
 * server. Several helpers rely on the list sitting two levels inside its tab's layout, where the
 * bottom edit bar and the error view are found.
 */
package com.rennenex.car.ui.me;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.adaper.CollectionBaseAdapter;
import com.rennenex.car.adaper.MyAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.me.collection.MyCollectionsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.me.MeTestSupport.rows;
import static com.rennenex.car.ui.me.MeTestSupport.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 68: 我的收藏 from the Me tab (articles, car series, car models).
 */
@RunWith(RobolectricTestRunner.class)
public class MeCollectionsTest {

    @Before
    public void setUp() {
        // The server is started before every test because
        // loggedOutGetsTheServersWordAndNoServerShowsTheErrorView stops it.
        ApiServer.start();
        AppTestSupport.phone();
        // The login flag is static, so each test begins logged out and logs in itself when needed.
        BaseActivity.IS_USER_LOGIN = false;
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static MyCollectionsActivity openCollections() {
        // The screen is reached the way a user does, by tapping the collections row on the Me tab.
        MainActivity main = MeTestSupport.meTab();
        return MeTestSupport.open(main, R.id.Rl_collection, MyCollectionsActivity.class);
    }

    /** The list of the tab titled 文章, 车系 or 车型. */
    private static ListView list(MyCollectionsActivity screen, String title) {
        // Each tab fragment carries its title in the "title" argument, and fragments without
        // arguments are skipped. A missing tab fails the test with the title named.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && title.equals(f.getArguments().getString("title"))) {
                return f.getView().findViewById(R.id.data);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static String title(ListView list, int row) {
        // A new row view is built for the position instead of reading a child, so rows scrolled
        // off screen can be read too, such as row 13 after loading more.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.tv_item_swipe_title)).getText().toString();
    }

    /**
     * Counts the Store's collections for one user and type; the seed helpers always use user "1".
     */
    private static int collections(String userId, String type) {
        int n = 0;
        for (Store.Collection c : ApiServer.store().collections) {
            if (c.user_id.equals(userId) && c.type.equals(type)) n++;
        }
        return n;
    }

    @Test
    public void myCollectionsShowOpenAndDelete() {
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ListView articles = list(screen, "文章");
        // The logged-in user starts with two collected articles.
        waitFor(() -> rows(articles) == 2);
        assertEquals("周末带娃去郊野公园露营", title(articles, 0));
        assertEquals("国产宝马X1长轴版到店实拍 内饰细节曝光", title(articles, 1));

        // a tap opens the article
        View row = articles.getChildAt(0);
        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("周末带娃去郊野公园露营", detail.getStringExtra("title"));
        // The opened URL holds the first row's story id, "101".
        assertTrue(detail.getStringExtra("url").contains("101"));

        // edit, nothing selected, then select one and delete it
        screen.findViewById(R.id.my_collection_update).performClick();
        // The bottom edit bar is found two parents above the list, in the tab's layout.
        View bottom = ((View) articles.getParent().getParent()).findViewById(R.id.rl_bottom_edit);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        View delete = bottom.findViewById(R.id.my_collection_delete);
        waitFor(() -> articles.getChildAt(0).findViewById(R.id.checkbox_check).getVisibility() == View.VISIBLE);
        // With no row checked, delete only shows a toast. In edit mode a tap on a row checks it
        // instead of opening it, so the second delete removes it on the server and leaves one row.
        delete.performClick();
        assertEquals("没有要删除的数据！", ShadowToast.getTextOfLatestToast());
        articles.getChildAt(0).performClick();
        delete.performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(articles));
        assertEquals(1, collections("1", "story"));

        // 车系 and 车型
        ViewPager pager = screen.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        ListView series = list(screen, "车系");
        waitFor(() -> rows(series) == 1);
        assertEquals("奥迪A4L", title(series, 0));
        series.performItemClick(series.getChildAt(0), 0, 0);
        Intent car = shadowOf(screen).getNextStartedActivity();
        assertEquals(InqueryCarActivity.class.getName(), car.getComponent().getClassName());
        // Series and models both open InqueryCarActivity and differ only in the iscarmodel extra,
        // which is absent for a series.
        assertFalse(car.hasExtra("iscarmodel"));

        pager.setCurrentItem(2);
        ListView models = list(screen, "车型");
        waitFor(() -> rows(models) == 1);
        assertEquals("奥迪A4L 2017款 40 TFSI 进取型", title(models, 0));
        models.performItemClick(models.getChildAt(0), 0, 0);
        car = shadowOf(screen).getNextStartedActivity();
        assertEquals(InqueryCarActivity.class.getName(), car.getComponent().getClassName());
        assertTrue(car.getBooleanExtra("iscarmodel", false));

        // the next read shows what was deleted
        MyCollectionsActivity again = openCollections();
        ListView next = list(again, "文章");
        waitFor(() -> rows(next) == 1);
        assertEquals("国产宝马X1长轴版到店实拍 内饰细节曝光", title(next, 0));
    }

    private static void collect(String storyId, String date) {
        collect("story", storyId, date);
    }

    private static void collect(String type, String id, String date) {
        // Adds a collection for user "1" straight into the Store, so the next list read includes
        // it.
        Store.Collection c = new Store.Collection();
        c.user_id = "1";
        c.type = type;
        c.type_id = id;
        c.add_date = date;
        ApiServer.store().collections.add(c);
    }

    private static View deleteButton(ListView list) {
        // The delete button sits two parents above the list, like the bottom edit bar.
        return ((View) list.getParent().getParent()).findViewById(R.id.my_collection_delete);
    }

    private static boolean checked(ListView list, int child) {
        return ((CheckBox) list.getChildAt(child).findViewById(R.id.checkbox_check)).isChecked();
    }

    /** A finger's tap on the list's child row (down, up), as the list sees it. */
    private static void tap(ListView list, int child) {
        View row = list.getChildAt(child);
        // Real touch events are sent through the list so its own click handling runs, unlike
        // performClick on the row. The up follows the down by 50 ms at the row's centre, and the
        // looper is then idled for 500 ms so delayed click work completes.
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void selectAllDeletesEveryLoadedArticle() {
        // Eight stories, ids 3 to 10, are dated on days 13 to 20. With the two already collected
        // that makes ten, the number one read shows.
        for (int i = 3; i <= 10; i++) {
            collect(String.valueOf(i), String.format("2017-07-%02d 08:00:00", i + 10));
        }
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ListView articles = list(screen, "文章");
        waitFor(() -> rows(articles) == 10);
        screen.findViewById(R.id.my_collection_update).performClick();
        ((MyAdapter) articles.getAdapter()).SetCheckedAll(true);
        waitFor(() -> checked(articles, 0));
        // more articles than the screen shows
        assertTrue(articles.getLastVisiblePosition() < 9);
        deleteButton(articles).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(articles));
        assertEquals(0, collections("1", "story"));
    }

    @Test
    public void selectAllDeletesEverySeriesAlsoOneShownCheckedOnAReusedRow() {
        // Nine series, ids 11 to 19, plus the one already collected give ten rows.
        for (int i = 11; i <= 19; i++) {
            collect("bseries", String.valueOf(i), "2017-07-" + i + " 08:00:00");
        }
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ListView series = list(screen, "车系");
        waitFor(() -> rows(series) == 10);
        screen.findViewById(R.id.my_collection_update).performClick();
        ((CollectionBaseAdapter) series.getAdapter()).SetCheckedAll(true);
        waitFor(() -> checked(series, 0));
        assertTrue(series.getLastVisiblePosition() < 9);
        // a tap takes the first one out; scrolled away and back, select-all shows it checked again
        series.getChildAt(0).performClick();
        series.setSelection(9);
        waitFor(() -> series.getLastVisiblePosition() == 9);
        series.setSelection(0);
        waitFor(() -> series.getFirstVisiblePosition() == 0);
        assertTrue(checked(series, 0));
        deleteButton(series).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(series));
        assertEquals(0, collections("1", "bseries"));
    }

    @Test
    public void aSeriesTappedAfterEditingOpensItsPage() {
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ListView series = list(screen, "车系");
        waitFor(() -> rows(series) == 1);
        screen.findViewById(R.id.my_collection_update).performClick();
        waitFor(() -> series.getChildAt(0).findViewById(R.id.checkbox_check).getVisibility() == View.VISIBLE);
        // Submitting leaves edit mode, and the poll waits until the checkbox is hidden again.
        screen.findViewById(R.id.my_collection_submit).performClick();
        waitFor(() -> series.getChildAt(0).findViewById(R.id.checkbox_check).getVisibility() == View.GONE);
        tap(series, 0);
        Intent car = shadowOf(screen).getNextStartedActivity();
        assertNotNull(car);
        assertEquals(InqueryCarActivity.class.getName(), car.getComponent().getClassName());
        // Alpha 1 shows the row is drawn fully opaque after the tap.
        assertEquals(1f, series.getChildAt(0).getAlpha(), 0f);
    }

    @Test
    public void loadMoreAddsTheNextPageAndPullReadsAgain() {
        // Twelve stories are seeded, so with the two already collected there are fourteen: ten on
        // the first read and four more on the next page.
        for (int i = 3; i <= 14; i++) {
            collect(String.valueOf(i), String.format("2017-07-%02d 08:00:00", i + 10));
        }
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ListView articles = list(screen, "文章");
        View refresh = (View) articles.getParent();
        waitFor(() -> rows(articles) == 10);

        articles.setSelection(9);
        waitFor(() -> articles.getLastVisiblePosition() == 9);
        // An upward drag from 80% to 20% of the height with the last row showing loads the next
        // page.
        MeTestSupport.drag(refresh, refresh.getHeight() * 0.8f, refresh.getHeight() * 0.2f);
        waitFor(() -> rows(articles) == 14);
        // The last of the fourteen rows is the article collected before the seeding.
        assertEquals("国产宝马X1长轴版到店实拍 内饰细节曝光", title(articles, 13));

        // The new collection has the latest date, and a downward pull from the top reloads only
        // the first ten rows, with this story's title expected in row 0.
        collect("15", "2017-07-30 08:00:00");
        articles.setSelection(0);
        waitFor(() -> articles.getFirstVisiblePosition() == 0);
        MeTestSupport.drag(refresh, 10, refresh.getHeight() * 0.9f);
        waitFor(() -> rows(articles) == 10 && "新能源汽车积分政策正式发布".equals(title(articles, 0)));
    }

    @Test
    public void aPullAnsweredWithNothingReadableLetsTheNextPullLoad() {
        MeTestSupport.login("13800000001");
        MyCollectionsActivity screen = openCollections();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ListView series = list(screen, "车系");
        View refresh = (View) series.getParent();
        waitFor(() -> rows(series) == 1);

        // The next collection-list answer is expected to be unreadable once, which shows the
        // server-data error toast.
        ApiServer.EMPTY_ONCE.add("user/collectionList");
        MeTestSupport.drag(refresh, 10, refresh.getHeight() * 0.9f);
        waitFor(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // Idling one second lets the failed refresh settle before the next pull.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Store.Collection c = new Store.Collection();
        c.user_id = "1";
        c.type = "bseries";
        c.type_id = "12";
        c.add_date = "2017-07-30 08:00:00";
        ApiServer.store().collections.add(c);
        // The second pull reads normally and shows both series, the original and the one just
        // added.
        MeTestSupport.drag(refresh, 10, refresh.getHeight() * 0.9f);
        waitFor(() -> rows(series) == 2);
    }

    @Test
    public void loggedOutGetsTheServersWordAndNoServerShowsTheErrorView() {
        // Logged out, the server's own message is shown as a toast and the articles list stays
        // empty.
        MyCollectionsActivity screen = openCollections();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list(screen, "文章")));

        // With the server stopped, the tab shows its error view and a network toast instead of
        // rows.
        ApiServer.stop();
        screen = openCollections();
        ListView articles = list(screen, "文章");
        View error = ((View) articles.getParent().getParent()).findViewById(R.id.neterror_refresh);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
