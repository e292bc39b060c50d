/*
 * Drives HttpUtils' GET and POST calls against ApiServer, which runs once for the whole class, and
 * checks what the calls leave in the "session" and "driverInfo" preferences. call() turns the
 * listener's two callbacks into a two-slot array and idles the looper until one slot is set, so
 * each test reads as straight steps. Tests that need a session run registerDevice() first.
 * tearDown clears the server's extra session-checked paths, so a path one test adds does not reach
 * the next.
 */
package com.rennenex.car.httputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.BaseMessageModel3;
import com.rennenex.car.model.GetUserinfoModel;
import com.rennenex.car.model.SignCarDetailModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's requests through HttpUtils (Volley) against the stand-in server: the device session,
 * the reconnect after HTTP 599, a GET's params, and an account from registration to its user info.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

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

    @After
    public void tearDown() {
        // The reconnect test adds "user/reconnect" here, and the server lives for the whole class,
        // so leaving it in would make later reconnects fail their session check.
        ApiServer.store().session_checked.clear();
    }

    private static SharedPreferences prefs(String name) {
        return BaseApplication.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** [0] the body on success, [1] the error code on failure. */
    private static String[] call(boolean post, String url, HashMap<String, String> params) {
        // Slot 0 gets the body and slot 1 the error code, so the wait below ends on whichever
        // callback fires first.
        final String[] out = new String[2];
        HttpRequestListener listener = new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                out[0] = result;
            }

            @Override
            public void onFailure(int errCode, String reason) {
                out[1] = String.valueOf(errCode);
            }
        };
        if (post) {
            // POST always gets a map, an empty one when the caller passes null; GET hands null on
            // as it is, as the CHECK_NEWCOMMENT calls do.
            HttpUtils.executePost(BaseApplication.mContext, url, params == null ? new HashMap<String, String>() : params, listener);
        } else {
            HttpUtils.executeGet(BaseApplication.mContext, url, params, listener);
        }
        // Requests finish on the main looper, so the test idles it here instead of blocking; the
        // result is read only after this returns.
        AppTestSupport.idleUntil(() -> out[0] != null || out[1] != null);
        return out;
    }

    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys and values alternate, so params("sign_id", "2") gives {sign_id=2}; an odd count
            // throws on kv[i + 1].
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String sessionId() {
        // An empty string means no session has been stored yet.
        return prefs("session").getString("session_id", "");
    }

    private static void registerDevice() {
        HttpUtils.GetInfo();
        // GetInfo only starts the request, so the wait ends once a user_id has been written to
        // driverInfo, which is the sign that registration is complete.
        AppTestSupport.idleUntil(() -> !prefs("driverInfo").getString("user_id", "").isEmpty());
    }

    @Test
    public void deviceRegistrationStoresUserAndSession() {
        registerDevice();
        String userId = prefs("driverInfo").getString("user_id", "");
        assertFalse(userId.isEmpty());
        assertEquals(userId, prefs("session").getString("user_id", ""));
        // Both preference files must hold the same user and session, or the request below would
        // send a session that does not match.
        assertEquals(sessionId(), prefs("driverInfo").getString("session_id", ""));
        // the stored session is the one the server knows
        String[] reply = call(false, Constants.CHECK_NEWCOMMENT, null);
        assertEquals(200, HttpUtils.GetFocusCommentModel(reply[0]).getCode());
    }

    @Test
    public void unknownSessionGets599ThenTheAppReconnects() {
        registerDevice();
        // commit() writes at once, so the next request already sends this session id, which the
        // server has never issued.
        prefs("session").edit().putString("session_id", "s_stale").commit();
        String[] reply = call(false, Constants.CHECK_NEWCOMMENT, null);
        assertNull(reply[0]);
        assertEquals(String.valueOf(NetworkErrorCode.NO_SERVER_SESSIONID.getCode()), reply[1]);
        // The 599 failure starts a reconnect in the background; the wait ends when that reconnect
        // has stored a new session id.
        AppTestSupport.idleUntil(() -> !"s_stale".equals(sessionId()));
        reply = call(false, Constants.CHECK_NEWCOMMENT, null);
        assertEquals(200, HttpUtils.GetFocusCommentModel(reply[0]).getCode());
    }

    @Test
    public void aSessionRequestThatGets599StartsNoOther() {
        registerDevice();
        // a server that checks the session on the reconnect too
        ApiServer.store().session_checked.add("user/reconnect");
        AtomicInteger reconnects = new AtomicInteger();
        HttpUtils.getRequestQueue().addRequestEventListener((request, event) -> {
            // Counts each GET_SESSION request that enters the queue, which shows whether the
            // failed reconnect led to another one.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().equals(Constants.GET_SESSION)) {
                reconnects.incrementAndGet();
            }
        });
        prefs("session").edit().putString("session_id", "s_stale").commit();
        assertEquals(String.valueOf(NetworkErrorCode.NO_SERVER_SESSIONID.getCode()), call(false, Constants.CHECK_NEWCOMMENT, null)[1]);
        AppTestSupport.idleUntil(() -> "获取cookie失败，网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the looper keeps idling for a further second of wall-clock time, so a
        // second reconnect, if one were started, would have been queued before the count is read.
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, reconnects.get());
    }

    @Test
    public void aGetSendsItsParams() {
        SignCarDetailModel brand = HttpUtils.getSignCarDetailModel(call(false, Constants.CAR_SIGN_SINGLE, params("sign_id", "2"))[0]);
        // 宝马's series, found by the sign_id that the params carry
        assertEquals("succ", brand.getStatus());
        assertFalse(brand.getData().getBrandList().isEmpty());
    }

    @Test
    public void registerThenLogInAndReadTheUser() {
        registerDevice();
        String phone = "13912345678";
        BaseMessageModel code = HttpUtils.getBaseModel(call(true, Constants.USER_GET_CODE, params("phone", phone))[0]);
        assertEquals(200, code.getCode());
        BaseMessageModel reg = HttpUtils.getBaseModel(call(true, Constants.USER_REGISTER,
                params("phone", phone, "passwd", "secret1", "ver_code", ApiServer.store().codes.get(phone)))[0]);
        assertEquals(200, reg.getCode());

        BaseMessageModel3 wrong = HttpUtils.getBaseModel3(call(true, Constants.USER_LOGIN,
                params("phone", phone, "passwd", "secret2", "device_id", AppTestSupport.DEVICE_ID))[0]);
        // A wrong password must not log in; the session is read only after this failure, so it is
        // still the device session.
        assertNotEquals(200, wrong.getCode());
        String deviceSession = sessionId();
        BaseMessageModel3 login = HttpUtils.getBaseModel3(call(true, Constants.USER_LOGIN,
                params("phone", phone, "passwd", "secret1", "device_id", AppTestSupport.DEVICE_ID))[0]);
        assertEquals(200, login.getCode());
        // the session the login sets comes back with its cookie
        assertEquals(login.getData().getSession_id(), sessionId());
        assertNotEquals(deviceSession, sessionId());

        GetUserinfoModel info = BaseApplication.gson.fromJson(call(false, Constants.USER_GET_USERINFO, null)[0], GetUserinfoModel.class);
        assertEquals(200, info.getCode());
        assertEquals(phone, info.getUserinfo().getPhone());
        // The registration reply's data is the new user's id, and it must match the id in the user
        // info read with the login session.
        assertEquals(reg.getData(), info.getUserinfo().getId());
    }
}
