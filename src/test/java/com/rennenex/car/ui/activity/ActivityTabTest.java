/*
 * Exercises the activity list tab of MainActivity against ApiServer: paging by dragging up at the
 * list's end, pull-to-refresh, opening an entry in WebADActivity, retrying a failed page, and
 * sharing an entry through the main screen's popup. The tests reach the tab through tab and
 * openTab: the first selects it and waits for its fragment view, the second waits for rows to be
 * drawn.
 */
package com.rennenex.car.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.ClubWebSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.view.BGARefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 活动 tab: the activity list (pull, load more, a tap opens the activity page) and an
 * activity's share button.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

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
        ClubWebSupport.device();
    }

    private static View tab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.main_tab_rbt_route1)).performClick();
        // The fragment tagged activity builds its view after the click, so the view is awaited
        // before it is read.
        ClubWebSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("activity").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("activity").getView();
    }

    private static ListView openTab(MainActivity main) {
        ListView list = tab(main).findViewById(R.id.listview);
        // Rows are drawn only after the first page arrives, and getChildAt calls below need at
        // least one.
        ClubWebSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void browseActivitiesAndOpenOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        ListView list = openTab(main);
        // newest first, ten a page; a drag at the end brings the rest, and a short page is the last
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("七月试驾有礼：预约试驾赢加油卡", AppTestSupport.texts(list.getChildAt(0)).get(0));
        // Ten rows, then a drag at the end, give 11, so the second page held a single row.
        ClubWebSupport.dragUpAtEnd(tab.findViewById(R.id.refreshLayout), list);
        ClubWebSupport.waitFor(() -> list.getAdapter().getCount() == 11);
        ClubWebSupport.dragUpAtEnd(tab.findViewById(R.id.refreshLayout), list);
        // An always-true condition just lets pending work run, so a further page, if one were
        // loaded, would show in the count below.
        ClubWebSupport.waitFor(() -> true);
        assertEquals(11, list.getAdapter().getCount());

        // a pull reads the first page again
        ApiServer.store().activity("1").title = "八月试驾有礼";
        ((BGARefreshLayout) tab.findViewById(R.id.refreshLayout)).beginRefreshing();
        // Scrolling to the top makes child 0 the first row again, which the title check reads.
        list.setSelection(0);
        // The count falls back to 10 because the refreshed first page replaces both loaded pages.
        ClubWebSupport.waitFor(() -> list.getAdapter().getCount() == 10 && list.getFirstVisiblePosition() == 0
                && "八月试驾有礼".equals(AppTestSupport.texts(list.getChildAt(0)).get(0)));

        // a tap opens the activity's page
        list.getChildAt(1).performClick();
        // The tap on child 1, the second activity, queued WebADActivity titled 活动详情 on activity
        // 2's page.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebADActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("活动详情", next.getStringExtra("title"));
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class, next).setup().get();
        View web = page.findViewById(R.id.my_webview);
        ClubWebSupport.waitFor(() -> "http://m.autoportal.example/app/active_2.html".equals(ClubWebSupport.loaded(web)));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View refresh = tab(main).findViewById(R.id.refreshLayout);
        ListView list = openTab(main);
        // The server is down only for this drag; the finally block restarts it even when the toast
        // wait fails.
        ApiServer.stop();
        try {
            ClubWebSupport.dragUpAtEnd(refresh, list);
            ClubWebSupport.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.start();
        }
        // Reaching 11 rows shows the retry loaded page two again rather than skipping past it.
        ClubWebSupport.dragUpAtEnd(refresh, list);
        ClubWebSupport.waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void shareAnActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openTab(main);
        list.getChildAt(0).findViewById(R.id.btn_share).performClick();
        // The share button opens main.popupWindow, owned by the main screen rather than the tab.
        assertTrue(main.popupWindow.isShowing());
        main.popupWindow.getContentView().findViewById(R.id.app_share_wx).performClick();
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // ShareAction records its last share: the first activity's title, its date span as text,
        // its page and its image.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals(ApiServer.store().activity("1").title, ShareAction.lastTitle);
        assertEquals("2017.07.01-2017.07.31", ShareAction.lastText);
        assertEquals("http://m.autoportal.example/app/active_1.html", ShareAction.lastUrl);
        assertEquals("http://api.autoportal.example/static/img/active_1.png", ShareAction.lastImage);
    }
}
