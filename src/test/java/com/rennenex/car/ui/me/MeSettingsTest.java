/*
 * Drives feedback, app rating, the settings actions and night-mode colouring from the Me tab under
 * Robolectric, against the stub API server and its store. Tests open screens by clicking Me-tab or
 * settings entries through MeTestSupport. They then check toasts, dialogs, started intents and
 * records on the server. They also read static fields on JPushInterface and ShareAction, a file in
 * the cache directory and background colours. Night mode is switched by writing a shared
 * preference before screens are built or resumed, and backgrounds are compared with resource
 * colours.
 */
package com.rennenex.car.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.me.collection.MyCollectionsActivity;
import com.rennenex.car.ui.me.news.MyNewsActivity;
import com.rennenex.car.ui.me.set.AboutActivity;
import com.rennenex.car.ui.me.set.AppVersionActivity;
import com.rennenex.car.ui.me.set.InviteFriendsActivity;
import com.rennenex.car.ui.me.set.SetActivity;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import stubserver.ApiServer;

import static com.rennenex.car.ui.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 71-78: feedback, rating, the settings screen (push, cache, version, about, invite) and
 * night mode, from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Before
    public void setUp() {
        ApiServer.start();
        AppTestSupport.phone();
        // Every test starts logged out; only the night-mode test logs in.
        BaseActivity.IS_USER_LOGIN = false;
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SetActivity openSettings() {
        return MeTestSupport.open(MeTestSupport.meTab(), R.id.My_set, SetActivity.class);
    }

    @Test
    public void sendFeedback() {
        // Opened from the Me tab's feedback entry; submitting valid text must both close the
        // screen and store a record on the server.
        FeedbackActivity feedback = MeTestSupport.open(MeTestSupport.meTab(), R.id.Rl_wei_yjfk, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText("希望增加二手车频道");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = ApiServer.store().feedback;
        // The last stored feedback entry carries the typed text under the "recommend" field.
        assertEquals("希望增加二手车频道", sent.get(sent.size() - 1).get("recommend"));
    }

    @Test
    public void emptyFeedbackGivesItsPromptAndSendsNothing() {
        FeedbackActivity feedback = MeTestSupport.open(MeTestSupport.meTab(), R.id.Rl_wei_yjfk, FeedbackActivity.class);
        // With the text box left empty, the submit checks below show the screen stays open and no
        // request reaches the server.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入文字后再提交！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(ApiServer.store().feedback.isEmpty());
    }

    @Test
    public void rateTheApp() {
        MainActivity main = MeTestSupport.meTab();
        // No app is registered to open market links yet, so the tap gives the no-store toast and
        // starts nothing.
        main.findViewById(R.id.Rl_praise).performClick();
        assertEquals("您未安装任何一个商店!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a store app that opens market:// links
        ResolveInfo store = new ResolveInfo();
        // Registering a resolver for exactly this market intent makes the package manager report
        // an app for it, so the next tap starts the intent.
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rennenex.car")), store);
        main.findViewById(R.id.Rl_praise).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.rennenex.car", market.getDataString());
    }

    @Test
    public void pushOffAndOnAndTheLabelFollows() {
        SetActivity set = openSettings();
        TextView push = set.findViewById(R.id.set_tuisong_open_close);
        assertEquals("已开启", push.getText().toString());

        push.performClick();
        // Turning push off goes through a confirm dialog; the positive button applies it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要关闭消息推送吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> push.getText().toString().equals("已关闭"));
        assertTrue(JPushInterface.pushStopped);
        // A freshly opened settings screen shows the stored state, not only the label on the old
        // one.
        assertEquals("已关闭", ((TextView) openSettings().findViewById(R.id.set_tuisong_open_close)).getText().toString());

        // Turning push back on is checked without pressing any dialog button.
        push.performClick();
        waitFor(() -> push.getText().toString().equals("已开启"));
        assertFalse(JPushInterface.pushStopped);
        assertEquals("已开启", ((TextView) openSettings().findViewById(R.id.set_tuisong_open_close)).getText().toString());
    }

    @Test
    public void clearTheCache() throws IOException {
        // A file is placed under the app cache directory with a modified time a minute in the
        // past, and must be gone after the clear-cache tap.
        File cached = new File(app().getCacheDir(), "image_cache/1.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertTrue(cached.setLastModified(System.currentTimeMillis() - 60000));
        openSettings().findViewById(R.id.set_qinchu).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void checkForANewVersion() {
        SetActivity set = openSettings();
        set.findViewById(R.id.set_check_version).performClick();
        // With the store's version as seeded, the check reports the app is up to date.
        waitFor(() -> "已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));

        // After the stored version is changed to 211, the same tap must start the version screen
        // instead of giving the toast.
        ApiServer.store().app_version.version = 211;
        set.findViewById(R.id.set_check_version).performClick();
        // peekNextStartedActivity leaves the intent in the queue while waiting.
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        AppVersionActivity version = MeTestSupport.follow(set, AppVersionActivity.class);
        assertTrue(AppTestSupport.texts(version.findViewById(R.id.ll_text)).contains("优化文章加载速度"));
        version.findViewById(R.id.img_close).performClick();
        assertTrue(version.isFinishing());
    }

    @Test
    public void versionCheckWithoutTheServerSaysNetworkError() {
        SetActivity set = openSettings();
        // The server is stopped after the screen is open, so only the version request fails. The
        // check expects the network-error toast and no started screen.
        ApiServer.stop();
        set.findViewById(R.id.set_check_version).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(set).peekNextStartedActivity());
    }

    @Test
    public void aboutOpensTheSiteInTheBrowser() {
        SetActivity set = openSettings();
        AboutActivity about = MeTestSupport.open(set, R.id.set_about, AboutActivity.class);
        about.findViewById(R.id.about_url).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The about link must start a VIEW intent for the portal address.
        assertEquals("http://portal.example/", browser.getDataString());
    }

    @Test
    public void inviteFriendsSharesTheAppCard() {
        InviteFriendsActivity invite = MeTestSupport.open(openSettings(), R.id.set_yaoqing, InviteFriendsActivity.class);
        // Clearing the last platform keeps the wait below from passing on a value left by an
        // earlier share.
        ShareAction.lastPlatform = null;
        invite.findViewById(R.id.app_share_wx).performClick();
        waitFor(() -> ShareAction.lastPlatform == SHARE_MEDIA.WEIXIN && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals("汽车资讯，看车选车就用它", ShareAction.lastTitle);
        assertEquals("新车、评测、视频和车友会，一个应用全搞定", ShareAction.lastText);
        assertTrue(ShareAction.lastUrl.endsWith("/app/download.html"));

        // Each further share is awaited by its platform. The title is checked again after the QQ
        // share.
        invite.findViewById(R.id.app_share_sina).performClick();
        waitFor(() -> ShareAction.lastPlatform == SHARE_MEDIA.SINA);
        invite.findViewById(R.id.app_share_qq).performClick();
        waitFor(() -> ShareAction.lastPlatform == SHARE_MEDIA.QQ);
        assertEquals("汽车资讯，看车选车就用它", ShareAction.lastTitle);
    }

    private static int colour(View v) {
        // Assumes a plain colour background; any other drawable throws ClassCastException here.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int res(int colourId) {
        return app().getResources().getColor(colourId);
    }

    private static void night(boolean on) {
        // Writes "night" or "day" under key "isNight" in the "sparticleset" preferences.
        SharePreferenceUtils.getInstance(app()).saveString("sparticleset", "isNight", on ? "night" : "day");
    }

    @Test
    public void nightModeRecoloursEveryScreenOnResume() {
        MeTestSupport.login("13800000001");
        night(true);
        // Night is set before the Me tab is built, so the screen is created already in night
        // colours.
        ActivityController<MainActivity> main = MeTestSupport.meTabController();
        View me = main.get().findViewById(R.id.me_root);
        assertEquals(res(R.color.black_dark), colour(me));
        assertEquals(res(R.color.main_red_night), colour(main.get().findViewById(R.id.me_top)));
        assertEquals(res(R.color.black_dark), colour(main.get().findViewById(R.id.main_rl)));

        main.get().findViewById(R.id.Rl_collection).performClick();
        // The main screen is paused before the collections screen is built from the intent it
        // started.
        main.pause();
        ActivityController<MyCollectionsActivity> collections = Robolectric.buildActivity(MyCollectionsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        View top = collections.get().findViewById(R.id.top);
        assertEquals(res(R.color.main_red_night), colour(top));
        // Opening messages from the still-paused main screen must also give the night header.
        main.get().findViewById(R.id.LL_news).performClick();
        MyNewsActivity news = MeTestSupport.follow(main.get(), MyNewsActivity.class);
        assertEquals(res(R.color.main_red_night), colour(news.findViewById(R.id.top)));

        // back to day: each screen takes it on when the user comes back to it
        night(false);
        // Day mode was written while both screens were open, so only this pause and resume
        // recolours them; the same top view object is checked before and after.
        collections.pause().resume();
        assertEquals(res(R.color.main_red), colour(top));
        assertEquals(res(R.color.white), colour(collections.get().findViewById(R.id.rl_main)));
        // The main screen takes the day colours only when it is resumed as well.
        main.resume();
        assertEquals(res(R.color.main_background), colour(me));
        assertEquals(res(R.color.white), colour(main.get().findViewById(R.id.main_rl)));
    }
}
