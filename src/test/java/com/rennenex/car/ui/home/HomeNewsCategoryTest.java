/*
 * Drives MainActivity's home tab against ApiServer, whose Store holds every story, to check three
 * things: each category tab lists its stories newest first and caches its first page in CacheUtil;
 * a category pages by ten with load-more and pull-down; and the 新车 tab browses launches month by
 * month. Before each test, openHome starts the server and a fresh process and opens the activity,
 * and every activity opened through open() goes into opened so closeApp can destroy all of them.
 * The expected lists come from the Store through storiesOf. shownTitles cuts the list's texts down
 * to story titles, so authors, dates and buttons stay out of the comparison.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.HomeOtherModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.util.CacheUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.rennenex.car.ui.home.HomeNewsSupport.homePage;
import static com.rennenex.car.ui.home.HomeNewsSupport.homeTab;
import static com.rennenex.car.ui.home.HomeNewsSupport.next;
import static com.rennenex.car.ui.home.HomeNewsSupport.pullDown;
import static com.rennenex.car.ui.home.HomeNewsSupport.toEnd;
import static com.rennenex.car.ui.home.HomeNewsSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 (a category feed: HomeotherFragment for each category title) and 16 (new-car launches
 * by month: NewCarsFragment's two tabs, NewCarModelFragment) from MainActivity's home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeNewsCategoryTest {
    /**
     * Holds every controller from open(), including the one opened after the server stops, so
     * closeApp destroys each of them and not only the first.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void openHome() {
        // The server is up before open() below, because the home tab asks for its feed as soon as
        // it shows.
        ApiServer.start();
        HomeNewsSupport.newProcess();
        main = open();
    }

    @After
    public void closeApp() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * Used both before each test and again after the server stops, so the second activity also
     * lands in opened.
     */
    private MainActivity open() {
        ActivityController<MainActivity> c = HomeNewsSupport.openMain();
        opened.add(c);
        return c.get();
    }

    /** The titles of the server's stories of a category, newest first. */
    private static List<String> storiesOf(String storyType) {
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : ApiServer.store().stories) {
            // Stories of other types are skipped, so a category with none gives an empty list.
            if (storyType.equals(s.storyType)) {
                list.add(s);
            }
        }
        // The dates are "yyyy-MM-dd HH:mm:ss" strings, so comparing them as text orders them by
        // time. The comparison is reversed to put the newest first: "2017-05-10 10:00:00" sorts
        // before "2017-05-09 10:00:00".
        list.sort((a, b) -> b.story_date.compareTo(a.story_date));
        List<String> titles = new ArrayList<>();
        for (Store.Story s : list) {
            titles.add(s.title);
        }
        return titles;
    }

    /** The story titles the list shows, top to bottom. */
    private static List<String> shownTitles(ListView list) {
        List<String> all = new ArrayList<>();
        for (Store.Story s : ApiServer.store().stories) {
            all.add(s.title);
        }
        // retainAll keeps only the texts that equal some story title, in the order the list shows
        // them. A row showing a title, an author and a date therefore adds just its title.
        List<String> shown = new ArrayList<>(AppTestSupport.texts(list));
        shown.retainAll(all);
        return shown;
    }

    private static void waitRows(ListView list, int rows) {
        // Waits for the exact count, so a list whose adapter is still null or only part-filled is
        // never compared too early.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The position of the list's row that shows this text. */
    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                // getChildAt counts only the rows on screen, so the child index is shifted by the
                // first visible position: child 2 with row 5 at the top is position 7.
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(ListView list, int position) {
        // The reverse of rowWith: the position must be on screen, or getChildAt gives null. The
        // tall screen in @Config keeps the rows used here visible.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Passes the row, its position and the adapter's id, as a real tap would, so the list's
        // item listener gets the same values.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The page of NewCarsFragment (the 新车 tab) at this position, shown. */
    private Fragment newCarPage(int position) {
        // The 新车 tab is shown first so that its fragment has a view before getView is used.
        homeTab(main, "新车");
        Fragment newCars = HomeNewsSupport.homeFragment(main, "新车");
        ((ViewPager) newCars.getView().findViewById(R.id.pager)).setCurrentItem(position, false);
        // setCurrentItem without smooth scrolling, then idling, lets the pager create the page's
        // fragment before page() looks it up.
        shadowOf(getMainLooper()).idle();
        return HomeNewsSupport.page(newCars, position);
    }

    @Test
    public void readEachCategoryFeedThenItsCacheFirst() {
        // Maps each tab title to its storyType in the Store. LinkedHashMap keeps the insertion
        // order, so the tabs are visited in a fixed order and a failed assertion names its tab.
        Map<String, String> tabs = new LinkedHashMap<>();
        tabs.put("行业", "industry");
        tabs.put("评测", "evaluation");
        tabs.put("导购", "guide");
        tabs.put("用车", "useCar");
        tabs.put("文化", "culture");
        tabs.put("游记", "travel");
        tabs.put("技术", "technology");
        tabs.put("行情", "market");
        for (Map.Entry<String, String> tab : tabs.entrySet()) {
            homeTab(main, tab.getKey());
            ListView list = homePage(main, tab.getKey()).findViewById(R.id.listview);
            List<String> expected = storiesOf(tab.getValue());
            // Waits for as many rows as the Store holds for that category, then compares the
            // titles in order.
            waitRows(list, expected.size());
            assertEquals(tab.getKey(), expected, shownTitles(list));
        }
        // 新车 holds the new-car news as its second tab
        ListView newCarNews = newCarPage(1).getView().findViewById(R.id.listview);
        // The 新车 tab's second page is a news list fed by the newCar stories.
        waitRows(newCarNews, storiesOf("newCar").size());
        assertEquals(storiesOf("newCar"), shownTitles(newCarNews));

        // Position 1 is the second-newest newCar story. Tapping it must open
        // ArticledDetailActivity with that story's title and storyUrl.
        tapRow(newCarNews, 1);
        Intent story = next(main, ArticledDetailActivity.class);
        assertEquals("国产宝马X1长轴版到店实拍 内饰细节曝光", story.getStringExtra("title"));
        assertEquals(Store.storyUrl("2"), story.getStringExtra("url"));

        // each category keeps its own first page
        Map<String, Supplier<HomeOtherModel>> caches = new LinkedHashMap<>();
        // One CacheUtil getter per storyType. Matching each cached first title against the newest
        // story of that type shows both that the right category was cached and that the server's
        // order was kept.
        caches.put("industry", CacheUtil::GetHome_fourmodel_industry);
        caches.put("evaluation", CacheUtil::Gethome_fourmodel_evaluationModel);
        caches.put("guide", CacheUtil::Gethome_fourmodel_guideModel);
        caches.put("useCar", CacheUtil::Gethome_fourmodel_useCarModel);
        caches.put("culture", CacheUtil::Gethome_fourmodel_cultureModel);
        caches.put("travel", CacheUtil::Gethome_fourmodel_travelModel);
        caches.put("technology", CacheUtil::Gethome_fourmodel_technologyModel);
        caches.put("market", CacheUtil::Gethome_fourmodel_marketModel);
        caches.put("newCar", CacheUtil::Gethome_fourmodel_newCarModel);
        for (Map.Entry<String, Supplier<HomeOtherModel>> cache : caches.entrySet()) {
            assertEquals(cache.getKey(), storiesOf(cache.getKey()).get(0), cache.getValue().get().getData().get(0).getTitle());
        }

        // without the server, the tab shows its cached page and the network error
        ApiServer.stop();
        // A second activity with the server down. Its 评测 tab must still list the cached titles,
        // and the failed request must end in NET_CONNECTION_ERROR's toast text.
        main = open();
        homeTab(main, "评测");
        ListView cached = homePage(main, "评测").findViewById(R.id.listview);
        assertEquals(storiesOf("evaluation"), shownTitles(cached));
        AppTestSupport.idleUntil(() -> NetworkErrorCode.NET_CONNECTION_ERROR.getDescription().equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullAndLoadMoreInACategory() {
        // the editors publish ten more travel stories: eleven in all, two pages
        for (int i = 1; i <= 10; i++) {
            Store.Story s = new Store.Story();
            s.id = String.valueOf(200 + i);
            s.title = "自驾游记第" + i + "站";
            s.author = "冯涛";
            s.source = "游记频道";
            // %02d pads the day, so these dates still sort as times: 2017-05-01 to 2017-05-10,
            // with ids 201 to 210.
            s.story_date = String.format("2017-05-%02d 10:00:00", i);
            s.storyType = "travel";
            ApiServer.store().stories.add(s);
        }
        // The size of answers counts the requests answered from here on, which is checked after
        // the last load-more below.
        List<String> answers = HomeNewsSupport.watchAnswers();
        homeTab(main, "游记");
        View page = homePage(main, "游记");
        ListView list = page.findViewById(R.id.listview);
        // The first page is the ten newest of the eleven travel stories.
        waitRows(list, 10);
        assertEquals(storiesOf("travel").subList(0, 10), shownTitles(list));

        View refresh = page.findViewById(R.id.refreshLayout);
        // Scrolling to the end triggers load-more. Page two holds 11 − 10 = 1 story, which makes
        // 11 rows.
        toEnd(list, refresh);
        waitRows(list, 11);
        assertEquals(storiesOf("travel"), shownTitles(list));
        // a short page was the last one: no more requests
        int asked = answers.size();
        // That page had fewer than ten stories, so another load-more must send nothing: the answer
        // count stays the same after a second.
        toEnd(list, refresh);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asked, answers.size());

        // pulling down starts again from the first page, as the server has it now
        ApiServer.store().story("10").title = "川西自驾游记：318国道七日";
        // The list goes back to the top, where a pull-down starts a refresh.
        list.setSelection(0);
        pullDown(refresh, 200);
        // The count falls from 11 to 10 because a refresh replaces the rows with page one instead
        // of adding to them. The changed title shows that the page came from the server as it is
        // now.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 10 && shownTitles(list).contains("川西自驾游记：318国道七日"));
        // The refresh also rewrote the travel cache with the new first page.
        assertEquals("川西自驾游记：318国道七日", CacheUtil.Gethome_fourmodel_travelModel().getData().get(0).getTitle());
    }

    @Test
    public void browseNewCarLaunchesByMonth() {
        // a launch of the year before, for the step across the year
        Store.Story old = new Store.Story();
        old.id = "300";
        old.title = "上汽名爵ZS正式上市 售价7.88万起";
        old.author = "李明";
        // Dated the year before, so the month list gets a second year header.
        old.story_date = "2016-12-20 10:00:00";
        old.storyType = "newCar";
        old.bseries_id = "21";
        ApiServer.store().stories.add(old);

        // Page 0 of the 新车 tab is the launches by month: a month list beside a car list.
        View page = newCarPage(0).getView();
        ListView months = page.findViewById(R.id.my_date_listview);
        ListView cars = page.findViewById(R.id.listview);
        AppTestSupport.idleUntil(() -> months.getAdapter() != null);
        // Year headers and months share one list, newest first, with each year's months after its
        // header.
        assertEquals(List.of("2017年", "7月", "6月", "5月", "2016年", "12月"), AppTestSupport.texts(months));
        // The car list starts on July. Each car row shows its title, its day and an 询底价 button.
        assertEquals(List.of("全新奥迪A4L正式上市 售价29.98万起", "7月12日", "询底价",
                "国产宝马X1长轴版到店实拍 内饰细节曝光", "7月11日", "询底价"), AppTestSupport.texts(cars));

        // a month from the side list
        tapRow(months, rowWith(months, "6月"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("比亚迪宋DM新增车型上市 补贴后售价20.98万", "6月28日", "询底价",
                "吉利博瑞GE官图发布 搭载轻混动力", "6月20日", "询底价"), AppTestSupport.texts(cars));

        // pulling up goes on to the next month in the list, across the year; pulling down goes back
        View refresh = page.findViewById(R.id.refreshLayout);
        // Load-more at the end of June moves on to 5月, the next month in the side list.
        toEnd(cars, refresh);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("长城哈弗H6运动版上市 售价9.80万起", AppTestSupport.texts(cars).get(0));
        // The next load-more steps over the 2016年 header to 12月, which holds only the 2016 story.
        toEnd(cars, refresh);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("上汽名爵ZS正式上市 售价7.88万起", "12月20日", "询底价"), AppTestSupport.texts(cars));
        // A pull-down goes back one month, from 12月 to 5月.
        pullDown(refresh, 200);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("长城哈弗H6运动版上市 售价9.80万起", AppTestSupport.texts(cars).get(0));

        // a car opens its story; its inquire button opens the series' price page
        tapRow(cars, 0);
        // Tapping row 0 in May opens that car's story.
        assertEquals(Store.storyUrl("16"), next(main, ArticledDetailActivity.class).getStringExtra("url"));
        // The 询底价 button opens InqueryCarActivity on a series price page, not on the story.
        withText(cars, "询底价").performClick();
        assertEquals(Store.bseriesUrl("18"), next(main, InqueryCarActivity.class).getStringExtra("url"));
    }
}
