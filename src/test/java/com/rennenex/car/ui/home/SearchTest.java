/*
 * Drives HomeSearchActivity against the stub ApiServer: typing a keyword and tapping 搜索 fills
 * three result tabs, each a fragment with its own ListView, refresh layout and empty view, and the
 * tests check the rows against the server's store. The helpers find a tab's fragment by its class
 * in the activity's fragment manager, idle the main looper until a tab shows an exact row count,
 * and read started intents one at a time. The server runs for the whole class while each test
 * builds new activities; faults put on index/search make the server fail until the test removes
 * them.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.model.SearchBseriesModel;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.model.SearchVideoModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.common.WebVideoActivity;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home tab's search button: the three result tabs (articles with their filter,
 * videos, car series), the hot words, the history and an empty keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() {
        // One server serves every test in the class; stopServer stops it after the last one.
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        // Applied before each test, so every activity here, including MainActivity in the first
        // test, is built under the same device setup.
        AppTestSupport.phone();
    }

    /** HomeSearchActivity as HomeFragment's search button starts it. */
    private static HomeSearchActivity open() {
        // FLAG_ACTIVITY_NEW_TASK is set since the intent is built from the application, not an
        // activity; setup() takes the activity through resume.
        return Robolectric.buildActivity(HomeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
    }

    /** Types the keyword and taps 搜索. */
    private static void search(HomeSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
        // Runs the click's posted work; the answers themselves are awaited by results.
        shadowOf(getMainLooper()).idle();
    }

    /** The result list of tab i (0 资讯, 1 视频, 2 车系) once it shows the answer for the keyword. */
    private static ListView results(HomeSearchActivity activity, int tab, int count) {
        // An exact count keeps a stale answer for an earlier keyword or page from ending the wait;
        // for count 0 the tab's rl_nodata must also be visible, since an empty adapter alone looks
        // the same before the answer.
        AppTestSupport.idleUntil(() -> {
            ListView list = list(activity, tab);
            return list != null && list.getAdapter().getCount() == count
                    && (count > 0 || tabView(activity, tab, R.id.rl_nodata).getVisibility() == View.VISIBLE);
        });
        // Looked up again, as the list inside the lambda is local to it.
        return list(activity, tab);
    }

    private static Fragment fragment(HomeSearchActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab 0 is SearchInfoFragment, tab 1 SearchVideoFragment and any other number
            // SearchBseriesFragment; the first match is returned, or null before the tabs exist.
            if (tab == 0 ? f instanceof SearchInfoFragment : tab == 1 ? f instanceof SearchVideoFragment : f instanceof SearchBseriesFragment) {
                return f;
            }
        }
        return null;
    }

    private static View tabView(HomeSearchActivity activity, int tab, int id) {
        Fragment f = fragment(activity, tab);
        // Null while the tab's fragment is missing or has no view, which results treats as not
        // ready and anEmptyKeywordOnlyPrompts expects.
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    private static ListView list(HomeSearchActivity activity, int tab) {
        return (ListView) tabView(activity, tab, R.id.mlistview);
    }

    /** Opens the article tab's filter popup and picks a row (pop_item1 全部, 2 资讯, 3 行情). */
    private static void pickFilter(HomeSearchActivity activity, int item) {
        tabView(activity, 0, R.id.ll_saixuan).performClick();
        // Robolectric keeps the latest PopupWindow the app showed, so the row is clicked in the
        // popup the tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    private static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A freshly made row view is passed rather than an on-screen child, so rows out of view
        // can be tapped too; the listener gets the adapter's position and id.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static List<String> storyTitles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's model objects rather than the screen, so every loaded row
            // counts, even those scrolled away.
            out.add(((SearchStoryModel.Story) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** The server's stories whose title holds the keyword (story_type: null for all), newest first. */
    private static List<String> serverStories(String keyword, String storyType) {
        List<Store.Story> found = new ArrayList<>();
        for (Store.Story s : ApiServer.store().stories) {
            // Matches the whole keyword with contains, so it mirrors the server only for one-word
            // keywords.
            if (s.title.contains(keyword) && (storyType == null || storyType.equals(s.story_type))) {
                found.add(s);
            }
        }
        // story_date strings compared b against a, newest first.
        found.sort((a, b) -> b.story_date.compareTo(a.story_date));
        List<String> out = new ArrayList<>();
        for (Store.Story s : found) {
            out.add(s.title);
        }
        return out;
    }

    private static Intent next(HomeSearchActivity activity) {
        // Each call hands out the next started intent once and removes it; null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchArticlesFromTheHomeTabAndOpenOne() {
        // setUp has already applied the phone setup that openMain would add.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rl_img is the home tab's search button; its intent is used to build the activity, so the
        // test covers what the intent carries.
        main.findViewById(R.id.rl_img).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), started.getComponent().getClassName());
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class, started).setup().get();

        search(activity, "本田");
        List<String> expected = serverStories("本田", null);
        // Guards the store: two stories about 本田, so the tap on position 1 below has a row.
        assertEquals(2, expected.size());
        ListView list = results(activity, 0, expected.size());
        assertEquals(expected, storyTitles(list));

        tap(list, 1);
        Intent article = next(activity);
        assertEquals(ArticledDetailActivity.class.getName(), article.getComponent().getClassName());
        // Position 1 opens with its own title and the adapter row's url, which must end in .html.
        assertEquals(expected.get(1), article.getStringExtra("title"));
        assertEquals(((SearchStoryModel.Story) list.getAdapter().getItem(1)).getUrl(), article.getStringExtra("url"));
        assertTrue(article.getStringExtra("url").endsWith(".html"));
    }

    @Test
    public void articleFilterAsksForMarketOrNewsOnly() {
        HomeSearchActivity activity = open();
        search(activity, "本田");
        results(activity, 0, 2);

        // pop_item3 sets the label to 行情 and asks again; the test compares with the server's
        // stories of story_type "65".
        pickFilter(activity, R.id.pop_item3);
        assertEquals("行情", ((TextView) tabView(activity, 0, R.id.tv_saixuan)).getText().toString());
        List<String> market = serverStories("本田", "65");
        assertEquals(1, market.size());
        assertEquals(market, storyTitles(results(activity, 0, 1)));

        // no 资讯 about 本田: the empty view names the keyword
        pickFilter(activity, R.id.pop_item2);
        // No rows and rl_nodata shown; tv_nodata holds the keyword in curly quotes with a space on
        // each side.
        results(activity, 0, 0);
        assertEquals(" “本田” ", ((TextView) tabView(activity, 0, R.id.tv_nodata)).getText().toString());
    }

    @Test
    public void searchVideosAndOpenOne() {
        HomeSearchActivity activity = open();
        search(activity, "途观");
        List<Store.Video> expected = new ArrayList<>();
        for (Store.Video v : ApiServer.store().videos) {
            if (v.title.contains("途观")) expected.add(v);
        }
        // Exactly one store video matches, so row 0 is the only row.
        assertEquals(1, expected.size());
        ListView list = results(activity, 1, 1);
        SearchVideoModel.DataBean.VedioBean shown = (SearchVideoModel.DataBean.VedioBean) list.getAdapter().getItem(0);
        assertEquals(expected.get(0).title, shown.getTitle());

        tap(list, 0);
        Intent video = next(activity);
        assertEquals(WebVideoActivity.class.getName(), video.getComponent().getClassName());
        // videoid is checked against the store's id and url against the shown bean, tying the row
        // to the server's record.
        assertEquals(expected.get(0).id, video.getStringExtra("videoid"));
        assertEquals(shown.getUrl(), video.getStringExtra("url"));
        assertTrue(video.getBooleanExtra("canshare", false));
    }

    @Test
    public void searchCarSeriesAndOpenOne() {
        HomeSearchActivity activity = open();
        search(activity, "奥迪");
        List<String> expected = new ArrayList<>();
        for (Store.Bseries b : ApiServer.store().bseries) {
            if (b.name.contains("奥迪")) expected.add(b.name);
        }
        assertEquals(2, expected.size());
        ListView list = results(activity, 2, 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((SearchBseriesModel.DataBean.BseriesBean) list.getAdapter().getItem(i)).getShowname());
        }
        // Compared as sets: only which two series are shown is checked, not their order; the tap
        // below uses whatever row 0 is.
        assertEquals(new HashSet<>(expected), new HashSet<>(shown));

        tap(list, 0);
        Intent series = next(activity);
        assertEquals(InqueryCarActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(shown.get(0), series.getStringExtra("title"));
        assertEquals(((SearchBseriesModel.DataBean.BseriesBean) list.getAdapter().getItem(0)).getUrl(), series.getStringExtra("url"));
    }

    @Test
    public void aKeywordOfTwoWordsFindsWhatHoldsBoth() {
        HomeSearchActivity activity = open();
        search(activity, "奥迪 A4L");
        // A keyword with a space finds only items holding both words: one story, one video and one
        // series, each on its own tab; no toast means no error was shown.
        assertEquals(Arrays.asList("全新奥迪A4L正式上市 售价29.98万起"), storyTitles(results(activity, 0, 1)));
        assertEquals("全新奥迪A4L静态体验", ((SearchVideoModel.DataBean.VedioBean) results(activity, 1, 1).getAdapter().getItem(0)).getTitle());
        assertEquals("奥迪A4L", ((SearchBseriesModel.DataBean.BseriesBean) results(activity, 2, 1).getAdapter().getItem(0)).getShowname());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingShowsTheMatchingSeriesAndArticles() {
        HomeSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search)).setText("奥迪");
        // Typing alone, with no tap on 搜索, must show the tips; the clock moves 300 ms first to
        // pass any delay after typing, then the wait covers the answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.ll_search_tip).getVisibility() == View.VISIBLE);
        ListView series = activity.findViewById(R.id.lv_search_bseries);
        ListView stories = activity.findViewById(R.id.lv_search_story);
        assertEquals(2, series.getAdapter().getCount());
        // Every story holding 奥迪, newest first; as the series order is not fixed, the tapped title
        // only has to be one of the two.
        assertEquals(serverStories("奥迪", null), storyTitles(stories));

        tap(series, 1);
        Intent page = next(activity);
        assertEquals(InqueryCarActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(Arrays.asList("奥迪A4L", "奥迪Q5").contains(page.getStringExtra("title")));
        tap(stories, 0);
        assertEquals(ArticledDetailActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void hotWordsSearchAndTheHistoryKeepsKeywordsNewestFirst() {
        HomeSearchActivity activity = open();
        GridView hot = activity.findViewById(R.id.gv_search_hot);
        // The grid has an adapter only once the hot words have come; each word is the first text
        // of its cell.
        AppTestSupport.idleUntil(() -> hot.getAdapter() != null);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            words.add(AppTestSupport.texts(hot.getAdapter().getView(i, null, hot)).get(0));
        }
        assertEquals(ApiServer.store().tag_hot, words);
        // The grid lists the store's tag_hot in order, and with no history yet tv_no_host is
        // shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_host).getVisibility());

        // a hot word fills the box and searches
        hot.getAdapter().getView(1, null, hot).performClick();
        // Cell 1 is 奥迪A4L: the tap fills the box and searches at once.
        shadowOf(getMainLooper()).idle();
        assertEquals("奥迪A4L", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        assertEquals(serverStories("奥迪A4L", null), storyTitles(results(activity, 0, 1)));

        // Two more searches leave 奥迪A4L newest and 本田 before it; 奥迪A4L, searched twice, must be
        // listed only once.
        search(activity, "本田");
        results(activity, 0, 2);
        search(activity, "奥迪A4L");
        results(activity, 0, 1);

        // the history, newest first without repeats, also on the next visit
        activity.findViewById(R.id.iv_search_clear).performClick();
        // Clearing the box brings back the history panel.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_host).getVisibility());
        // A new activity lists the history kept by the first one, so the history outlives the
        // screen.
        HomeSearchActivity again = open();
        ListView history = again.findViewById(R.id.lv_search_host);
        assertEquals(Arrays.asList("奥迪A4L", "本田"), items(history));
        // Searching 本田 from the history moves it to the top, so the same list now starts with 本田.
        tap(history, 1);
        assertEquals(serverStories("本田", null), storyTitles(results(again, 0, 2)));
        assertEquals(Arrays.asList("本田", "奥迪A4L"), items(history));

        again.findViewById(R.id.tv_clear_host).performClick();
        // tv_clear_host empties the list with no idle between, and tv_no_host shows again.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_host).getVisibility());
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf of each item, so entries are compared by their text.
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void anEmptyKeywordOnlyPrompts() {
        HomeSearchActivity activity = open();
        // Only spaces count as empty: a prompt toast, the result area stays hidden and no article
        // tab fragment exists.
        search(activity, "   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_result).getVisibility());
        assertEquals(null, list(activity, 0));
    }

    @Test
    public void aNewKeywordOrFilterStartsFromTheFirstPage() {
        HomeSearchActivity activity = open();
        List<String> all = serverStories("车", null);
        // more than the first page of 10
        assertTrue(all.size() > 10);
        search(activity, "车");
        // The first answer holds 10 rows; dragging at the end loads the rest, checked by waiting
        // for the full count.
        scrollToTheEnd(activity, results(activity, 0, 10));
        assertEquals(all, storyTitles(results(activity, 0, all.size())));

        // A new keyword replaces the rows with its first page instead of adding to them.
        search(activity, "本田");
        assertEquals(serverStories("本田", null), storyTitles(results(activity, 0, 2)));

        search(activity, "车");
        scrollToTheEnd(activity, results(activity, 0, 10));
        results(activity, 0, all.size());
        // With every 车 story loaded, pop_item2 must restart at the first page: exactly the three
        // stories of story_type "2285", not rows added to the full list.
        pickFilter(activity, R.id.pop_item2);
        List<String> news = serverStories("车", "2285");
        assertEquals(3, news.size());
        assertEquals(news, storyTitles(results(activity, 0, 3)));
    }

    @Test
    public void aReplyThatFailsClosesTheSpinnerAndTheSamePageIsAskedAgain() {
        HomeSearchActivity activity = open();
        // an answer that does not parse: each tab's spinner closes, and a pull asks again
        ApiServer.faults.put("index/search", "数据库连接失败");
        List<String> answers = HomeNewsSupport.watchAnswers();
        search(activity, "奥迪");
        AppTestSupport.idleUntil(() -> answered(answers, "奥迪") == 3);
        // The two seconds let delayed work after the failures run before the fault is removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ApiServer.faults.remove("index/search");
        for (int tab = 0; tab < 3; tab++) {
            // Each tab is pulled on its own refresh layout, so every tab must ask again after its
            // failure.
            HomeNewsSupport.pullDown(tabView(activity, tab, R.id.refreshLayout), 200);
        }
        // Then the tabs show 奥迪's results: one story, one video and two series.
        assertEquals(serverStories("奥迪", null), storyTitles(results(activity, 0, 1)));
        results(activity, 1, 1);
        results(activity, 2, 2);

        // an error answer to the next page: the footer closes, and the same page comes next
        List<String> all = serverStories("车", null);
        search(activity, "车");
        // All three tabs have answered 车 before the fault is set, so it hits only the next page.
        AppTestSupport.idleUntil(() -> answered(answers, "车") == 3);
        ListView list = results(activity, 0, 10);
        ApiServer.faults.put("index/search", ApiServer.err(500, "服务器繁忙"));
        scrollToTheEnd(activity, list);
        // The fourth answer is the failed next page; the toast shows 未知错误 with the status 500
        // rather than the server's message.
        AppTestSupport.idleUntil(() -> answered(answers, "车") == 4);
        assertEquals("未知错误500", ShadowToast.getTextOfLatestToast());
        ApiServer.faults.remove("index/search");
        // The same drag with the fault removed must bring every remaining story: the failed page
        // is asked again, not skipped.
        scrollToTheEnd(activity, list);
        assertEquals(all, storyTitles(results(activity, 0, all.size())));
    }

    /** How many answers to a search for this keyword have come. */
    private static long answered(List<String> answers, String keyword) {
        synchronized (answers) {
            // Uri.encode turns 车, 奥迪 and spaces into percent escapes as they appear in the
            // address; iterating a synchronizedList needs the caller to hold its lock, hence the
            // block.
            return answers.stream().filter(url -> url.contains("keyword=" + Uri.encode(keyword))).count();
        }
    }

    @Test
    public void resultTabsRebuiltBySystemSearchTheirKeywordAgain() {
        ActivityController<HomeSearchActivity> controller = Robolectric.buildActivity(HomeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        search(controller.get(), "奥迪");
        results(controller.get(), 2, 2);
        // the screen and its tabs are made anew (e.g. the phone is turned), then the user searches
        controller.recreate();
        HomeSearchActivity again = controller.get();
        search(again, "奥迪");
        assertEquals(serverStories("奥迪", null), storyTitles(results(again, 0, 1)));
        results(again, 1, 1);
        results(again, 2, 2);
    }

    /** The user scrolls the result list to its end and drags on: the next page is asked for. */
    private static void scrollToTheEnd(HomeSearchActivity activity, ListView list) {
        // Selects the last row so the list is at its end, then drags up on tab 0's refresh layout
        // from 80% of its height to a quarter of that, 20%, 50 ms apart; tab 0 is used whatever
        // list is passed.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idle();
        View layout = tabView(activity, 0, R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        // No idle after the drag: callers wait through results or answered.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y / 4, 0));
    }
}
