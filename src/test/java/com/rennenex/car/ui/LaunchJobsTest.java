/*
 * Robolectric tests of the start-up work around WelcomeActivity, run against the stub ApiServer
 * whose Store the tests edit to steer its answers. Each test first calls guideSeen() so the start
 * does not turn to the guide, then starts the welcome screen from the launcher intent. It then
 * checks which activity was started, what landed in shared preferences ("driverInfo", "session",
 * "appguide") and static flags on BaseActivity. setUp() clears those statics before each test,
 * since the screens set them. startWithAd() keeps its controllers, newest first, so a test can
 * destroy a screen it is done with.
 */
package com.rennenex.car.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.BuildConfig;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.model.VersionModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.common.WebViewNormalActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.util.FileUtils;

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
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start around WelcomeActivity (its two plain paths are in WelcomeActivityTest): the splash
 * ad's skip button and taps, the device registration when the device changed or a permission is
 * refused, the kept login, the content versions, the guide after an update and pushed content.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test's screens talk to it.
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        // Static flags the screens set themselves are put back to false, so each test starts from
        // the same values.
        AppTestSupport.phone();
        BaseActivity.IS_USER_LOGIN = false;
        BaseActivity.IsGetVersion = false;
        MainActivity.isOpen = false;
    }

    private static Application app() {
        // The Robolectric application, used as the context for preferences and the package
        // manager.
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        // Private preference files by name; the tests read and seed "driverInfo", "session",
        // "appguide" and "IsPromessLogin".
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Intent launcher() {
        // The intent a launcher tap sends, so WelcomeActivity gets the same action and category as
        // at a real start.
        return app().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    /** The first start's guide was read for this version. */
    private static void guideSeen() {
        // One welcome start and one guide screen, after which a later start goes to the splash
        // instead of the guide.
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Drops the intents these two starts queued, so started() later sees only what the test
        // itself triggers.
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * Welcome screens from startWithAd(), newest at index 0; eachAdTypeOpensItsPageAndAPictureNone
     * destroys them through these controllers.
     */
    private final List<ActivityController<WelcomeActivity>> controllers = new ArrayList<>();

    /** A normal start, until the splash ad shows. */
    private WelcomeActivity startWithAd(Intent intent) {
        // Inserted at 0, so get(0) is always the screen just built.
        controllers.add(0, Robolectric.buildActivity(WelcomeActivity.class, intent).setup());
        WelcomeActivity welcome = controllers.get(0).get();
        SimpleDraweeView ad = welcome.findViewById(R.id.image_view);
        // the server's answer (cached when it comes) replaces an ad cached by an earlier start
        String type = ApiServer.store().guide.type;
        AppTestSupport.idleUntil(() -> ad.getHierarchy().hasImage() && CacheUtil.GetWelcomeGuideModel() != null
                && type.equals(CacheUtil.GetWelcomeGuideModel().getData().getType()));
        return welcome;
    }

    private static String started(WelcomeActivity welcome) {
        // getNextStartedActivity removes the intent from the queue, so two calls in a row return
        // the two latest starts in turn; null when none is queued.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void skipButtonEntersAtOnceAndAnAdTapOpensItsPage() {
        guideSeen();
        WelcomeActivity welcome = startWithAd(launcher());
        // The skip button starts Main at once and closes the splash, with no wait for its timer.
        welcome.findViewById(R.id.welcome_pass).performClick();
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());

        // Editing the store's guide changes the ad the server sends on the next start, so the
        // second startWithAd() waits for the "story" ad.
        Store.Guide guide = ApiServer.store().guide;
        guide.type = "story";
        guide.ref = "3";
        welcome = startWithAd(launcher());
        welcome.findViewById(R.id.image_view).performClick();
        // the latest first: the article over Main
        Intent detail = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The article URL comes from the ref, here Store.storyUrl("3").
        assertEquals(Store.storyUrl("3"), detail.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void eachAdTypeOpensItsPageAndAPictureNone() {
        guideSeen();
        Store.Guide guide = ApiServer.store().guide;
        // Each row is ad type, ref, expected screen, title extra and url extra; e.g. "vedio" with
        // ref "2" must open WebVideoActivity titled 视频详情 with Store.videoUrl("2").
        String[][] cases = {
                {"vedio", "2", WebVideoActivity.class.getName(), "视频详情", Store.videoUrl("2")},
                {"ad", "1", WebViewNormalActivity.class.getName(), "广告详情", Store.page("ad", "1")},
                {"activity", "4", WebViewNormalActivity.class.getName(), "活动详情", Store.storyUrl("4")},
        };
        for (String[] c : cases) {
            guide.type = c[0];
            guide.ref = c[1];
            WelcomeActivity welcome = startWithAd(launcher());
            welcome.findViewById(R.id.image_view).performClick();
            Intent detail = shadowOf(welcome).getNextStartedActivity();
            assertEquals(c[2], detail.getComponent().getClassName());
            assertEquals(c[3], detail.getStringExtra("title"));
            assertEquals(c[4], detail.getStringExtra("url"));
            // Every ad tap also starts Main behind the detail screen.
            assertEquals(MainActivity.class.getName(), started(welcome));
            // finished: Android destroys it, and with it its 3 s timer
            controllers.remove(0).pause().stop().destroy();
        }

        // guide.ref stays "4" from the last row; a "figure" ad opens nothing on a tap and the
        // splash stays open.
        guide.type = "figure";
        WelcomeActivity welcome = startWithAd(launcher());
        welcome.findViewById(R.id.image_view).performClick();
        assertNull(started(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void aChangedDeviceIsRegisteredAgain() {
        guideSeen();
        // Seeds a user with a device id unlike AppTestSupport.DEVICE_ID, so this start finds a
        // changed device.
        prefs("driverInfo").edit().putString("user_id", "999").putString("device_id", "860000000000999").commit();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // Done when the saved device id becomes the test device's id.
        AppTestSupport.idleUntil(() -> AppTestSupport.DEVICE_ID.equals(prefs("driverInfo").getString("device_id", "")));

        // The new session id saved on the device must exist on the server with this device and an
        // anonymous user, and be copied with that user into the "session" preferences.
        String sid = prefs("driverInfo").getString("session_id", "");
        Store.Session session = ApiServer.store().sessions.get(sid);
        assertEquals(AppTestSupport.DEVICE_ID, session.device_id);
        assertEquals(session.user_id, prefs("driverInfo").getString("user_id", ""));
        assertTrue(ApiServer.store().user(session.user_id).anonymous);
        assertEquals(sid, prefs("session").getString("session_id", ""));
        assertEquals(session.user_id, prefs("session").getString("user_id", ""));
    }

    @Test
    public void aRefusedPermissionClosesTheApp() {
        guideSeen();
        // Both permissions denied, so the welcome screen asks for both at its start.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // One of the two denied is enough: a toast, the screen closes and no user id is saved.
        welcome.onRequestPermissionsResult(WelcomeActivity.REQUEST_CODE_ASK_CALL_PHONE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启需要的权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
        assertEquals("", prefs("driverInfo").getString("user_id", ""));
    }

    @Test
    public void aKeptLoginIsLoggedInAtTheNextStart() {
        guideSeen();
        startWithAd(launcher());
        // The first start registers a user id, but without the kept-login flag the user is not
        // logged in.
        AppTestSupport.idleUntil(() -> !prefs("driverInfo").getString("user_id", "").isEmpty());
        assertFalse(BaseActivity.IS_USER_LOGIN);

        // With promessLogin set, the next start marks the user logged in during setup itself, so
        // no idling is needed before the check.
        prefs("IsPromessLogin").edit().putBoolean("promessLogin", true).commit();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        assertTrue(BaseActivity.IS_USER_LOGIN);
    }

    @Test
    public void theContentVersionsAreKept() {
        guideSeen();
        // Only allSignVersion is changed; the other versions are checked to come through as the
        // server sends them.
        ApiServer.store().data_versions.put("allSignVersion", "7");
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        AppTestSupport.idleUntil(() -> BaseActivity.IsGetVersion);
        // Once IsGetVersion is set, the versions read from the file named by
        // BaseActivity.NewVersionModel must match the server's.
        VersionModel saved = (VersionModel) FileUtils.getObject(BaseActivity.NewVersionModel);
        assertEquals("7", saved.getData().getAllSignVersion());
        assertEquals(ApiServer.store().data_versions.get("navigationVersion"), saved.getData().getNavigationVersion());
    }

    @Test
    public void aNewAppVersionShowsTheGuideAgain() {
        guideSeen();
        // A stored guide version one below the app's, e.g. VERSION_CODE 211 stored as 210, counts
        // as an update: the guide starts and the stored value becomes the current code.
        prefs("appguide").edit().putInt("appguide", BuildConfig.VERSION_CODE - 1).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        assertEquals(GuideActivity.class.getName(), started(welcome));
        assertEquals(BuildConfig.VERSION_CODE, prefs("appguide").getInt("appguide", 0));
    }

    @Test
    public void pushedContentOpensAfterTheSplash() {
        guideSeen();
        // Pushed content comes as a "publish" bundle with type and URL.
        Bundle publish = new Bundle();
        publish.putString("type", "news");
        publish.putString("url", Store.storyUrl("5"));
        WelcomeActivity welcome = startWithAd(launcher().putExtra("publish", publish));
        // Runs the splash's 3 s timer, which then starts Main carrying the pushed content.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // Main built from that very intent opens the article; isOpen was reset in setUp, and
        // MainActivityTest shows a pushed item opens only while it is false.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Store.storyUrl("5"), detail.getStringExtra("url"));
        assertEquals("文章详情", detail.getStringExtra("title"));
    }
}
