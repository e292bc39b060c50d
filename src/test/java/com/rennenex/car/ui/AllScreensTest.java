/*
 * Robolectric test that opens every activity the installed package reports, each with the extras
 * that extras() builds for its short class name, and checks that it reaches resumed. The stub
 * ApiServer runs for the whole class, because screens load from it while they are set up. Each
 * screen's problem is added to a list instead of failing at once, so one run names every broken
 * screen. The profile screen needs a logged-in user, so logIn() drives the real login screen
 * against the server first.
 */
package com.rennenex.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.BuildConfig;
import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.model.APPVersionModel;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.model.FilterCarData;
import com.rennenex.car.ui.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen the manifest declares opens with the extras its callers send and reaches resumed,
 * with no missing resource or other exception on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
    /**
     * Base URL for the article, series and model page extras below, e.g. PAGES + "story_1.html".
     */
    private static final String PAGES = "http://m.carnews.example/app/";
    /**
     * One Gson instance, used to turn JSON literals into the model objects that some screens
     * expect as Serializable extras.
     */
    private static final Gson GSON = new Gson();

    @BeforeClass
    public static void startServer() {
        // Must run before any activity is built, since the screens' network calls go to this
        // server.
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        // Both helpers run once, before the loop, so every screen is opened under the same state
        // they set up.
        AppTestSupport.newProcess();
        AppTestSupport.phone();
        // GET_ACTIVITIES is needed for info.activities to be filled; the loop walks that array in
        // manifest order.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_ACTIVITIES);
        // Collected rather than asserted at once, so a later screen is still tried after an
        // earlier one fails.
        List<String> failures = new ArrayList<>();
        for (ActivityInfo a : info.activities) {
            // Short name after the last dot, e.g. "com.rennenex.car.ui.login.LoginActivity" gives
            // "LoginActivity"; with no dot, lastIndexOf returns -1 and the whole name is kept.
            String name = a.name.substring(a.name.lastIndexOf('.') + 1);
            try {
                if (name.equals("PersonInfoActivity")) {
                    logIn();
                }
                // An explicit intent by package and full class name; the short name only picks the
                // extras.
                Intent intent = extras(name, new Intent().setClassName(BuildConfig.APPLICATION_ID, a.name));
                // setup() drives the activity through create, start and resume; asSubclass throws
                // for a class that is not an Activity, and that lands in the catch below.
                Activity activity = Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), intent)
                        .setup().get();
                // Gives tasks posted during setup, including delayed ones, 500 ms of looper time
                // to run before the state is read.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                // Read reflectively as a boolean; a screen that finished or paused itself during
                // the idle reads false here.
                boolean resumed = ReflectionHelpers.callInstanceMethod(activity, "isResumed");
                // a screen that hands on to the next one (the welcome screen) may close itself
                boolean closed = activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null;
                // Passes only when resumed and not closed; a screen that finishes after starting
                // the next one has a queued intent, so closed is false. A failure reads e.g.
                // "XActivity not resumed finishing".
                if (!resumed || closed) {
                    failures.add(name + (resumed ? "" : " not resumed") + (activity.isFinishing() ? " finishing" : ""));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                failures.add(name + ": " + e);
            }
        }
        // Comparing with an empty list puts every failed screen name into the assertion message.
        assertEquals("screens that did not open", new ArrayList<String>(), failures);
    }

    /** The profile opens only for a user who logged in. */
    private static void logIn() {
        // Fills phone and password on the real login screen and clicks the btn_register button,
        // which this test uses to submit.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_register).performClick();
        // Waits until the login screen finishes itself, which the test takes as the sign that the
        // login went through.
        AppTestSupport.idleUntil(login::isFinishing);
    }

    /** The extras the screen's callers put in. */
    private static Intent extras(String screen, Intent in) {
        // Keyed on the short class name; each case supplies the extra keys and value types that
        // screen reads, so a String put where an int is read would give the reader's default.
        switch (screen) {
            case "ArticledDetailActivity":
                return in.putExtra("title", "文章详情").putExtra("url", PAGES + "story_1.html");
            case "CommentListActivity":
                // comment_count and story_id go as Strings and isShow as a boolean.
                return in.putExtra("comment_count", "2").putExtra("story_id", "1").putExtra("isShow", false);
            case "CommentDetailActivity":
                return in.putExtra("comment_count", "1").putExtra("comment_id", "1").putExtra("user_id", "1")
                        .putExtra("story_id", "1").putExtra("likecount", "2");
            case "InqueryCarActivity":
                // Same keys as the model screen below; only the page and the iscarmodel flag
                // differ.
                return in.putExtra("title", "奥迪A4L").putExtra("url", PAGES + "bseries_10.html").putExtra("iscarmodel", false);
            case "ModelCarActivity":
                return in.putExtra("title", "奥迪A4L").putExtra("url", PAGES + "model_1001.html").putExtra("iscarmodel", true);
            case "InqueryPriceActivity":
                // The whole quote request is one JSON String extra, not a Serializable object.
                return in.putExtra("inquerydata", "{\"cspic\":\"http://api.autoportal.example/static/img/a4l.png\",\"bseries\":\"10\","
                        + "\"bseries_name\":\"奥迪A4L\",\"model\":\"1001\",\"model_name\":\"2017款 40 TFSI 进取型\","
                        + "\"jxs_id\":\"1\",\"jxs_name\":\"北京奥迪4S店\",\"jxs_address\":\"北京市朝阳区\"}");
            case "PicShowActivity":
                // Two pictures with current_index 1, so the viewer opens on the second.
                return in.putExtra("picdata", "{\"IsBigShow\":true,\"current_index\":1,\"data\":"
                        + "[{\"pic\":\"http://api.autoportal.example/static/img/one.png\"},{\"pic\":\"http://api.autoportal.example/static/img/two.png\"}]}");
            case "WebADActivity":
                return in.putExtra("title", "广告").putExtra("url", "http://m.autoportal.example/app/ad_1.html");
            case "WebVideoActivity":
                return in.putExtra("title", "视频详情").putExtra("url", "http://m.autoportal.example/app/vedio_1.html")
                        .putExtra("videoid", "1").putExtra("canshare", true);
            case "WebLiveShowActivity":
                return in.putExtra("title", "直播详情").putExtra("url", "http://m.autoportal.example/app/live_1.html")
                        .putExtra("canshare", true);
            case "WebViewNormalActivity":
                return in.putExtra("title", "新车").putExtra("url", "http://m.autoportal.example/app/newcar_1.html");
            case "VideoColumnActivity":
                return in.putExtra("title", "新车").putExtra("cid", "1");
            case "NetCarShowActivity":
                return in.putExtra("lastTag", "1").putExtra("page", 1);
            // Braces give each case its own bundle variable.
            case "FilterCarActivity": {
                Bundle bundle = new Bundle();
                // The TypeToken asks Gson for an ArrayList, so the cast to Serializable holds at
                // run time.
                bundle.putSerializable("data", (Serializable) GSON.<List<FilterCarData>>fromJson(
                        "[{\"id\":\"10\",\"name\":\"奥迪A4L\",\"pic\":\"http://api.autoportal.example/static/img/a4l.png\","
                                + "\"price_range\":\"29.98-48.98万\",\"models_num\":2,\"pv\":9800}]",
                        new TypeToken<ArrayList<FilterCarData>>() { }.getType()));
                bundle.putSerializable("datas", (Serializable) GSON.<List<CarConfigModel.Data>>fromJson(
                        "[{\"name\":\"SUV\",\"value\":\"suv\",\"parent\":\"level\"}]",
                        new TypeToken<ArrayList<CarConfigModel.Data>>() { }.getType()));
                // A price range of 10 to 50 goes with the filter results.
                bundle.putInt("minprice", 10);
                bundle.putInt("maxprice", 50);
                return in.putExtras(bundle);
            }
            case "PerfectInfoActivity":
                return in.putExtra("phone", "13800000000").putExtra("pwd", "123456").putExtra("user_id", "1");
            case "UpdateUPhoneActivity":
                return in.putExtra("source", "qq");
            case "InquirybasepriceActivity":
                return in.putExtra("title", "询底价").putExtra("url", Constants.INQUER_PRICE);
            // APPVersionModel is passed to putSerializable without a cast, so it must implement
            // Serializable; version 300 with two notes.
            case "AppVersionActivity": {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AppVersionModel", GSON.fromJson("{\"code\":1,\"data\":{\"version\":300,"
                        + "\"text\":[\"修复若干已知问题\",\"优化文章加载速度\"],"
                        + "\"download\":\"http://api.autoportal.example/static/app.apk\"}}", APPVersionModel.class));
                return in.putExtras(bundle);
            }
            // Screens with no case get the bare intent.
            default:
                return in;
        }
    }
}
