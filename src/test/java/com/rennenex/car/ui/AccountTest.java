/*
 * Runs each account job through the real screens on Robolectric against ApiServer: it clicks and
 * types into views, follows the intents each screen starts, and waits for the replies. open()
 * records every controller it builds, so closeScreens() can tear them all down after each test.
 * follow() takes the next started intent from a screen and opens its target, and returnResult()
 * feeds a finished screen's result back to the screen that asked for it. Because the server lives
 * for the whole class and login state is static, setUp resets the login flag, and tests pick their
 * own phone numbers and clear platform binds before they use them.
 */
package com.rennenex.car.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.findpwd.FindPwdActivity;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.me.BindOtherActivity;
import com.rennenex.car.ui.me.PersonInfoActivity;
import com.rennenex.car.ui.me.UpdateUPhoneActivity;
import com.rennenex.car.ui.me.UpdateUnameActivity;
import com.rennenex.car.ui.me.set.SetActivity;
import com.rennenex.car.ui.register.PerfectInfoActivity;
import com.rennenex.car.ui.register.RegisterActivity;
import com.rennenex.car.util.UserUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (log in, register, complete the profile, find the password, third-party login
 * and binding, nickname, profile, log out) from where the user meets them, against the stand-in
 * server; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Each controller that open() builds, kept so closeScreens() can destroy it even if the test
     * fails first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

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
        // IS_USER_LOGIN is static and outlives a test, so a login from an earlier test would
        // otherwise show up in this one.
        BaseActivity.IS_USER_LOGIN = false;
    }

    /** Screens left open would stay registered (EventBus) for the next test of this sandbox. */
    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy in that order; one that a test already
        // finished may throw, which is ignored so the rest still close.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    // ---- steps ----

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views and listeners
        // are ready as soon as this returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** The screen that from started last, opened as Android would open it. */
    private <T extends Activity> T follow(Activity from, Class<T> to) {
        // getNextStartedActivity removes the intent from the queue, so a second follow() from the
        // same screen needs a new start; tests that also need the intent peek at it first.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        // Fails at once if the click started a different screen from the one the test expects.
        assertEquals(to.getName(), next.getComponent().getClassName());
        return open(to, next).get();
    }

    /** The main screen with the Me tab shown. */
    private ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        main.get().findViewById(R.id.main_tab_rbt_my).performClick();
        // The tab switch commits its fragment on the main looper; without this idle, me() would
        // not find the fragment tagged "me".
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static View me(ActivityController<MainActivity> main, int id) {
        // This works only after meTab(): before that no fragment is tagged "me", and the chain
        // ends in a NullPointerException.
        return main.get().getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finished screen hands its result to the one that started it for a result. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // Hands from's result code and data, together with the original request intent, to `to`,
        // as Android does when a screen started for a result finishes.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static Store.User account(String phone, String passwd) {
        Store.User u = ApiServer.store().addUser();
        u.phone = phone;
        u.passwd = passwd;
        // The name uses the phone's last four digits: "13900000066".substring(7) is "0066", giving
        // "车友0066", which viewMyProfile expects to see.
        u.name = "车友" + phone.substring(7);
        return u;
    }

    /** Logs in on the login screen: phone, password, the button; until the screen closes or a toast shows. */
    private LoginActivity logIn(LoginActivity login, String phone, String passwd) {
        // Clears the last toast so the wait below ends only on a toast from this attempt, not on
        // one left over from before.
        ShadowToast.reset();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, passwd);
        login.findViewById(R.id.btn_register).performClick();
        // The wait ends on success or on failure; callers check which one happened.
        AppTestSupport.idleUntil(() -> login.isFinishing() || toast() != null);
        return login;
    }

    private void logIn(String phone, String passwd) {
        logIn(open(LoginActivity.class, null).get(), phone, passwd);
        // This form insists the login worked, for tests where logging in is only a setup step.
        assertTrue(BaseActivity.IS_USER_LOGIN);
    }

    /** Registration from the login screen: the code, then the account; returns the next screen. */
    private RegisterActivity register;

    private PerfectInfoActivity register(LoginActivity login, String phone, String passwd) {
        // Keeps the register screen in the field, so a test can still look at its code button
        // after the screen has finished.
        login.findViewById(R.id.tv_register_now).performClick();
        register = follow(login, RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        ShadowToast.reset();
        // The code button asks the server for a code; the toast confirms the request went through
        // before the code is read from the server's codes map.
        register.findViewById(R.id.textview).performClick();
        AppTestSupport.idleUntil(() -> toast() != null);
        assertEquals("验证码已经发送到您的手机，请注意查看！", toast());
        type(register, R.id.et_code, ApiServer.store().codes.get(phone));
        type(register, R.id.et_password, passwd);
        // The button takes clicks only once phone, code and password are all filled in, so a field
        // the helper failed to fill shows up here.
        assertTrue(register.findViewById(R.id.btn_register).isClickable());
        register.findViewById(R.id.btn_register).performClick();
        // The register screen closes on success and starts PerfectInfoActivity, which follow()
        // then opens.
        AppTestSupport.idleUntil(register::isFinishing);
        return follow(register, PerfectInfoActivity.class);
    }

    /** The identity the Umeng stand-in gives this device for a platform. */
    private static String openId(String platform) {
        // For example "weixin_" followed by this device's ANDROID_ID; the server's bind maps are
        // checked against this value.
        return platform + "_" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No account on the server is bound to this device's identity on these platforms yet. */
    private static void notBound(String... platforms) {
        for (String p : platforms) {
            for (Store.User u : ApiServer.store().users) {
                // Removes the entry only where it maps to this device's id, so binds to other ids
                // stay in place; the store lasts across the class, so earlier tests may have left
                // these binds.
                u.binds.remove(p, openId(p));
            }
        }
    }

    /** The anonymous device session that WelcomeActivity stores at the first start; its sid. */
    private static String deviceSession() {
        Store.User anon = ApiServer.store().addUser();
        anon.anonymous = true;
        // A session for an anonymous user on the test's device id, as the first app start would
        // create.
        String sid = ApiServer.store().newSession(anon.id, AppTestSupport.DEVICE_ID).sid;
        Context app = RuntimeEnvironment.getApplication();
        // Both preference files get the same session and user id, matching what the app itself
        // writes.
        for (String prefs : new String[]{"driverInfo", "session"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                    .putString("session_id", sid).putString("user_id", anon.id).commit();
        }
        return sid;
    }

    // ---- one test per job ----

    @Test
    public void logInWithPhoneAndPasswordShowsTheUserOnTheMeTab() {
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.me_tv_login).performClick();
        LoginActivity login = follow(main.get(), LoginActivity.class);
        // The main screen is paused while the login screen is on top and resumed after it
        // finishes, as on a device; the Me tab is checked only after that resume.
        main.pause();
        logIn(login, "13800000001", "123456");
        assertTrue(login.isFinishing());
        main.resume();
        assertTrue(BaseActivity.IS_USER_LOGIN);
        assertEquals("车友小王", text(me(main, R.id.me_tv_name)));
        assertEquals("13800000001", text(me(main, R.id.me_tv_phone)));
    }

    @Test
    public void registerWithTheSmsCodeMakesTheAccount() {
        LoginActivity login = open(LoginActivity.class, null).get();
        PerfectInfoActivity perfect = register(login, "13900000059", "pass059");
        TextView code = register.findViewById(R.id.textview);
        assertTrue(text(code).endsWith("秒后可重新发送"));
        assertFalse(code.isClickable());
        // Moving the looper clock on by 61 seconds is enough to end the resend countdown, after
        // which the button offers a new code and takes clicks again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", text(code));
        assertTrue(code.isClickable());

        Store.User u = ApiServer.store().userByPhone("13900000059");
        assertEquals("pass059", u.passwd);
        // PerfectInfoActivity must get the new server user's id and phone as extras to complete
        // that account.
        assertEquals(u.id, perfect.getIntent().getStringExtra("user_id"));
        assertEquals("13900000059", perfect.getIntent().getStringExtra("phone"));
    }

    @Test
    public void completeTheProfileAfterRegisteringThenBeLoggedIn() {
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.me_tv_login).performClick();
        LoginActivity login = follow(main.get(), LoginActivity.class);
        main.pause();
        PerfectInfoActivity perfect = register(login, "13900000060", "pass060");
        type(perfect, R.id.et_perfect_name, "新车友");
        perfect.findViewById(R.id.perfect_submit).performClick();
        // Submitting the profile closes both the profile screen and the login screen below it, so
        // the wait is on the login screen.
        AppTestSupport.idleUntil(login::isFinishing);
        assertTrue(perfect.isFinishing());
        main.resume();
        assertEquals("新车友", ApiServer.store().userByPhone("13900000060").name);
        assertEquals("新车友", text(me(main, R.id.me_tv_name)));
        assertEquals("13900000060", text(me(main, R.id.me_tv_phone)));
    }

    @Test
    public void findPasswordMakesTheOldOneStopWorking() {
        account("13900000061", "old061");
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.register_tv_xieyi).performClick();
        FindPwdActivity find = follow(login, FindPwdActivity.class);
        type(find, R.id.et_phone, "13900000061");
        find.findViewById(R.id.textview).performClick();
        // The countdown text on the code button shows that the code request succeeded, so the code
        // can be read from the store.
        AppTestSupport.idleUntil(() -> text(find.findViewById(R.id.textview)).endsWith("秒后可重新发送"));
        type(find, R.id.et_code, ApiServer.store().codes.get("13900000061"));
        type(find, R.id.et_password, "new061");
        find.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(find::isFinishing);
        assertEquals("恭喜您找回密码成功！", toast());

        // The login screen is still open under the find-password screen, so the same screen tries
        // the old password and then the new one.
        logIn(login, "13900000061", "old061");
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        logIn(login, "13900000061", "new061");
        assertTrue(login.isFinishing());
        assertEquals("13900000061", UserUtils.getUserInfo().getPhone());
    }

    @Test
    public void thirdPartyLoginBoundLogsInUnboundAsksForAPhone() {
        notBound("weixin", "qq");
        Store.User bound = account("13900000062", "pass062");
        bound.binds.put("weixin", openId("weixin"));
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.app_auth_weixin).performClick();
        // A platform already bound to an account logs in straight away, and no other screen is
        // started, as the null check below shows.
        AppTestSupport.idleUntil(() -> BaseActivity.IS_USER_LOGIN);
        assertEquals("车友0062", text(me(main, R.id.me_tv_name)));
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.app_auth_qq).performClick();
        // An unbound platform still logs in, but the login screen then starts the phone-binding
        // screen for a result with request code 301.
        AppTestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals(301, shadowOf(login).peekNextStartedActivityForResult().requestCode);
        UpdateUPhoneActivity bind = follow(login, UpdateUPhoneActivity.class);
        assertEquals("qq", bind.getIntent().getStringExtra("source"));
        // The platform login has already created a server account bound to the qq id, before any
        // phone is given.
        assertNotNull(ApiServer.store().userByBind("qq", openId("qq")));
    }

    @Test
    public void bindAPhoneAfterThirdPartyLogin() {
        notBound("sina");
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.app_auth_sina).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The intent is peeked so follow() can still take it, and it is kept as the request that
        // returnResult() needs later.
        Intent request = shadowOf(main.get()).peekNextStartedActivity();
        UpdateUPhoneActivity bind = follow(main.get(), UpdateUPhoneActivity.class);
        type(bind, R.id.et_phone, "13900000063");
        bind.findViewById(R.id.textview).performClick();
        AppTestSupport.idleUntil(() -> ApiServer.store().codes.containsKey("13900000063"));
        type(bind, R.id.et_code, ApiServer.store().codes.get("13900000063"));
        bind.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(bind::isFinishing);
        // The binding screen closes with RESULT_OK, which the main screen needs in order to finish
        // the login.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        returnResult(bind, main.get(), request);
        AppTestSupport.idleUntil(() -> BaseActivity.IS_USER_LOGIN);
        assertEquals("13900000063", ApiServer.store().userByBind("sina", openId("sina")).phone);
        assertEquals("13900000063", text(me(main, R.id.me_tv_phone)));
    }

    @Test
    public void bindThirdPartyAccountsToMyAccount() {
        notBound("weixin");
        // The account starts with qq bound to another id and weixin unbound, so the screen must
        // show one platform bound and one not.
        account("13900000064", "pass064").binds.put("qq", "QQOPENID0064");
        logIn("13900000064", "pass064");
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.My_Inquery_perinfo).performClick();
        PersonInfoActivity info = follow(main.get(), PersonInfoActivity.class);
        info.findViewById(R.id.rl_person_bind).performClick();
        BindOtherActivity bindOther = follow(info, BindOtherActivity.class);
        AppTestSupport.idleUntil(() -> text(bindOther.findViewById(R.id.tv_bind_qq)).equals("已绑定"));
        assertEquals("去绑定", text(bindOther.findViewById(R.id.tv_bind_chat)));

        bindOther.findViewById(R.id.tv_bind_chat).performClick();
        // Binding weixin records this device's weixin id on the logged-in account, and the label
        // turns to bound.
        AppTestSupport.idleUntil(() -> text(bindOther.findViewById(R.id.tv_bind_chat)).equals("已绑定"));
        assertEquals("绑定成功！", toast());
        assertEquals(openId("weixin"), ApiServer.store().userByPhone("13900000064").binds.get("weixin"));
        assertEquals("去绑定", text(bindOther.findViewById(R.id.tv_bind_sina)));
    }

    @Test
    public void editMyNicknameShowsOnTheProfileTheServerAndTheMeTab() {
        account("13900000065", "pass065");
        logIn("13900000065", "pass065");
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.My_Inquery_perinfo).performClick();
        PersonInfoActivity info = follow(main.get(), PersonInfoActivity.class);
        main.pause();
        info.findViewById(R.id.rl_person_name).performClick();
        // Peeked so that after follow() the request intent is still at hand for returnResult().
        Intent request = shadowOf(info).peekNextStartedActivity();
        UpdateUnameActivity edit = follow(info, UpdateUnameActivity.class);
        type(edit, R.id.ed_restnickname, "改过的名字");
        edit.findViewById(R.id.update_uname_submit).performClick();
        AppTestSupport.idleUntil(edit::isFinishing);

        // The profile screen shows the new name only once it gets the edit screen's result; the Me
        // tab shows it after main resumes.
        returnResult(edit, info, request);
        assertEquals("改过的名字", text(info.findViewById(R.id.tv_person_name)));
        assertEquals("改过的名字", ApiServer.store().userByPhone("13900000065").name);
        main.resume();
        assertEquals("改过的名字", text(me(main, R.id.me_tv_name)));
    }

    @Test
    public void viewMyProfile() {
        account("13900000066", "pass066");
        logIn("13900000066", "pass066");
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.image_view).performClick();
        PersonInfoActivity info = follow(main.get(), PersonInfoActivity.class);
        assertEquals("车友0066", text(info.findViewById(R.id.tv_person_name)));
        assertEquals("13900000066", text(info.findViewById(R.id.tv_person_phone)));
    }

    @Test
    public void logOutThenLogInAgain() {
        account("13900000067", "pass067");
        // The device session is stored before login, so the test can check that logging out brings
        // it back.
        String deviceSid = deviceSession();
        logIn("13900000067", "pass067");
        ActivityController<MainActivity> main = meTab();
        me(main, R.id.My_set).performClick();
        SetActivity set = follow(main.get(), SetActivity.class);
        main.pause();
        assertTrue(set.findViewById(R.id.set_exits).isClickable());
        set.findViewById(R.id.set_exits).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog logs out; the idle runs the work the click posts before the
        // checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(set.isFinishing());
        assertFalse(BaseActivity.IS_USER_LOGIN);
        // After logout the session file holds the device session again, not the login's session.
        assertEquals(deviceSid, set.getSharedPreferences("session", Context.MODE_PRIVATE).getString("session_id", ""));
        main.resume();
        assertEquals(View.VISIBLE, me(main, R.id.me_tv_login).getVisibility());
        assertEquals(View.GONE, me(main, R.id.My_Inquery_perinfo).getVisibility());

        me(main, R.id.me_tv_login).performClick();
        // The Me tab's login entry works again after logout, and a new login shows the same phone.
        logIn(follow(main.get(), LoginActivity.class), "13900000067", "pass067");
        main.resume();
        assertEquals("13900000067", text(me(main, R.id.me_tv_phone)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void loginNeedsBothFieldsAndShowsTheServersWrongPasswordMessage() {
        LoginActivity login = open(LoginActivity.class, null).get();
        View button = login.findViewById(R.id.btn_register);
        // With both fields empty the button does not take clicks.
        assertFalse(button.isClickable());
        type(login, R.id.et_phone, "13800000001");
        assertFalse(button.isClickable());
        logIn(login, "13800000001", "wrong1");
        // A failed attempt leaves both fields filled, so the button stays on for another try.
        assertTrue(button.isClickable());
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(BaseActivity.IS_USER_LOGIN);
        // Clearing one field turns the button off again.
        type(login, R.id.et_password, "");
        assertFalse(button.isClickable());
    }

    @Test
    public void anEmptyLoginReplyShowsTheServerDataToast() {
        LoginActivity login = open(LoginActivity.class, null).get();
        // Puts the login path in ApiServer.EMPTY_ONCE, so the server replies to the login with an
        // empty body.
        ApiServer.EMPTY_ONCE.add("user/login");
        logIn(login, "13800000001", "123456");
        assertEquals("服务器返回数据异常", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginButtonFollowsBothFieldsInEitherOrder() {
        LoginActivity login = open(LoginActivity.class, null).get();
        View button = login.findViewById(R.id.btn_register);
        type(login, R.id.et_password, "123456");
        assertFalse(button.isClickable());
        type(login, R.id.et_phone, "13800000001");
        assertTrue(button.isClickable());
        // The delete icon clears the phone field, which turns the button off just as typing an
        // empty phone does.
        login.findViewById(R.id.img_delete_phone).performClick();
        assertFalse(button.isClickable());
    }

    @Test
    public void registerButtonIsOffAtFirstAndFollowsEachField() {
        RegisterActivity reg = open(RegisterActivity.class, null).get();
        View button = reg.findViewById(R.id.btn_register);
        assertFalse(button.isClickable());
        type(reg, R.id.et_password, "123456");
        type(reg, R.id.et_phone, "13900000073");
        // Phone and password alone are not enough; the code field is needed too.
        assertFalse(button.isClickable());
        type(reg, R.id.et_code, "123456");
        assertTrue(button.isClickable());
        type(reg, R.id.et_phone, "");
        // Emptying any one field turns the button off again.
        assertFalse(button.isClickable());
    }

    @Test
    public void findPasswordSubmitIsOffAtFirstAndFollowsEachField() {
        FindPwdActivity find = open(FindPwdActivity.class, null).get();
        View button = find.findViewById(R.id.btn_register);
        assertFalse(button.isClickable());
        type(find, R.id.et_password, "new074");
        type(find, R.id.et_phone, "13900000074");
        type(find, R.id.et_code, "123456");
        assertTrue(button.isClickable());
    }

    @Test
    public void registerNeedsAnElevenDigitPhoneASixCharPasswordAndTheRightCode() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.tv_register_now).performClick();
        RegisterActivity reg = follow(login, RegisterActivity.class);
        // A seven-digit phone is rejected before any request: the length toast shows and the
        // button text stays, with no countdown.
        type(reg, R.id.et_phone, "1390000");
        reg.findViewById(R.id.textview).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("手机号长度不正确！", toast());
        assertEquals("获取验证码", text(reg.findViewById(R.id.textview)));

        type(reg, R.id.et_phone, "13900000070");
        type(reg, R.id.et_code, "123456");
        // Five characters are too few; six turn the button on.
        type(reg, R.id.et_password, "12345");
        assertFalse(reg.findViewById(R.id.btn_register).isClickable());
        type(reg, R.id.et_password, "123456");
        assertTrue(reg.findViewById(R.id.btn_register).isClickable());
        reg.findViewById(R.id.btn_register).performClick();
        // The server never issued 123456 for this phone, so it rejects the code and no account is
        // made.
        AppTestSupport.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        assertNull(ApiServer.store().userByPhone("13900000070"));

        // This phone already has an account, so the right code still ends in the
        // already-registered toast.
        type(reg, R.id.et_phone, "13800000001");
        reg.findViewById(R.id.textview).performClick();
        AppTestSupport.idleUntil(() -> ApiServer.store().codes.containsKey("13800000001"));
        type(reg, R.id.et_code, ApiServer.store().codes.get("13800000001"));
        reg.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(() -> "该手机号已注册".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void findPasswordChecksThePhoneLengthAndTheCode() {
        account("13900000071", "old071");
        FindPwdActivity find = open(FindPwdActivity.class, null).get();
        // Nine digits fail the same length check as in registration.
        type(find, R.id.et_phone, "139000000");
        find.findViewById(R.id.textview).performClick();
        assertEquals("手机号长度不正确！", toast());
        assertEquals("获取验证码", text(find.findViewById(R.id.textview)));

        type(find, R.id.et_phone, "13900000071");
        // A code the server never issued leaves the stored password unchanged.
        type(find, R.id.et_code, "123456");
        type(find, R.id.et_password, "new071");
        find.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(find.isFinishing());
        assertEquals("old071", ApiServer.store().userByPhone("13900000071").passwd);
    }

    @Test
    public void bindPhoneNeedsAnElevenDigitPhoneAndTheRightCodeAndBackLogsOut() {
        notBound("weixin");
        // The device session is stored first, so the test can check that backing out of the
        // binding screen brings it back.
        String deviceSid = deviceSession();
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.app_auth_weixin).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        String sid = login.getSharedPreferences("session", Context.MODE_PRIVATE).getString("session_id", "");
        // The weixin login has replaced the device session with one of its own before the binding
        // screen opens.
        assertNotEquals(deviceSid, sid);
        UpdateUPhoneActivity bind = follow(login, UpdateUPhoneActivity.class);
        type(bind, R.id.et_phone, "1390000");
        type(bind, R.id.et_code, "123456");
        bind.findViewById(R.id.btn_register).performClick();
        // A seven-digit phone sends nothing: after a second of looper time the screen is still
        // open and the bound account still has no phone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(bind.isFinishing());
        assertEquals("", ApiServer.store().userByBind("weixin", openId("weixin")).phone);
        type(bind, R.id.et_phone, "13900000072");
        // A well-formed phone with a code the server never issued is rejected by the server.
        type(bind, R.id.et_code, "123456");
        bind.findViewById(R.id.btn_register).performClick();
        AppTestSupport.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(bind.isFinishing());

        // Back is sent as a down and an up key event, as a device would send it.
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(bind.isFinishing());
        assertFalse(BaseActivity.IS_USER_LOGIN);
        assertEquals(deviceSid, bind.getSharedPreferences("session", Context.MODE_PRIVATE).getString("session_id", ""));
        // The default passed is true, so false means the app has written false under this key.
        assertFalse(bind.getSharedPreferences("IsPromessLogin", Context.MODE_PRIVATE).getBoolean("promessLogin", true));
    }

    @Test
    public void emptyNicknamesAreNotSent() {
        // The screen gets the extras registration would give it, so the submit button can be
        // tested without registering first.
        PerfectInfoActivity perfect = open(PerfectInfoActivity.class, new Intent().putExtra("phone", "13800000001").putExtra("pwd", "123456").putExtra("user_id", "1")).get();
        perfect.findViewById(R.id.perfect_submit).performClick();
        assertEquals("请输入昵称！", toast());
        assertFalse(perfect.isFinishing());

        // The second part checks the nickname edit screen for a logged-in user, whose server name
        // must not change.
        logIn("13800000002", "123456");
        UpdateUnameActivity edit = open(UpdateUnameActivity.class, null).get();
        edit.findViewById(R.id.update_uname_submit).performClick();
        assertEquals("请输入要修改的用户名！", toast());
        assertEquals("车友阿丽", ApiServer.store().userByPhone("13800000002").name);
    }

    @Test
    public void loggedOutTheMeTabAsksForLoginAndSettingsCannotLogOut() {
        ActivityController<MainActivity> main = meTab();
        assertEquals(View.GONE, me(main, R.id.My_Inquery_perinfo).getVisibility());
        me(main, R.id.image_view).performClick();
        // While logged out, the avatar starts the login screen for a result with request code 101
        // rather than the profile.
        assertEquals(101, shadowOf(main.get()).peekNextStartedActivityForResult().requestCode);
        follow(main.get(), LoginActivity.class);

        SetActivity set = open(SetActivity.class, null).get();
        // The logout entry does not take clicks while no user is logged in.
        assertFalse(set.findViewById(R.id.set_exits).isClickable());
    }

}
