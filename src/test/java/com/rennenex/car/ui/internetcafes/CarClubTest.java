/*
 * Robolectric tests cover several screens: the club tab of MainActivity, the column grid in
 * NavigationActivity, a column's story list in NetCarShowActivity and the article screen. All run
 * against a stub API server that stays up for the whole class. Each test builds activities and
 * taps views. It then polls with ClubWebSupport.waitFor until the screen or the server's Store
 * reaches the expected state, and reads likes and collections back from the Store. The helpers
 * build on each other: clubTab clicks the tab and waits for the "netcafe" fragment's view, cards
 * waits further for the pager's tagged page, and rows waits until the list's first row carries a
 * given id. Static flags on BaseActivity and NetCarShowActivity are class-level state, so setUp
 * sets them to false before every test.
 */
package com.rennenex.car.ui.internetcafes;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.ClubWebSupport;
import com.rennenex.car.R;
import com.rennenex.car.adaper.NetCafeAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.util.CacheUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 车友会 tab: story cards, the column grid, a column's story list, and likes and collections
 * made on cards, rows and in the article a row opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CarClubTest {

    /**
     * The server is started once for the class; tests that stop it call ApiServer.start again in
     * their finally blocks so later tests find it running.
     */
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
        // The static flags below are not reset by building new activities, so each test clears
        // them here rather than relying on whatever an earlier test left.
        ClubWebSupport.device();
        // welcomeFetchesVersions waits for this flag to turn true, so it must start false.
        BaseActivity.IsGetVersion = false;
        NetCarShowActivity.IScollect = false;
        NetCarShowActivity.ISprise = false;
    }

    private static Intent started() {
        // Each call consumes one recorded start from the application's shadow, so successive calls
        // return successive intents and a second call for the same start would find nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View clubTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.main_tab_rbt_nearby)).performClick();
        ClubWebSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("netcafe").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("netcafe").getView();
    }

    /** The card tab once the server's cards are on screen. */
    private static ViewPager cards(MainActivity main) {
        ViewPager pager = clubTab(main).findViewById(R.id.vp_pager);
        // Waiting for the page tagged "106" as well as the adapter ensures the pages exist and
        // carry their story ids as tags, so callers can find a card with findViewWithTag.
        ClubWebSupport.waitFor(() -> pager.getAdapter() != null && pager.findViewWithTag("106") != null);
        return pager;
    }

    private static Store store() {
        return ApiServer.store();
    }

    /** The list screen opened with the intent given, once the server's rows replaced any cached ones. */
    private static ListView rows(NetCarShowActivity list, String firstId) {
        ListView lv = list.findViewById(R.id.data);
        // Checking the first row's id, not just a non-empty list, stops cached rows from an
        // earlier read from passing the wait; column "1", for example, waits until row 0 is "101".
        ClubWebSupport.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0
                && firstId.equals(item(lv, 0).getId()));
        return lv;
    }

    private static NetShowModel.WKData item(ListView lv, int i) {
        // Reads the adapter's backing list directly, so model changes are visible even before the
        // row views are redrawn.
        return ((NetCafeAdapter) lv.getAdapter()).GetAll().get(i);
    }

    private static List<String> ids(ListView lv) {
        List<String> out = new ArrayList<>();
        for (NetShowModel.WKData d : ((NetCafeAdapter) lv.getAdapter()).GetAll()) {
            out.add(d.getId());
        }
        return out;
    }

    private static NetCarShowActivity column(String id) {
        // Opens one column's story list with the same extras the column grid sends, lastTag and
        // page 1, and runs setup so the first load begins.
        return Robolectric.buildActivity(NetCarShowActivity.class,
                new Intent().putExtra("lastTag", id).putExtra("page", 1)).setup().get();
    }

    @Test
    public void browseTheCardsCachedFirstOpenOneAndReload() {
        try {
            // no network and nothing cached: the error panel; the reload button loads the cards
            ApiServer.stop();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View tab = clubTab(main);
            ClubWebSupport.waitFor(() -> tab.findViewById(R.id.neterror_timeout).getVisibility() == View.VISIBLE);
            // the server is back (it lost the device's session, which it then takes as none)
            System.setProperty("stub.599", "false");
            ApiServer.start();
            tab.findViewById(R.id.btn_reload).performClick();
            ViewPager pager = cards(main);
            // Six cards are served, and the title view shows the current card's story.
            assertEquals(6, pager.getAdapter().getCount());
            assertEquals(View.GONE, tab.findViewById(R.id.neterror_timeout).getVisibility());
            assertEquals("周末带娃去郊野公园露营", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());

            // a card opens its article; its view count goes up when the user is back
            View card = pager.findViewWithTag("103");
            // The same text view is read before and after the click; the new count is polled
            // because it is set after the user returns, not during the click.
            assertEquals("610", ((TextView) card.findViewById(R.id.tv_prise)).getText().toString());
            card.performClick();
            Intent article = started();
            assertEquals(ArticledDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("http://m.carnews.example/app/story_103.html", article.getStringExtra("url"));
            assertEquals("车友会七月自驾千岛湖活动招募", article.getStringExtra("title"));
            ClubWebSupport.waitFor(() -> "611".equals(((TextView) card.findViewById(R.id.tv_prise)).getText().toString()));

            // the next start shows the cached cards even without the network
            ApiServer.stop();
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager cached = cards(again);
            assertEquals(6, cached.getAdapter().getCount());
            assertEquals(View.GONE, clubTab(again).findViewById(R.id.neterror_timeout).getVisibility());
        } finally {
            // Restores the server and the property even when an assertion failed, since the next
            // test expects a running server.
            System.clearProperty("stub.599");
            ApiServer.start();
        }
    }

    @Test
    public void aClubWithoutStoriesShowsNoCards() {
        try {
            // Stories are changed in the shared Store before MainActivity is built, so the first
            // load already sees no story in any column.
            for (Store.Story s : store().stories) {
                s.column_id = "";
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = clubTab(main).findViewById(R.id.vp_pager);
            // Only the adapter is awaited, because with no cards no tagged page will ever appear.
            ClubWebSupport.waitFor(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void collectAStoryFromItsCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = cards(main);
        // Tapped while logged out, the collect icon starts LoginActivity and the Store stays
        // unchanged.
        View icon = pager.findViewWithTag("102").findViewById(R.id.ck_collect);
        icon.performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(store().collected(ClubWebSupport.USER_ID, "story", "102"));

        // After logging in, the same icon on the same card sends the collect.
        ClubWebSupport.login();
        icon.performClick();
        ClubWebSupport.waitFor(() -> store().collected(ClubWebSupport.USER_ID, "story", "102"));

        // the next read of the cards says so
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        clubTab(again);
        // A fresh MainActivity re-reads the cards, and index 1 of the cached card list must now
        // carry "yes".
        ClubWebSupport.waitFor(() -> "yes".equals(CacheUtil.GetNetShowModel().getData().getWkdata().get(1).getCollection()));

        // a second tap takes it out again
        icon.performClick();
        ClubWebSupport.waitFor(() -> !store().collected(ClubWebSupport.USER_ID, "story", "102"));
    }

    @Test
    public void browseTheColumnsCachedByTheirVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clubTab(main).findViewById(R.id.title_more).performClick();
        Intent open = started();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, open).setup().get();
        GridView grid = nav.findViewById(R.id.gridview);
        // Four children are expected, one per column in the Store.
        ClubWebSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        assertEquals("[自驾游]", AppTestSupport.texts(grid.getChildAt(0)).toString());

        // a column opens its story list on page 1
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent list = shadowOf(nav).getNextStartedActivity();
        assertEquals(NetCarShowActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("lastTag"));
        assertEquals(1, list.getIntExtra("page", 0));
        assertTrue(nav.isFinishing());

        // with the content versions known, the cache serves while its version is the server's
        store().wk_columns.get(0).columns = "自驾出游";
        welcomeFetchesVersions();
        GridView cached = Robolectric.buildActivity(NavigationActivity.class).setup().get().findViewById(R.id.gridview);
        ClubWebSupport.waitFor(() -> cached.getChildCount() == 4);
        assertEquals("[自驾游]", AppTestSupport.texts(cached.getChildAt(0)).toString());

        // Once navigationVersion differs from the cached one, the next grid reloads from the
        // server and shows the new name.
        store().data_versions.put("navigationVersion", "2");
        welcomeFetchesVersions();
        GridView fresh = Robolectric.buildActivity(NavigationActivity.class).setup().get().findViewById(R.id.gridview);
        ClubWebSupport.waitFor(() -> fresh.getChildCount() == 4);
        assertEquals("[自驾出游]", AppTestSupport.texts(fresh.getChildAt(0)).toString());
    }

    /** A start of the app (guide already seen) fetches the content versions. */
    private static void welcomeFetchesVersions() {
        // The launcher intent makes WelcomeActivity run as a normal app start.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This first Welcome start and the GuideActivity run after it come first, so the second
        // Welcome start proceeds as with the guide already seen.
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Cleared after the first start so the wait below only passes once the second start has
        // fetched the versions.
        BaseActivity.IsGetVersion = false;
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        ClubWebSupport.waitFor(() -> BaseActivity.IsGetVersion);
    }

    @Test
    public void browseAColumnsStoryListAndTheListPastTheLastCard() {
        NetCarShowActivity list = column("1");
        ListView lv = rows(list, "101");
        // Page 1 of column "1" holds six rows. The first drag at the end loads one more, 113. A
        // second drag finds nothing, shows the all-loaded toast and leaves seven rows.
        assertEquals("[101, 105, 109, 110, 111, 112]", ids(lv).toString());
        ClubWebSupport.dragUpAtEnd(list.findViewById(R.id.refreshLayout), lv);
        ClubWebSupport.waitFor(() -> lv.getAdapter().getCount() == 7);
        assertEquals("113", item(lv, 6).getId());
        ClubWebSupport.dragUpAtEnd(list.findViewById(R.id.refreshLayout), lv);
        ClubWebSupport.waitFor(() -> "数据已经全部加载！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, lv.getAdapter().getCount());

        // a row opens its article, marked as opened from the club list
        lv.getChildAt(lv.getChildCount() - 1).performClick();
        Intent article = started();
        assertEquals(ArticledDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://m.carnews.example/app/story_113.html", article.getStringExtra("url"));
        assertTrue(article.getBooleanExtra("isnetcafeshow", false));

        // dragging past the last card opens the list of all columns after the cards
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = cards(main);
        // Item 5 is the sixth and last card; dragging it left by 100 pixels pushes past the end,
        // which is what opens the full list.
        pager.setCurrentItem(5, false);
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        // peek leaves the start recorded, so started() below can still take it.
        ClubWebSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent all = started();
        assertEquals(NetCarShowActivity.class.getName(), all.getComponent().getClassName());
        NetCarShowActivity rest = Robolectric.buildActivity(NetCarShowActivity.class, all).setup().get();
        // The full list starts at "107", not at any column's first story.
        ListView restRows = rows(rest, "107");
        assertEquals("[107, 108, 109, 110, 111, 112]", ids(restRows).toString());

        // a pull reads the first page again
        store().story("107").title = "车友会公益洗车日";
        ((com.rennenex.car.view.BGARefreshLayout) rest.findViewById(R.id.refreshLayout)).beginRefreshing();
        ClubWebSupport.waitFor(() -> "车友会公益洗车日".equals(item(restRows, 0).getTitle()));
    }

    @Test
    public void likeAStoryInTheListOncePerRow() {
        NetCarShowActivity list = column("3");
        ListView lv = rows(list, "103");
        TextView like = lv.getChildAt(0).findViewById(R.id.tv_prise);
        assertEquals("15", like.getText().toString());
        // The count rises on screen at once and reaches the server afterwards. A second tap on the
        // same row must change neither the text nor the Store, which stays at 16.
        like.performClick();
        assertEquals("16", like.getText().toString());
        ClubWebSupport.waitFor(() -> store().story("103").like_count == 16);
        like.performClick();
        // The condition is already true, and the assertions after it check that the second tap
        // changed nothing.
        ClubWebSupport.waitFor(() -> true);
        assertEquals("16", like.getText().toString());
        assertEquals(16, store().story("103").like_count);

        // the next read shows the like
        NetCarShowActivity again = column("3");
        ListView next = rows(again, "103");
        // A new list screen reads the row again and must show the like as "yes" with the count 16.
        ClubWebSupport.waitFor(() -> "yes".equals(item(next, 0).getIslike()));
        assertEquals("16", item(next, 0).getIslike_count());
    }

    @Test
    public void collectAStoryInTheList() {
        NetCarShowActivity list = column("4");
        ListView lv = rows(list, "104");
        // Tapped while logged out, the row's collect icon starts LoginActivity instead of
        // collecting.
        lv.getChildAt(0).findViewById(R.id.ck_collect).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        ClubWebSupport.login();
        lv.getChildAt(0).findViewById(R.id.ck_collect).performClick();
        // The adapter's item itself is updated, not only the icon.
        ClubWebSupport.waitFor(() -> "yes".equals(item(lv, 0).getCollection()));
        assertTrue(store().collected(ClubWebSupport.USER_ID, "story", "104"));

        NetCarShowActivity again = column("4");
        ListView next = rows(again, "104");
        ClubWebSupport.waitFor(() -> "yes".equals(item(next, 0).getCollection()));
    }

    @Test
    public void aLikeAndACollectInTheArticleShowInTheListRowOnReturn() {
        // The user logs in first so the article's like and collect buttons act instead of asking
        // to log in.
        ClubWebSupport.login();
        ActivityController<NetCarShowActivity> controller = Robolectric.buildActivity(NetCarShowActivity.class,
                new Intent().putExtra("lastTag", "2").putExtra("page", 1)).setup();
        ListView lv = rows(controller.get(), "102");
        assertEquals("no", item(lv, 0).getIslike());
        lv.getChildAt(0).performClick();
        // Pausing and stopping the list stands for leaving it for the article; restart and resume
        // below stand for coming back.
        controller.pause().stop();

        // started() returns the intent the row click produced.
        ArticledDetailActivity article = Robolectric.buildActivity(ArticledDetailActivity.class, started()).setup().get();
        View web = article.findViewById(R.id.my_webview);
        ClubWebSupport.articleLoads(web, "102");
        article.findViewById(R.id.btn_prise).performClick();
        article.findViewById(R.id.img_collection).performClick();
        // Both tags become "100" once the like and the collect are done, so the poll waits for
        // both.
        ClubWebSupport.waitFor(() -> "100".equals(article.findViewById(R.id.btn_prise).getTag())
                && "100".equals(article.findViewById(R.id.img_collection).getTag()));
        // The story's like count goes from 10 to 11.
        assertEquals(11, store().story("102").like_count);
        assertTrue(store().collected(ClubWebSupport.USER_ID, "story", "102"));

        // The adapter's item carries the like, the count and the collection as soon as the list
        // resumes; redrawing the row is polled separately.
        controller.restart().resume();
        assertEquals("yes", item(lv, 0).getIslike());
        assertEquals("11", item(lv, 0).getIslike_count());
        assertEquals("yes", item(lv, 0).getCollection());
        // the row is drawn again with them
        ClubWebSupport.waitFor(() -> "11".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_prise)).getText().toString()));
    }
}
