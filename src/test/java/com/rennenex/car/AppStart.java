/*
 * Drives the app's first start and a following normal start under Robolectric against ApiServer,
 * which starts once for the class and stops after it. follow waits for the activity a screen
 * starts, checks its class and builds it. toMain covers the welcome-to-main hand-off that both
 * starts share. show idles the main looper, prints the visible texts and writes a PNG of the
 * window under target/start, numbered by the static counter shot that the whole run shares.
 */
package com.rennenex.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.guide.GuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as Android runs it, against the stand-in server, in one JVM. It launches
 * WelcomeActivity from the launcher, follows the first start (guide, welcome, main) and then a
 * normal start (welcome with the splash ad, main with the home feed), prints what each screen
 * shows and saves a screenshot of each under target/start/. Run it alone: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Pre-incremented in show, so files are numbered from 01 in the order screens are shown across
     * both starts.
     */
    private static int shot;

    @BeforeClass
    public static void server() throws IOException {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void firstStartThenNormalStart() throws IOException {
        // Grants permissions and a device id before any activity is built, because the welcome
        // screen reads them as it starts.
        AppTestSupport.phone();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The launcher intent comes from the manifest, so the test starts the activity the
        // manifest marks as launcher.
        assertNotNull("the manifest names a launcher", launcher);

        System.out.println("== First start");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        GuideActivity guide = follow(welcome, GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp);
        // Visits every guide page by index. Setting the page without animation and idling lets
        // each page lay out before its screenshot.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            show("guide page " + (page + 1), guide);
        }
        // Tapping next on the guide must open WelcomeActivity again, which then hands on to main
        // like a normal start.
        guide.findViewById(R.id.btn_next).performClick();
        toMain(follow(guide, WelcomeActivity.class));

        System.out.println("== Normal start");
        // The second launch builds a fresh WelcomeActivity from the same intent. It is expected to
        // skip the guide and go straight to main.
        toMain(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get());
    }

    private static void toMain(WelcomeActivity welcome) throws IOException {
        SimpleDraweeView ad = welcome.findViewById(R.id.image_view);
        // Waits until the ad image has loaded or the welcome screen has already started another
        // activity, so a start without an ad does not time out.
        AppTestSupport.idleUntil(() -> ad.getHierarchy().hasImage() || shadowOf(welcome).peekNextStartedActivity() != null);
        show("welcome", welcome);
        // Advances the looper clock three seconds so delayed posts of the welcome screen run
        // before follow looks for the next activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = follow(welcome, MainActivity.class);
        // Waits until more than 15 visible texts are shown before the main screen's screenshot is
        // taken.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(main.getWindow().getDecorView()).size() > 15);
        show("main", main);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        // Waits up to ten seconds, via idleUntil, for any started activity. It then consumes that
        // intent and fails if its class is not the expected one.
        AppTestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private static void show(String name, Activity activity) throws IOException {
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("-- " + activity.getClass().getSimpleName() + " (" + name + "): "
                + AppTestSupport.texts(decor));
        // The bitmap takes the decor view's laid-out size, so show must run after layout, which
        // the idle above triggers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // Spaces in the name become dashes. For example, the third shot named "guide page 3" is
        // saved as 03-guide-page-3.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }
}
