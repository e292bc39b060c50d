/*
 * Robolectric tests of the 选车 tab's brand page: the A-Z brand list with its hot brands header and
 * letter bar, a brand's series in the right drawer, error panels and retries, caching of the brand
 * list by server version, and restoring its two child pages after recreation. openBrands builds a
 * main screen, opens the tab and waits for the first child fragment of the "choosecar" fragment to
 * show either its list or its error panel. The stub server is started once per class. tearDown
 * clears the static version flag and restarts the server, which some tests stop.
 */
package com.rennenex.car.ui.choosecar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.BuildConfig;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.SortModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.choosecar.signcar.util.SideBar;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.view.CustomDrawerLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 选车 tab's brand page (SignCarFragment): brands A-Z with the hot brands and the letter bar,
 * and a brand's series in the right drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarTest {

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
    }

    @After
    public void tearDown() {
        // IsGetVersion is static; it is reset so that the next version check starts from false.
        BaseActivity.IsGetVersion = false;
        ApiServer.start();
    }

    /** The 选车 tab of a new main screen: the brand page, once it shows its list or its error panel. */
    static View openBrands() {
        // The fragments and their views are found through the main activity, the way the user
        // reaches them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_rbt_route).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment choosecar = main.getSupportFragmentManager().findFragmentByTag("choosecar");
        View sign = choosecar.getChildFragmentManager().getFragments().get(0).getView();
        // Waits for either outcome, so both a successful load and the error panel test can use the
        // same helper.
        AppTestSupport.idleUntil(() -> sign.findViewById(R.id.neterror_timeout1).getVisibility() == View.VISIBLE
                || ((ListView) sign.findViewById(R.id.country_lvcountry)).getAdapter() != null);
        return sign;
    }

    private static List<String> brands(View sign) {
        ListView list = sign.findViewById(R.id.country_lvcountry);
        List<String> out = new ArrayList<>();
        // Starts at the header count, so the hot brands header is skipped and only brand rows are
        // read, each as "initial name".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            SortModel m = (SortModel) list.getAdapter().getItem(i);
            out.add(m.getInitial() + " " + m.getSignname());
        }
        return out;
    }

    private static View drawer(View sign) {
        return sign.findViewById(R.id.ll_right);
    }

    /** The drawer's series list once the brand has loaded: factory headers and series rows, as shown. */
    private static List<String> series(View sign) {
        ListView lv = drawer(sign).findViewById(R.id.listview);
        View loading = drawer(sign).findViewById(R.id.rl_webloading2);
        // The series are read only after the loading view is gone and the list has at least one
        // row.
        AppTestSupport.idleUntil(() -> loading.getVisibility() == View.GONE && lv.getChildCount() > 0);
        return AppTestSupport.texts(lv);
    }

    /** The screen draws its frames until the drawer has slid open (a drawer moves as it is drawn). */
    private static void openedAsDrawn(View sign) {
        // The drawer only slides as frames are drawn, so this draws the screen into an off-screen
        // bitmap every 50 ms, up to 20 times (at most 1 s), then requires the drawer to be open.
        CustomDrawerLayout drawerLayout = sign.findViewById(R.id.main_drawer_layout);
        Bitmap bitmap = Bitmap.createBitmap(sign.getWidth(), sign.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20 && !drawerLayout.isDrawerOpen(Gravity.END); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            sign.draw(new Canvas(bitmap));
        }
        assertTrue(drawerLayout.isDrawerOpen(Gravity.END));
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches the view at its horizontal centre and the given height.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void browseBrandsFromAtoZ() {
        View sign = openBrands();
        ListView list = sign.findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("A 奥迪", "B 宝马", "B 本田", "B 比亚迪", "D 大众", "F 丰田", "H 哈弗", "J 吉利汽车"),
                brands(sign));
        // the hot brands: five in the first row, the rest in the second
        ViewGroup rows = list.findViewById(R.id.car_top_ll);
        assertEquals(Arrays.asList("奥迪", "宝马", "大众", "本田", "丰田"),
                AppTestSupport.texts(rows.getChildAt(rows.getChildCount() - 2)));
        assertEquals(Arrays.asList("比亚迪"), AppTestSupport.texts(rows.getChildAt(rows.getChildCount() - 1)));

        // the letter bar: touching B shows it large and jumps to 宝马 (the header is position 0)
        SideBar bar = sign.findViewById(R.id.sidrbar);
        // With slots of height h = bar height / LETTERS.length, y = 1.5h is the middle of the
        // second slot; a 20 px slot gives y = 30, which the test expects to be B.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * (1 + 0.5f) / SideBar.LETTERS.length);
        TextView dialog = sign.findViewById(R.id.dialog);
        assertEquals("B", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Lifting the touch hides the large letter again.
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        shadowOf(getMainLooper()).idle();
        // Position 0 is the hot brands header and 奥迪 is 1, so the jump to B lands on 宝马 at 2.
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void brandListIsCachedUntilTheServerNamesANewVersion() {
        // The first open loads and caches the list at the current version.
        openBrands();
        Store.Brand brand = new Store.Brand();
        brand.id = 9;
        brand.signname = "长安";
        brand.initial = "C";
        // 长安 is added only in the store, so a page that reads the server would show it.
        ApiServer.store().brands.add(brand);
        // the same version: the cached list
        assertFalse(brands(openBrands()).contains("C 长安"));

        // the server names a new version, which the app learns at its next start
        ApiServer.store().data_versions.put("allSignVersion", "2");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        AppTestSupport.idleUntil(() -> BaseActivity.IsGetVersion);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the version change, 长安 appears in its letter's place.
        assertEquals(Arrays.asList("A 奥迪", "B 宝马", "B 本田", "B 比亚迪", "C 长安", "D 大众", "F 丰田", "H 哈弗", "J 吉利汽车"),
                brands(openBrands()));
    }

    @Test
    public void seeABrandsSeriesInTheDrawer() {
        View sign = openBrands();
        ListView list = sign.findViewById(R.id.country_lvcountry);
        // 宝马, below the hot brands' header
        list.performItemClick(list.getChildAt(2), 2, 2);
        // A factory header, followed by each series' name and price range.
        assertEquals(Arrays.asList("华晨宝马", "宝马X1", "28.60-43.90万"), series(sign));
        openedAsDrawn(sign);
        assertEquals("宝马", ((TextView) sign.findViewById(R.id.ll_right_view).findViewById(R.id.title)).getText().toString());

        // the brand's ad opens its page
        assertEquals(View.VISIBLE, sign.findViewById(R.id.FF_ad1).getVisibility());
        sign.findViewById(R.id.img_advertisement_1).performClick();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebADActivity.class.getName(), ad.getComponent().getClassName());
        // The ad opens the web page with the title extra "is_ad" and the ad's page url.
        assertEquals("is_ad", ad.getStringExtra("title"));
        assertEquals(Store.page("ad", "brand2"), ad.getStringExtra("url"));

        // a series opens its page
        ListView lv = drawer(sign).findViewById(R.id.listview);
        ((ViewGroup) lv.getChildAt(0).findViewById(R.id.container)).getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InqueryCarActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("宝马X1", page.getStringExtra("title"));
        assertEquals(Store.bseriesUrl("12"), page.getStringExtra("url"));

        // a hot brand without an ad: its series, factory by factory, and no ad left from 宝马
        ViewGroup rows = list.findViewById(R.id.car_top_ll);
        ((ViewGroup) rows.getChildAt(rows.getChildCount() - 2)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("上汽大众", "途观L", "22.38-35.98万", "一汽-大众", "高尔夫", "12.99-22.59万"), series(sign));
        // 大众 has no ad, and the ad area is hidden rather than still showing 宝马's.
        assertEquals(View.GONE, sign.findViewById(R.id.FF_ad1).getVisibility());
    }

    @Test
    public void errorPanelsRetryTheBrandListAndTheSameBrand() {
        ApiServer.stop();
        // With the server down, the brand page shows its error panel instead of the list.
        View sign = openBrands();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.neterror_timeout1).getVisibility());
        ApiServer.start();
        sign.findViewById(R.id.btn_reload1).performClick();
        ListView list = sign.findViewById(R.id.country_lvcountry);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.GONE, sign.findViewById(R.id.neterror_timeout1).getVisibility());
        // After the retry the panel is gone and all 8 brands are listed.
        assertEquals(8, brands(sign).size());

        // the drawer's retry reloads the brand that failed
        ApiServer.stop();
        // Position 1 is 奥迪; with the server down, its drawer shows its own error panel.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View panel = drawer(sign).findViewById(R.id.neterror_timeout);
        AppTestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        ApiServer.start();
        drawer(sign).findViewById(R.id.btn_reload).performClick();
        // The drawer's retry loads 奥迪's series again, not another brand's.
        assertEquals(Arrays.asList("一汽-大众奥迪", "奥迪A4L", "29.98-48.98万", "奥迪Q5", "38.34-58.78万"), series(sign));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aTapBesideTheHotBrandsTitleOpensNoBrand() {
        View sign = openBrands();
        ListView list = sign.findViewById(R.id.country_lvcountry);
        View header = list.getChildAt(0);
        View title = header.findViewById(R.id.tv_title);
        // The y coordinate is relative to the list: the header's top, plus the title's top within
        // it, plus half the title's height.
        float y = header.getTop() + title.getTop() + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, list.getWidth() / 2f, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // A tap on the hot brands title must not open the drawer, even after 500 ms.
        assertFalse(((CustomDrawerLayout) sign.findViewById(R.id.main_drawer_layout)).isDrawerOpen(Gravity.END));
    }

    /** The brand and filter pages of the 选车 tab, and whether each is shown. */
    private static String pages(ActivityController<MainActivity> main) {
        Fragment choosecar = main.get().getSupportFragmentManager().findFragmentByTag("choosecar");
        List<String> out = new ArrayList<>();
        for (Fragment page : choosecar.getChildFragmentManager().getFragments()) {
            // Lists every child fragment in order with its visibility, so a duplicate page after
            // recreation would show in the string.
            out.add(page.getClass().getSimpleName() + (page.isHidden() ? " hidden" : " shown"));
        }
        return out.toString();
    }

    @Test
    public void aRecreatedScreenKeepsOneBrandPageAndOneFilterPage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_rbt_route).performClick();
        shadowOf(getMainLooper()).idle();
        main.get().getSupportFragmentManager().findFragmentByTag("choosecar").getView()
                .findViewById(R.id.car_rgroup_tiaojian).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[SignCarFragment hidden, FilterCarFragment shown]", pages(main));

        // e.g. the phone is turned: the pages come back from the saved state
        main.recreate();
        shadowOf(getMainLooper()).idle();
        main.get().findViewById(R.id.main_tab_rbt_route).performClick();
        shadowOf(getMainLooper()).idle();
        View choosecar = main.get().getSupportFragmentManager().findFragmentByTag("choosecar").getView();
        // the same two pages, the filter page still the only one shown
        assertEquals("[SignCarFragment hidden, FilterCarFragment shown]", pages(main));
        // The two tab buttons switch which page is shown, and each switch keeps exactly one of the
        // two shown.
        choosecar.findViewById(R.id.car_rgroup_pingpai).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[SignCarFragment shown, FilterCarFragment hidden]", pages(main));
        choosecar.findViewById(R.id.car_rgroup_tiaojian).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[SignCarFragment hidden, FilterCarFragment shown]", pages(main));
    }
}
