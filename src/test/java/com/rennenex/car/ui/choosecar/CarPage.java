package com.rennenex.car.ui.choosecar;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.rennenex.car.BridgePage;
import com.rennenex.car.R;
import com.rennenex.car.jsbridge.BridgeWebView;
import com.rennenex.car.jsbridge.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page of a car screen (series, model, price inquiry) in its BridgeWebView, where
 * Robolectric loads nothing and runs no JavaScript. The engine's part: the page-load callbacks and
 * the history for what the stand-in server serves. The page's part: its messages in the bridge's
 * own yy:// form (yy://__QUEUE_MESSAGE__/, then the queue as yy://return/_fetchQueue/&lt;encoded
 * JSON&gt;), with the data the served page carries (its "var page = {...};").
 */
final class CarPage {
    private static final String FROM_APP = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final Pattern PAGE = Pattern.compile("var page = (.*);");

    private final BridgeWebView web;
    private final android.webkit.WebView inner;
    /** The app's calls waiting for the page (sent before it finished loading). */
    private final List<Message> startup = new ArrayList<>();
    /** The served page's own data, or null for a page without it. */
    JSONObject page;
    private int nextCallback = 1;

    CarPage(Activity activity) {
        web = activity.findViewById(R.id.my_webview);
        inner = (android.webkit.WebView) web.getView();
    }

    private WebViewClient client() {
        return shadowOf(inner).getWebViewClient();
    }

    /** The engine loads the page the screen asked for. */
    CarPage open() {
        return load(shadowOf(inner).getLastLoadedUrl());
    }

    /** The engine loads url from the stand-in server (a new entry in the page's history). */
    CarPage load(String url) {
        if (web.getStartupMessage() != null) {
            startup.addAll(web.getStartupMessage());
        }
        String html = BridgePage.fetch(url);
        assertNotNull("the server serves " + url, html);
        Matcher m = PAGE.matcher(html);
        try {
            page = m.find() ? new JSONObject(m.group(1)) : null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        shadowOf(inner).pushEntryToHistory(url);
        client().onPageStarted(inner, url, null);
        client().onLoadResource(inner, url);
        client().onPageFinished(inner, url);
        if (shadowOf(inner).getWebChromeClient() != null) {
            shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
        }
        return this;
    }

    /** The page's own data item (title, shared, lowprice, pics, models). */
    JSONObject data(String key) {
        return page.optJSONObject(key);
    }

    /** The app's call of handler that waits for the page: before the page loaded, or the last one. */
    JSONObject callFromApp(String handler) {
        for (Message m : startup) {
            if (handler.equals(m.getHandlerName())) {
                startup.remove(m);
                try {
                    return new JSONObject(m.toJson());
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        String url = shadowOf(inner).getLastLoadedUrl();
        assertTrue(url, url.startsWith(FROM_APP) && url.endsWith("');"));
        try {
            JSONObject call = new JSONObject(BridgePage.unescapeJs(url.substring(FROM_APP.length(), url.length() - 3)));
            assertEquals(handler, call.optString("handlerName"));
            return call;
        } catch (JSONException e) {
            throw new AssertionError(url, e);
        }
    }

    /** The page's handler answers the app's call of handler. */
    void answer(String handler, String data) {
        JSONObject call = callFromApp(handler);
        try {
            send(new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", data));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** As the served page answers AppGetTitle("IsSettitle") and AppGetShared. */
    void answerTitleAndShare() {
        answer("AppGetTitle", data("title").toString());
        answer("AppGetShared", data("shared").toString());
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

    /** The page queues one message, signals the app, and hands the queue over when asked. */
    private void send(JSONObject message) {
        BridgePage.navigate(client(), inner, "yy://__QUEUE_MESSAGE__/");
        assertEquals(FETCH_QUEUE, shadowOf(inner).getLastLoadedUrl());
        BridgePage.navigate(client(), inner, "yy://return/_fetchQueue/" + BridgePage.encodeURIComponent(new JSONArray().put(message).toString()));
    }
}
