package com.rennenex.car.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of every article and comment test: a phone whose app has registered its device, the
 * screens opened as the app opens them, and a clean slate afterwards (the EventBus and the login
 * flag are static, so they outlive a test).
 */
final class ArticleTestSupport {
    static final String PHONE = "13800000001";
    static final String PASSWORD = "123456";

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private ArticleTestSupport() {
    }

    /** The phone as the app leaves it after its start: permissions, device registered, logged out. */
    static void startApp() {
        BaseActivity.IS_USER_LOGIN = false;
        EventBus.getDefault().removeAllStickyEvents();
        AppTestSupport.phone();
        HttpUtils.GetInfo();
        AppTestSupport.idleUntil(() -> !BaseApplication.mContext.getSharedPreferences("driverInfo", Context.MODE_PRIVATE)
                .getString("user_id", "").isEmpty());
    }

    /** Destroys the screens the test opened, so that they leave the EventBus. */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPEN.clear();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /** Opens the screen that from started (its next started activity), which must be screen. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Logs in on LoginActivity as the user would. */
    static void logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(BaseApplication.mContext, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(() -> BaseActivity.IS_USER_LOGIN);
    }

    static void logIn() {
        logIn(PHONE, PASSWORD);
    }

    static Store store() {
        return ApiServer.store();
    }

    /** The intent a feed row sends for a story. */
    static Intent feedTap(String storyId) {
        Store.Story story = store().story(storyId);
        return new Intent(BaseApplication.mContext, ArticledDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .putExtra("title", story.title)
                .putExtra("url", Store.storyUrl(storyId));
    }

    /** The article as a feed tap opens it, its page loaded and its header given by the page. */
    static ArticledDetailActivity openArticle(String storyId) {
        ArticledDetailActivity a = open(ArticledDetailActivity.class, feedTap(storyId));
        new ArticlePage(a).open();
        return a;
    }

    /** The article opened, its like, collect and comment state come (collect and share are then enabled). */
    static ArticledDetailActivity loaded(String storyId) {
        ArticledDetailActivity a = openArticle(storyId);
        AppTestSupport.idleUntil(() -> a.findViewById(R.id.img_collection).getAlpha() == 1.0f);
        return a;
    }

    /** The article's comment count bubble opens the list, which loads. */
    static CommentListActivity comments(ArticledDetailActivity article) {
        article.findViewById(R.id.fl_commetn_count).performClick();
        CommentListActivity list = follow(article, CommentListActivity.class);
        AppTestSupport.idleUntil(() -> rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    /** The list of a comment screen. */
    static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    /** The text of a TextView on the screen. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets a few frames pass, so that lists lay out their rows and delayed posts run. */
    static void frames(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list row whose tv_comment shows text, scrolled into view, or null. */
    static View row(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            frames(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_comment);
                if (t != null && t.getText().toString().equals(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The comment box a screen opened (PublishPopWin builds it 30 ms after it is asked). */
    static PopupWindow commentBox() {
        frames(400);
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(box.isShowing() && box.getContentView().findViewById(R.id.edt_comment) != null);
        return box;
    }

    /** Types text into the comment box and taps 发表. */
    static void publish(PopupWindow box, String text) {
        ((EditText) box.getContentView().findViewById(R.id.edt_comment)).setText(text);
        box.getContentView().findViewById(R.id.tv_publish).performClick();
    }
}
