/*
 * Robolectric tests of MainActivity against the stub ApiServer: the update offer and its download
 * through AppVersionActivity, pushed items chosen by the "type" extra, the five bottom tabs and
 * their fragments, the double Back exit and the search tip. setUp() puts MainActivity.isOpen back
 * to false, because a pushed item is opened only while it is false. Where answers come from
 * network threads, waitReal() lets wall-clock time pass while the main looper keeps running.
 */
package com.rennenex.car.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.activity.AcivityFragment;
import com.rennenex.car.ui.choosecar.ChoosecarFragment;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.HomeFragment;
import com.rennenex.car.ui.internetcafes.NetCafeFragment;
import com.rennenex.car.ui.me.MeFragment;
import com.rennenex.car.ui.me.set.AppVersionActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity: the update offer and its download, pushed content in its extras, the five tabs,
 * Back twice to leave and the search tip.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        // Every MainActivity built here calls this server.
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        AppTestSupport.phone();
        // Left set by a Main built in an earlier test, it would stop pushed items from opening.
        MainActivity.isOpen = false;
    }

    private static MainActivity main(Intent intent) {
        // Built and run through setup, so the activity is resumed when returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent mainIntent() {
        // An explicit intent with no extras; tests add "type" and "url" for pushed items.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Runs the main looper for about ms of real time, while the network threads answer. */
    private static void waitReal(long ms) {
        // Deadline from the wall clock, e.g. ms 1500 ends the wait once 1.5 s of real time has
        // passed.
        long end = System.currentTimeMillis() + ms;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        Store.AppVersion version = ApiServer.store().app_version;
        // With the server at 210 no offer appears within 1.5 s, while 211 below does bring one:
        // 210 is not treated as newer.
        version.version = 210;
        MainActivity main = main(mainIntent());
        waitReal(1500);
        assertNull(shadowOf(main).getNextStartedActivity());

        version.version = 211;
        main = main(mainIntent());
        // Effectively final copy for the lambda, since main is assigned again.
        MainActivity m = main;
        // peek leaves the intent queued, so the next line can still take it.
        AppTestSupport.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(AppVersionActivity.class.getName(), offer.getComponent().getClassName());

        AppVersionActivity screen = Robolectric.buildActivity(AppVersionActivity.class, offer).setup().get();
        // Every note line the server sent must appear as text under ll_text.
        List<String> shown = AppTestSupport.texts(screen.findViewById(R.id.ll_text));
        assertTrue(shown.containsAll(version.text));
        // The update button enqueues exactly one download and saves its id under "id" in the
        // "myappid" preferences (-1 if absent).
        screen.findViewById(R.id.btn_update).performClick();
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        long id = screen.getSharedPreferences("myappid", Context.MODE_PRIVATE).getLong("id", -1);
        DownloadManager.Request request = sdm.getRequest(id);
        assertEquals(version.download, shadowOf(request).getUri().toString());
        // The file name carries the offered version: 211 gives infoagency211.apk in the public
        // Downloads folder.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/infoagency211.apk"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushedLiveAndVideoOpenWithTheirUrl() {
        // "yizhibo" opens the live screen and "youku" the video screen, each with the pushed URL.
        MainActivity main = main(mainIntent().putExtra("type", "yizhibo").putExtra("url", Store.page("live", "1")));
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(WebLiveShowActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(Store.page("live", "1"), live.getStringExtra("url"));

        // The first Main set isOpen, so it is cleared before the next push.
        MainActivity.isOpen = false;
        main = main(mainIntent().putExtra("type", "youku").putExtra("url", Store.videoUrl("2")));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(WebVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(Store.videoUrl("2"), video.getStringExtra("url"));

        // once per process
        main = main(mainIntent().putExtra("type", "news").putExtra("url", Store.storyUrl("1")));
        // isOpen was not cleared this time, so the news push opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theFiveTabsSwitch() {
        MainActivity main = main(mainIntent());
        // Three lists in step: the i-th tab button, its fragment tag and its fragment class.
        List<Integer> tabs = Arrays.asList(R.id.main_tab_rbt_home, R.id.main_tab_rbt_nearby, R.id.main_tab_rbt_route,
                R.id.main_tab_rbt_route1, R.id.main_tab_rbt_my);
        List<String> tags = Arrays.asList("home", "netcafe", "choosecar", "activity", "me");
        List<Class<?>> types = Arrays.<Class<?>>asList(HomeFragment.class, NetCafeFragment.class, ChoosecarFragment.class,
                AcivityFragment.class, MeFragment.class);
        // Kept to check below that returning to Home reuses this same fragment.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        for (int i = 0; i < tabs.size(); i++) {
            main.findViewById(tabs.get(i)).performClick();
            // Lets the fragment transaction posted by the click run before the fragments are read.
            shadowOf(getMainLooper()).idle();
            // Only tabs up to i are checked; after the third click, home and netcafe must exist
            // and be hidden while choosecar is visible.
            for (int j = 0; j <= i; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags.get(j));
                assertTrue(types.get(j).isInstance(f));
                // The tag is the failure message, naming the tab that broke.
                assertEquals(tags.get(j), j == i, f.isVisible());
            }
        }
        main.findViewById(R.id.main_tab_rbt_home).performClick();
        shadowOf(getMainLooper()).idle();
        // The same Home instance comes back, not a new one.
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag("home"));
        assertTrue(home.isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("me").isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = main(mainIntent());
        // One key-down event reused for each press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // after 2 s the first press no longer counts
        waitReal(2300);
        // Cleared so the check below sees a toast from the next press, not the first one.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press inside 2 s closes the screen and sets MobclickAgent.processKilled.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(MobclickAgent.processKilled);
    }

    @Test
    public void theSearchTipIsDismissed() {
        MainActivity main = main(mainIntent());
        LinearLayout tip = main.findViewById(R.id.main_guid_search_ll);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.main_search_guide_i_know).performClick();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
