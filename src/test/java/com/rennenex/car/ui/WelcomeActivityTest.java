package com.rennenex.car.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.BuildConfig;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.guide.GuideActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two start paths, with WelcomeActivity launched as the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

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

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    @Test
    public void firstStartShowsTheGuideThenWelcomeAgain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.btn_next);
        pager.setCurrentItem(2);
        assertFalse(button.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void normalStartRegistersTheDeviceShowsTheAdAndOpensMain() {
        // the guide was seen for this version
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        AppTestSupport.idleUntil(() -> BaseActivity.IsGetVersion && ((SimpleDraweeView) welcome.findViewById(R.id.image_view)).getHierarchy().hasImage()
                && !welcome.getSharedPreferences("driverInfo", Context.MODE_PRIVATE).getString("user_id", "").isEmpty());
        assertEquals(AppTestSupport.DEVICE_ID, welcome.getSharedPreferences("driverInfo", Context.MODE_PRIVATE).getString("device_id", ""));
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
