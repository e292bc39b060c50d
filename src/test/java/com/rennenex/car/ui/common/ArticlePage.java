package com.rennenex.car.ui.common;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.rennenex.car.BridgePage;
import com.rennenex.car.R;
import com.rennenex.car.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page in a screen's BridgeWebView, where Robolectric loads nothing and runs no JavaScript. The
 * engine's part: the page-load callbacks for what the stand-in server serves at the URL. The
 * page's part: the messages WebViewJavascriptBridge.js passes, in its own yy:// form
 * (yy://__QUEUE_MESSAGE__/, then the queue as yy://return/_fetchQueue/&lt;encoded JSON&gt;), and
 * the app's messages read back from its javascript:..._handleMessageFromNative('...') calls.
 */
final class ArticlePage {
    private static final String FROM_APP = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final Pattern DETAILS = Pattern.compile("var details = (.*);");

    private final android.webkit.WebView inner;
    private String html;
    private int nextCallback = 1;

    ArticlePage(Activity activity) {
        BridgeWebView web = activity.findViewById(R.id.my_webview);
        inner = (android.webkit.WebView) web.getView();
    }

    /** The URL the screen last loaded (a page, or a javascript: call). */
    String lastUrl() {
        return shadowOf(inner).getLastLoadedUrl();
    }

    /** How often the screen asked the page to reload. */
    int reloads() {
        return shadowOf(inner).getReloadInvocations();
    }

    private WebViewClient client() {
        return shadowOf(inner).getWebViewClient();
    }

    /** The engine loads url from the stand-in server: a missing page loads no resource (404). */
    void load(String url) {
        html = BridgePage.fetch(url);
        client().onPageStarted(inner, url, null);
        if (html != null) {
            client().onLoadResource(inner, url);
        }
        client().onPageFinished(inner, url);
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
    }

    /** The engine starts loading url, reaches the server, then the connection times out (-8). */
    void loadTimingOut(String url) {
        html = null;
        client().onPageStarted(inner, url, null);
        client().onLoadResource(inner, url);
        client().onReceivedError(inner, -8, "net::ERR_TIMED_OUT", url);
        client().onPageFinished(inner, url);
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
    }

    /**
     * Loads the screen's article and answers its AppSetArticledDetails call as the served page's
     * script does, with the page's own details.
     */
    void open() {
        load(lastUrl());
        JSONObject call = lastMessage();
        assertEquals("AppSetArticledDetails", call.optString("handlerName"));
        Matcher m = DETAILS.matcher(html);
        assertTrue("the page carries its details", m.find());
        answer(call, m.group(1));
    }

    /** The last message the app handed to the page. */
    JSONObject lastMessage() {
        String url = lastUrl();
        assertTrue(url, url.startsWith(FROM_APP) && url.endsWith("');"));
        try {
            return new JSONObject(BridgePage.unescapeJs(url.substring(FROM_APP.length(), url.length() - 3)));
        } catch (JSONException e) {
            throw new AssertionError(url, e);
        }
    }

    /** The page's bridge.callHandler(handler, data, callback). */
    void call(String handler, String data) {
        try {
            send(new JSONObject().put("handlerName", handler).put("data", data)
                    .put("callbackId", "cb_" + (nextCallback++) + "_" + System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's handler answers an app message through its responseCallback. */
    void answer(JSONObject fromApp, String data) {
        try {
            send(new JSONObject().put("responseId", fromApp.getString("callbackId")).put("responseData", data));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The page queues one message, signals the app, and hands the queue over when asked. */
    private void send(JSONObject message) {
        BridgePage.navigate(client(), inner, "yy://__QUEUE_MESSAGE__/");
        assertEquals(FETCH_QUEUE, lastUrl());
        BridgePage.navigate(client(), inner, "yy://return/_fetchQueue/" + BridgePage.encodeURIComponent(new JSONArray().put(message).toString()));
    }
}
