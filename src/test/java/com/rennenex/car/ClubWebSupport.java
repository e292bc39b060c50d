package com.rennenex.car;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.ui.login.LoginActivity;
import com.umeng.socialize.ShareAction;

import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the car-club, activity, web-page and share tests share: a registered device, a signed-in
 * account, waiting while the main looper's clock runs (the lists swap their rows after a delay),
 * the page a web view was told to load, and the bridge messages a page would send.
 */
public final class ClubWebSupport {
    /** A seeded account of the stand-in server (data.json). */
    public static final String PHONE = "13800000001";
    public static final String USER_ID = "1";

    private ClubWebSupport() {
    }

    /** The phone's part, the device registered with the server, no one signed in, no share yet. */
    public static void device() {
        AppTestSupport.phone();
        BaseActivity.IS_USER_LOGIN = false;
        ShareAction.lastPlatform = null;
        ShareAction.lastTitle = null;
        ShareAction.lastText = null;
        ShareAction.lastUrl = null;
        ShareAction.lastImage = null;
        HttpUtils.GetInfo();
        AppTestSupport.idleUntil(() -> !BaseApplication.mContext.getSharedPreferences("driverInfo", Context.MODE_PRIVATE)
                .getString("user_id", "").isEmpty());
    }

    /** Signs in on the login screen as the user does. */
    public static void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(() -> BaseActivity.IS_USER_LOGIN && login.isFinishing());
    }

    /** Runs the main looper, its clock 100 ms further each step, until cond holds (10 s of real time at most). */
    public static void waitFor(BooleanSupplier cond) {
        AppTestSupport.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** The user scrolls the list to its end and drags it further up, which asks the refresh layout for the next page. */
    public static void dragUpAtEnd(View refreshLayout, ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 500, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    /** The android.webkit.WebView inside the X5 stand-in. */
    public static WebView inner(View x5) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    /** The last url the X5 web view was told to load. */
    public static String loaded(View x5) {
        return shadowOf(inner(x5)).getLastLoadedUrl();
    }

    /** The page asks the web view's client to open url, as a link tap does; true when the app took it. */
    public static boolean open(View x5, final String url) {
        WebView w = inner(x5);
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request);
    }

    /** The page loads: no page runs under Robolectric, so the client is told what the engine would tell it. */
    public static void pageLoads(View x5) {
        WebView w = inner(x5);
        String url = shadowOf(w).getLastLoadedUrl();
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebViewClient().onLoadResource(w, url);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    /**
     * An article page of the stand-in server loads, and its script answers the screen's
     * AppSetArticledDetails call with the story's details (the answer the page's script gives).
     */
    public static void articleLoads(View x5, String storyId) {
        pageLoads(x5);
        String js = loaded(x5);
        assertTrue(js, js.contains("AppSetArticledDetails"));
        Matcher m = Pattern.compile("JAVA_CB_[0-9_]+").matcher(js);
        assertTrue(js, m.find());
        String details = "{\"data\":{\"story_id\":\"" + storyId + "\",\"ad_img\":\"\",\"ad_url\":\"\","
                + "\"author\":\"车友小王\",\"source\":\"车友会\",\"story_date\":\"2017-07-10\",\"is_private\":\"no\"}}";
        pageSends(x5, "[{\"responseId\":\"" + m.group() + "\",\"responseData\":" + quote(details) + "}]");
    }

    /** A JSON string literal holding s. */
    public static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The page's bridge sends its queue (a JSON array of messages), in the bridge's yy:// form:
     * it signals a message, the app fetches the queue, and the page returns it.
     */
    public static void pageSends(View x5, String messagesJson) {
        assertTrue(open(x5, "yy://__QUEUE_MESSAGE__/"));
        assertTrue(open(x5, "yy://return/_fetchQueue/" + URLEncoder.encode(messagesJson, StandardCharsets.UTF_8).replace("+", "%20")));
    }

    /** The page starts the app the way an intent shows it (component, extras), as the caller built it. */
    public static <T extends android.app.Activity> T follow(Intent next, Class<T> to) {
        return Robolectric.buildActivity(to, next).setup().get();
    }
}
