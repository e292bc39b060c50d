/*
 * Drives the launch screen with the launcher's own intent and reads which screen it opens next
 * from the activity shadows. ApiServer is started once for the class. The first start goes to
 * GuideActivity. guideSeen plays that first start and the guide, so the next WelcomeActivity is a
 * normal start: it talks to the server, shows or skips the ad, and later opens MainActivity.
 */
package com.rennenex.car.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.BuildConfig;
import com.rennenex.car.ClubWebSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.util.CacheUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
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
        // The package manager resolves the manifest's launcher entry, so the screen gets the same
        // launch intent a tap on the home screen would give it.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    @Test
    public void firstStartShowsTheGuideThenWelcomeAgain() {
        // On a first start the screen hands over to the guide within setup() and finishes itself,
        // so the next started intent is already queued here.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp);
        // The guide has four pages; its button shows on the last one, index 3, and stays hidden on
        // page 2.
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.btn_next);
        pager.setCurrentItem(2);
        assertFalse(button.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Leaving the guide goes back through WelcomeActivity, not straight to the main screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void normalStartRegistersTheDeviceShowsTheAdAndOpensMain() {
        // the guide was seen for this version
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Drops the intents queued by these two starts, so getNextStartedActivity below only sees
        // what the third start opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        // Three asynchronous results are all awaited: the BaseActivity.IsGetVersion flag, an image
        // in the ad view, and a non-empty user_id in the driverInfo preferences.
        AppTestSupport.idleUntil(() -> BaseActivity.IsGetVersion && ((SimpleDraweeView) welcome.findViewById(R.id.image_view)).getHierarchy().hasImage()
                && !welcome.getSharedPreferences("driverInfo", Context.MODE_PRIVATE).getString("user_id", "").isEmpty());
        assertEquals(AppTestSupport.DEVICE_ID, welcome.getSharedPreferences("driverInfo", Context.MODE_PRIVATE).getString("device_id", ""));
        // While the ad shows, nothing has been started yet.
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
        // Advancing the main looper clock by 3 s runs the delayed hand-over; without it the next
        // started activity would stay null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** The first start, its guide seen: the next start is a normal one. */
    private static void guideSeen() {
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void aCachedAdStillOpensItsPageWhenTheServerSendsNoAd() {
        // After guideSeen, this start and the next are normal ones, with the Store's guide
        // pointing at story 3.
        guideSeen();
        Store.Guide guide = ApiServer.store().guide;
        guide.type = "story";
        guide.ref = "3";
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        AppTestSupport.idleUntil(() -> CacheUtil.GetWelcomeGuideModel() != null);

        AtomicBoolean answered = new AtomicBoolean();
        // Marks when the Constants.GET_WELCOME_GUIDE request has finished, so the click below
        // comes only after the empty answer has reached the screen.
        HttpUtils.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().equals(Constants.GET_WELCOME_GUIDE)) {
                answered.set(true);
            }
        });
        // The next answer for other/guidepage comes back empty, once; the start below is the one
        // that gets it.
        ApiServer.EMPTY_ONCE.add("other/guidepage");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        SimpleDraweeView ad = welcome.findViewById(R.id.image_view);
        AppTestSupport.idleUntil(() -> ad.getHierarchy().hasImage() && answered.get());
        ad.performClick();
        Intent detail = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The cached model still decides the target: story ref 3 opens ArticledDetailActivity on
        // Store.storyUrl("3").
        assertEquals(Store.storyUrl("3"), detail.getStringExtra("url"));
    }

    @Test
    public void withNoAdCachedOrSentMainOpensAfterTheWait() {
        guideSeen();
        ApiServer.EMPTY_ONCE.add("other/guidepage");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        // Waits until any activity start is queued, instead of advancing the clock by a set
        // amount.
        ClubWebSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aRegisteredPhoneWithoutThePhonePermissionIsAskedForItAgain() {
        guideSeen();
        // A stored user_id and device_id make the phone count as registered.
        RuntimeEnvironment.getApplication().getSharedPreferences("driverInfo", Context.MODE_PRIVATE).edit()
                .putString("user_id", "9").putString("device_id", AppTestSupport.DEVICE_ID).commit();
        // the user took the phone permission back in the settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is withdrawn both for the app and in the TelephonyManager shadow.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        // Both permissions are asked for again in one request, storage first and phone state
        // second.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
    }
}
