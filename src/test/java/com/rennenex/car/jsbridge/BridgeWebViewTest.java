package com.rennenex.car.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.me.InquirybasepriceActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page side of the yy:// bridge, played by the test as the page's script would (no JavaScript
 * runs here): the page loads, signals its queue, hands it over as yy://return/_fetchQueue/..., and
 * reads what the app runs in it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private static final String ARTICLE = "http://m.carnews.example/app/story_1.html";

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

    @Test
    public void articleAsksThePageForItsDetailsAndAnswersThePagesCalls() throws Exception {
        ArticledDetailActivity article = Robolectric.buildActivity(ArticledDetailActivity.class,
                new Intent().putExtra("title", "文章详情").putExtra("url", ARTICLE)).setup().get();
        WebView page = (WebView) ((BridgeWebView) article.findViewById(R.id.my_webview)).getView();
        load(page, ARTICLE + "?version=120");

        // the app calls the page's AppSetArticledDetails handler once the page has loaded
        JSONObject call = new JSONObject(fromApp(page));
        assertEquals("AppSetArticledDetails", call.getString("handlerName"));
        assertEquals("SetArticled", call.getString("data"));
        // ... and the page's reply reaches the app's callback, which fills the article's header
        String details = "{\"data\":{\"story_id\":\"1\",\"ad_img\":\"\",\"story_date\":\"2017-07-12 09:30:00\","
                + "\"author\":\"李明\",\"source\":\"汽车资讯\",\"is_private\":\"no\"}}";
        toApp(page, "[" + new JSONObject().put("responseId", call.getString("callbackId"))
                .put("responseData", details) + "]");
        assertEquals("作者:李明", ((TextView) article.findViewById(R.id.tv_author)).getText().toString());

        // the page calls the app's appSetHeight handler and gets its answer under its callback id
        toApp(page, "[{\"handlerName\":\"appSetHeight\",\"data\":\"{\\\"height\\\":\\\"0.5\\\"}\","
                + "\"callbackId\":\"cb_7_1500000000000\"}]");
        JSONObject answer = new JSONObject(fromApp(page));
        assertEquals("cb_7_1500000000000", answer.getString("responseId"));
        assertEquals("appSetHeight:success", answer.getString("responseData"));
    }

    @Test
    public void pricePageClosesItsScreenThroughAppClosePrice() throws Exception {
        InquirybasepriceActivity price = Robolectric.buildActivity(InquirybasepriceActivity.class,
                new Intent().putExtra("title", "询底价").putExtra("url", "http://m.autoportal.example/app/price_1.html"))
                .setup().get();
        WebView page = (WebView) ((BridgeWebView) price.findViewById(R.id.my_webview)).getView();
        load(page, "http://m.autoportal.example/app/price_1.html");

        toApp(page, "[{\"handlerName\":\"AppClosePrice\",\"data\":\"close\"}]");
        assertTrue(price.isFinishing());
    }

    /** What a WebView reports while it loads a page. */
    private static void load(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onLoadResource(page, url);
        client.onPageFinished(page, url);
    }

    /** The page's script: signal the queue, then hand it over when the app fetches it. */
    private static void toApp(WebView page, String queueJson) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, request("yy://__QUEUE_MESSAGE__/")));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(page).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page,
                request("yy://return/_fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8").replace("+", "%20"))));
    }

    /** The message the app last handed to the page's _handleMessageFromNative, as JSON text. */
    private static String fromApp(WebView page) throws Exception {
        String js = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("');"));
        // the argument is a single-quoted JS string; these messages hold no character it escapes
        return js.substring(prefix.length(), js.length() - 3);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
