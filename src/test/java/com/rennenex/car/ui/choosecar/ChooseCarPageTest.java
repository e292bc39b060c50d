/*
 * Robolectric tests of the car series page, the model page, the price inquiry form and the Me
 * tab's 询底价 page, run against a stub API server that is started once for the class. Each test
 * builds activities from intents like the ones the app sends and drives each activity's web page
 * through CarPage. It then checks titles, started intents, toasts and the stub store's collections
 * and inquiries. Login state lives in the static BaseActivity.IS_USER_LOGIN, so it carries over
 * between tests unless tearDown clears it. Tests that need an account call login before opening a
 * page.
 */
package com.rennenex.car.ui.choosecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.common.InqueryPriceActivity;
import com.rennenex.car.ui.common.ModelCarActivity;
import com.rennenex.car.ui.common.PicShowActivity;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.me.InquirybasepriceActivity;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car series and model pages (InqueryCarActivity, ModelCarActivity) with their web page,
 * collecting, the price inquiry (InqueryPriceActivity) and the Me tab's 询底价 page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarPageTest {

    /**
     * One server serves every test in the class; per-test changes to its store are not undone
     * between tests.
     */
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

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // The login flag is static, so without this reset a test that logs in would leave later
        // tests, such as collectingNeedsAnAccount, logged in.
        BaseActivity.IS_USER_LOGIN = false;
        // Some tests stop the server partway through, so it is started again before the next test.
        ApiServer.start();
    }

    /** A series page as the brand drawer and the filter results open it. */
    private static InqueryCarActivity series(String title, String id) {
        // setup() takes the activity through create, start and resume, so its views and web page
        // exist when this returns; the title and url extras are the ones the assertions later
        // compare against.
        return Robolectric.buildActivity(InqueryCarActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InqueryCarActivity.class).putExtra("title", title).putExtra("url", Store.bseriesUrl(id))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)).setup().get();
    }

    private static ModelCarActivity model(String id) {
        // Unlike the series page, the model page gets the iscarmodel flag and a url from
        // Store.modelUrl, and no title extra.
        return Robolectric.buildActivity(ModelCarActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModelCarActivity.class).putExtra("iscarmodel", true).putExtra("url", Store.modelUrl(id))).setup().get();
    }

    /**
     * Reads the text of the shared header's title view, which the page's title data can replace.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.activity_title)).getText().toString();
    }

    /**
     * Logs in through the real login screen, so later requests carry the account; the click is on
     * the view with id btn_register, which acts as the submit button here.
     */
    private static void login(String phone, String passwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(passwd);
        login.findViewById(R.id.btn_register).performClick();
        // Waits on the main looper until the static login flag turns true, so the caller never
        // proceeds before the login reply has been handled.
        AppTestSupport.idleUntil(() -> BaseActivity.IS_USER_LOGIN);
    }

    /**
     * Linear scan of the stub store's collections; true only when user, type and id all match, and
     * false for an empty list.
     */
    private static boolean collected(String userId, String type, String id) {
        for (Store.Collection c : ApiServer.store().collections) {
            if (c.user_id.equals(userId) && c.type.equals(type) && c.type_id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void toast(String text) {
        // Waits until the latest toast has this exact text; a toast with the same text left from
        // an earlier step satisfies it at once, which is why a test resets ShadowToast before
        // repeating a message.
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewASeriesAndAModelPage() throws Exception {
        // 宝马X1 is the series with id 12; its first model is 1201, which the model-page assertions
        // below rely on.
        InqueryCarActivity series = series("宝马X1", "12");
        assertEquals("宝马X1", title(series));
        // open() returns the same CarPage, so the answer and call helpers can be chained off it.
        CarPage page = new CarPage(series).open();
        page.answerTitleAndShare();
        // After the page answers, the header shows the page's own title rather than the intent's
        // title extra.
        assertEquals(page.data("title").getString("title"), title(series));
        assertEquals(View.VISIBLE, series.findViewById(R.id.img_collection).getVisibility());

        // share with the page's share data
        series.findViewById(R.id.img_share).performClick();
        // The share button opens a popup window; its content holds the share targets, and
        // app_share_wx is clicked there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.app_share_wx).performClick();
        assertEquals("宝马X1", ShareAction.lastTitle);
        assertEquals(page.data("shared").getString("url"), ShareAction.lastUrl);

        // the page's pictures
        page.call("AppShowPic", page.data("pics").toString());
        // AppShowPic hands the pictures' JSON to PicShowActivity unchanged, as the picdata extra.
        Intent pics = shadowOf(series).getNextStartedActivity();
        assertEquals(PicShowActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(page.data("pics").toString(), pics.getStringExtra("picdata"));

        // a model of the series opens the model page
        JSONObject model = page.page.getJSONArray("models").getJSONObject(0);
        // Passing a model's JSON under AppSetTitle opens that model's page; the url extra is built
        // from the model id 1201.
        page.call("AppSetTitle", model.toString());
        Intent modelIntent = shadowOf(series).getNextStartedActivity();
        assertEquals(ModelCarActivity.class.getName(), modelIntent.getComponent().getClassName());
        assertEquals(Store.modelUrl("1201"), modelIntent.getStringExtra("url"));
        ModelCarActivity modelPage = Robolectric.buildActivity(ModelCarActivity.class, modelIntent).setup().get();
        new CarPage(modelPage).open().answerTitleAndShare();
        assertEquals("2017款 sDrive18Li 时尚型", title(modelPage));

        // back goes through the page's own history, then leaves
        page.load(Store.bseriesUrl("10"));
        series.findViewById(R.id.btn_back).performClick();
        // Back first asks the page; with the answer "no" the activity calls goBack exactly once
        // and stays open.
        page.answer("AppGetTitle", "no");
        assertEquals(1, shadowOf((android.webkit.WebView) ((BridgeWebView) series.findViewById(R.id.my_webview)).getView())
                .getGoBackInvocations());
        assertFalse(series.isFinishing());
        series.findViewById(R.id.btn_back).performClick();
        // With the answer "yes" a second back press finishes the activity instead.
        page.answer("AppGetTitle", "yes");
        assertTrue(series.isFinishing());
    }

    @Test
    public void aPageClosesWithoutNetworkOrWhenThePageClosesIt() {
        InqueryCarActivity series = series("宝马X1", "12");
        // The page can close its own activity with AppClosePrice.
        new CarPage(series).open().call("AppClosePrice", "");
        assertTrue(series.isFinishing());

        // With no active network, the page shows its toast and finishes during creation, before
        // any page is loaded.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InqueryCarActivity offline = series("宝马X1", "12");
        assertEquals("网络不可用，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void collectASeriesAndAModel() throws Exception {
        // This account is user_id "1" in the stub store, the id that collected() checks below.
        login("13800000001", "123456");
        // 奥迪A4L is in this user's collection already
        InqueryCarActivity series = series("奥迪A4L", "10");
        new CarPage(series).open().answerTitleAndShare();
        // the page shows it collected
        View collect = series.findViewById(R.id.img_collection);
        // The collect icon switches to its selected drawable only after the collection state has
        // come back, so the click waits for that first.
        AppTestSupport.idleUntil(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.mipmap.newcollect2_selected_icon);
        // Clicking a collected series removes it from the store, and clicking again adds it back;
        // each click has its own toast.
        collect.performClick();
        toast("取消成功!");
        assertFalse(collected("1", "bseries", "10"));
        collect.performClick();
        toast("收藏成功!");
        assertTrue(collected("1", "bseries", "10"));

        ModelCarActivity model = model("1201");
        new CarPage(model).open().answerTitleAndShare();
        // Lets queued main-thread work finish so the model page has its state before the click.
        shadowOf(getMainLooper()).idle();
        model.findViewById(R.id.img_collection).performClick();
        // The store is checked before the toast so that the add request has certainly been
        // handled.
        AppTestSupport.idleUntil(() -> collected("1", "model", "1201"));
        toast("收藏成功!");
    }

    @Test
    public void anEmptyReplyToCollectingACarLeavesItAsItWas() {
        login("13800000001", "123456");
        InqueryCarActivity series = series("奥迪A4L", "10");
        new CarPage(series).open().answerTitleAndShare();
        View collect = series.findViewById(R.id.img_collection);
        AppTestSupport.idleUntil(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.mipmap.newcollect2_selected_icon);
        // One empty reply is queued for the delete path; the error toast appears and the series
        // stays collected.
        ApiServer.EMPTY_ONCE.add("user/delCollection");
        collect.performClick();
        toast("服务器返回数据异常！");
        assertTrue(collected("1", "bseries", "10"));

        ModelCarActivity model = model("1201");
        new CarPage(model).open().answerTitleAndShare();
        shadowOf(getMainLooper()).idle();
        // 服务器返回数据异常！ was already shown above, so without this reset toast() would return before
        // the add request had even failed.
        ShadowToast.reset();
        ApiServer.EMPTY_ONCE.add("user/addCollection");
        model.findViewById(R.id.img_collection).performClick();
        toast("服务器返回数据异常！");
        // After the empty add reply, model 1201 is still not in the user's collection.
        assertFalse(collected("1", "model", "1201"));
    }

    @Test
    public void aPageTitleWithoutItsRightTextStillShowsCollectAndShare() throws Exception {
        InqueryCarActivity series = series("奥迪A4L", "10");
        CarPage page = new CarPage(series).open();
        JSONObject title = page.data("title");
        // The three right_text keys are dropped from the page's title data before it is answered.
        title.remove("right_text");
        title.remove("right_text_color");
        title.remove("right_text_func");
        page.answer("AppGetTitle", title.toString());
        // Both header icons stay visible even when the title data has no right text.
        assertEquals(View.VISIBLE, series.findViewById(R.id.img_collection).getVisibility());
        assertEquals(View.VISIBLE, series.findViewById(R.id.img_share).getVisibility());

        ModelCarActivity model = model("1201");
        page = new CarPage(model).open();
        title = page.data("title");
        title.remove("right_text");
        title.remove("right_text_color");
        title.remove("right_text_func");
        page.answer("AppGetTitle", title.toString());
        assertEquals(View.VISIBLE, model.findViewById(R.id.img_collection).getVisibility());
    }

    @Test
    public void collectingNeedsAnAccount() {
        InqueryCarActivity series = series("奥迪A4L", "10");
        new CarPage(series).open().answerTitleAndShare();
        shadowOf(getMainLooper()).idle();
        // Logged out, since tearDown cleared the flag; the click must only toast and must not add
        // a collection.
        int before = ApiServer.store().collections.size();
        series.findViewById(R.id.img_collection).performClick();
        toast("请先登录");
        assertEquals(before, ApiServer.store().collections.size());
    }

    /** The series (or model) page's 询底价: the inquiry form the page asks for. */
    private static InqueryPriceActivity inquiry(Activity series, CarPage page) {
        // AppAskLowprice with the page's lowprice JSON starts the inquiry form for a result.
        page.call("AppAskLowprice", page.data("lowprice").toString());
        ShadowActivity.IntentForResult asked = shadowOf(series).getNextStartedActivityForResult();
        assertEquals(InqueryPriceActivity.class.getName(), asked.intent.getComponent().getClassName());
        // 101 is the request code the page uses when it starts the form.
        assertEquals(101, asked.requestCode);
        // Builds the form from the very intent the page started, so it sees the same extras.
        return Robolectric.buildActivity(InqueryPriceActivity.class, asked.intent).setup().get();
    }

    /**
     * Sets name and phone only; the car fields are already filled from the intent.
     */
    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
    }

    private static String field(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void inquireAPrice() throws Exception {
        InqueryCarActivity series = series("宝马X1", "12");
        CarPage page = new CarPage(series).open();
        page.answerTitleAndShare();
        InqueryPriceActivity form = inquiry(series, page);
        // Car name, model text and dealer come from the lowprice data in the intent.
        assertEquals("宝马X1", field(form, R.id.car_name));
        assertEquals("2017款 sDrive18Li 时尚型", field(form, R.id.car_xq));
        assertEquals("华晨宝马北京4S店", field(form, R.id.tv_dp));

        fill(form, "王先生", "13912345678");
        form.findViewById(R.id.btn_go).performClick();
        // A successful submit closes the form, so the test waits for finishing rather than for a
        // toast.
        AppTestSupport.idleUntil(form::isFinishing);
        assertEquals("您的信息已经提交，请耐心等候~~", ShadowToast.getTextOfLatestToast());
        // 201 is the result code returned to the series page after the form is sent.
        assertEquals(201, shadowOf(form).getResultCode());
        // The newest inquiry is the one just sent, since inquiries are appended in order.
        Map<String, String> sent = ApiServer.store().inquiries.get(ApiServer.store().inquiries.size() - 1);
        assertEquals("王先生", sent.get("name"));
        assertEquals("13912345678", sent.get("phone"));
        JSONObject asked = page.data("lowprice");
        for (String key : new String[]{"bseries", "bseries_name", "logo_name", "model", "model_name", "jxs_id",
                "jxs_name", "city", "minprice", "maxprice"}) {
            // Each listed key must reach the server with the same value as in the page's lowprice
            // data; the key is the assertion message, so a failure names the field.
            assertEquals(key, asked.getString(key), sent.get(key));
        }
        // style_id is checked on its own and carries the model id 1201.
        assertEquals("1201", sent.get("style_id"));

        // the name and phone are there the next time
        InqueryPriceActivity again = inquiry(series, page);
        assertEquals("王先生", field(again, R.id.edit_name));
        assertEquals("13912345678", field(again, R.id.edit_phone));
    }

    @Test
    public void aNameWithPercentOrPlusComesBackAsTyped() {
        InqueryCarActivity series = series("宝马X1", "12");
        CarPage page = new CarPage(series).open();
        InqueryPriceActivity form = inquiry(series, page);
        fill(form, "王+50%", "13912345678");
        form.findViewById(R.id.btn_go).performClick();
        AppTestSupport.idleUntil(form::isFinishing);
        assertEquals("王+50%", ApiServer.store().inquiries.get(ApiServer.store().inquiries.size() - 1).get("name"));
        assertEquals("王+50%", field(inquiry(series, page), R.id.edit_name));
    }

    @Test
    public void theNameAndPhoneThePagesKeepFillTheInquiry() {
        CookieManager cookies = CookieManager.getInstance();
        // The name cookie is percent-encoded; the form is expected to show it decoded, as asserted
        // below.
        cookies.setCookie(Store.bseriesUrl("12"), "basename=%E6%9D%8E%E5%A5%B3%E5%A3%AB");
        cookies.setCookie(Store.bseriesUrl("12"), "basephone=13700001111");
        InqueryCarActivity series = series("宝马X1", "12");
        CarPage page = new CarPage(series).open();
        InqueryPriceActivity form = inquiry(series, page);
        assertEquals("李女士", field(form, R.id.edit_name));
        assertEquals("13700001111", field(form, R.id.edit_phone));

        // a model page's cookies, one of them a bare name
        cookies.removeAllCookies(null);
        cookies.setCookie(Store.modelUrl("1201"), "basename=%E8%B5%B5%E5%85%88%E7%94%9F");
        // A cookie with no value must not stop basename from being read.
        cookies.setCookie(Store.modelUrl("1201"), "visited");
        ModelCarActivity model = model("1201");
        page = new CarPage(model).open();
        assertEquals("赵先生", field(inquiry(model, page), R.id.edit_name));
    }

    @Test
    public void anInquiryWithoutItsCarClosesWithItsToast() {
        // Built without extras, the form has no car data, so it shows its error toast and finishes
        // during creation.
        InqueryPriceActivity form = Robolectric.buildActivity(InqueryPriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InqueryPriceActivity.class)).setup().get();
        assertEquals("获取数据错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void inquiryChecksNameAndPhoneAndKeepsTheFormOnAServerError() {
        InqueryCarActivity series = series("宝马X1", "12");
        CarPage page = new CarPage(series).open();
        InqueryPriceActivity form = inquiry(series, page);
        int before = ApiServer.store().inquiries.size();

        // An empty name is rejected first, with its own toast.
        fill(form, "", "13912345678");
        form.findViewById(R.id.btn_go).performClick();
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        // A ten-digit phone is rejected as a wrong number.
        fill(form, "王先生", "1391234567");
        form.findViewById(R.id.btn_go).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // Idling first makes sure that neither rejected click sent anything in the background.
        shadowOf(getMainLooper()).idle();
        assertEquals(before, ApiServer.store().inquiries.size());

        // With the server down, the submit fails; the toast starts with 提交失败: and the form stays
        // open so the input is kept.
        ApiServer.stop();
        fill(form, "王先生", "13912345678");
        form.findViewById(R.id.btn_go).performClick();
        // String.valueOf keeps the check from failing with an exception while there is still no
        // latest toast.
        AppTestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败:"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void askForTheLowestPriceFromTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the Me tab and idles so its views exist before the entry is clicked.
        main.findViewById(R.id.main_tab_rbt_my).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.My_Inquery_price).performClick();
        // The Me entry starts the 询底价 page with the url from Constants.INQUER_PRICE.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InquirybasepriceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.INQUER_PRICE, intent.getStringExtra("url"));
        InquirybasepriceActivity price = Robolectric.buildActivity(InquirybasepriceActivity.class, intent).setup().get();
        assertEquals("询底价", title(price));
        new CarPage(price).open().call("AppClosePrice", "");
        assertTrue(price.isFinishing());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InquirybasepriceActivity offline = Robolectric.buildActivity(InquirybasepriceActivity.class, intent).setup().get();
        // This page's offline toast text differs from the series page's.
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }
}
