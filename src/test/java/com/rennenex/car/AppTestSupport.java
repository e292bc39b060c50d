package com.rennenex.car;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.ui.home.HomeTopFragment1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives the app and Robolectric does not (the user's "allow", a device id), and the
 * waiting for answers of the stand-in server.
 */
public final class AppTestSupport {
    public static final String DEVICE_ID = "860000000000001";

    private AppTestSupport() {
    }

    /** The user allows the phone and storage permissions; the phone has a device id. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /** Runs the main looper until cond holds (the network threads answer meanwhile), 10 s at most. */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The app's state that lives as long as its process, cleared as a new process starts with it.
     * Robolectric gives each test a new application and new files but keeps static fields, so a
     * flag set by an earlier test class (version read, logged in, home feed loaded) would speak
     * of files and a server that are gone.
     */
    public static void newProcess() {
        BaseActivity.IsGetVersion = false;
        BaseActivity.IS_USER_LOGIN = false;
        ReflectionHelpers.setStaticField(HomeTopFragment1.class, "is_load", false);
    }

    /**
     * A normal start (the guide seen at the first start): the welcome screen registers the phone,
     * shows its ad and hands on to the main screen, which is returned.
     */
    public static MainActivity normalStart() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        long deadline = System.currentTimeMillis() + 15000;
        while (shadowOf(welcome).peekNextStartedActivity() == null
                || !MainActivity.class.getName().equals(shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName())) {
            if (System.currentTimeMillis() > deadline) {
                fail("the welcome screen did not open the main screen");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
