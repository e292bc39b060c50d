/*
 * Checks, under Robolectric, the brand list that the 选车 tab fills from ApiServer's store. Each
 * test adds brands to the store, opens the list through openBrands, flattens its rows with shown
 * and compares them with the expected order. One test also touches the letter bar and checks which
 * brand ends up at the top of the list.
 */
package com.rennenex.car.ui.choosecar.signcar;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.model.SortModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.choosecar.signcar.util.SideBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand list of the car chooser: brands sorted A-Z by the pinyin of their names, and the
 * letter bar jumping to a letter's first brand.
 */
@RunWith(RobolectricTestRunner.class)
public class SignCarSortTest {

    /**
     * One server serves every test in the class; stopServer stops it after the last test.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @After
    public void tearDown() {
        ApiServer.start();
    }

    /** A normal start, then the brand list of the 选车 tab once it is filled. */
    private static MainActivity openBrands() {
        MainActivity main = AppTestSupport.normalStart();
        // The route tab button switches to the tab that holds the brand list, and idling the main
        // looper lets the switch's queued work run before the list is looked up.
        main.findViewById(R.id.main_tab_rbt_route).performClick();
        shadowOf(getMainLooper()).idle();
        ListView brands = main.findViewById(R.id.country_lvcountry);
        // Waits for more than one item; once a ListView has header views its adapter's count
        // includes them, which is why shown starts at getHeaderViewsCount.
        AppTestSupport.idleUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
        return main;
    }

    /** Each brand below the list's headers as "initial name". */
    private static List<String> shown(ListView brands) {
        List<String> shown = new ArrayList<>();
        // Starting past the header rows makes item 0 of the result the first brand, so every
        // getItem here can be cast to SortModel.
        for (int i = brands.getHeaderViewsCount(); i < brands.getAdapter().getCount(); i++) {
            SortModel brand = (SortModel) brands.getAdapter().getItem(i);
            shown.add(brand.getInitial() + " " + brand.getSignname());
        }
        return shown;
    }

    @Test
    public void brandsAreSortedByPinyinAndTheLetterBarJumpsToThem() {
        AppTestSupport.newProcess();
        AppTestSupport.phone();
        ApiServer.store().brands.add(brand(9, "长安", "C"));
        ApiServer.store().brands.add(brand(10, "长城", "C"));
        ApiServer.store().brands.add(brand(11, "Jeep", "J"));
        MainActivity main = openBrands();
        ListView brands = main.findViewById(R.id.country_lvcountry);
        List<String> shown = shown(brands);
        // The three added brands join the store's own: 长安 and 长城, both under C, stay in the order
        // they were added (ids 9 then 10), and Jeep, a Latin name, lands under J after 吉利汽车.
        assertEquals(Arrays.asList("A 奥迪", "B 宝马", "B 本田", "B 比亚迪", "C 长安", "C 长城", "D 大众", "F 丰田",
                "H 哈弗", "J 吉利汽车", "J Jeep"), shown);

        // a finger on the bar's "C" brings 长安, the first C brand, to the top of the list
        SideBar bar = main.findViewById(R.id.sidrbar);
        // Half way down the third letter slot: with slot height h = height / LETTERS.length, y =
        // 2.5h. For example, a 520 px bar with 26 letters gives h = 20 and y = 50, inside the
        // third slot (40 to 60).
        float y = bar.getHeight() * 2.5f / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single touch on that one letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs the queued main-looper work so the list has moved before its first visible position
        // is read.
        shadowOf(getMainLooper()).idle();
        // getFirstVisiblePosition and getItem both count header rows, so the position indexes
        // straight into the adapter.
        assertEquals("长安", ((SortModel) brands.getAdapter().getItem(brands.getFirstVisiblePosition())).getSignname());
    }

    @Test
    public void brandsOfTheSameInitialKeepTheServersOrder() {
        AppTestSupport.newProcess();
        AppTestSupport.phone();
        // names that begin with a digit go under "#"
        ApiServer.store().brands.add(brand(9, "1号汽车", "#"));
        ApiServer.store().brands.add(brand(10, "2号汽车", "#"));
        List<String> shown = shown(openBrands().findViewById(R.id.country_lvcountry));
        // The # group comes after every letter group, and its two brands keep the order in which
        // they were added.
        assertEquals(Arrays.asList("A 奥迪", "B 宝马", "B 本田", "B 比亚迪", "D 大众", "F 丰田", "H 哈弗", "J 吉利汽车",
                "# 1号汽车", "# 2号汽车"), shown);
    }

    /**
     * Only id, signname and initial are set; every other Store.Brand field keeps its default.
     */
    private static Store.Brand brand(int id, String name, String initial) {
        Store.Brand b = new Store.Brand();
        b.id = id;
        b.signname = name;
        b.initial = initial;
        return b;
    }
}
