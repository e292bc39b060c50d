package com.rennenex.car.ui.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.rennenex.car.R;
import com.rennenex.car.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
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
        html = fetch(url);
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
            return new JSONObject(unescapeJs(url.substring(FROM_APP.length(), url.length() - 3)));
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
        navigate("yy://__QUEUE_MESSAGE__/");
        assertEquals(FETCH_QUEUE, lastUrl());
        navigate("yy://return/_fetchQueue/" + encodeURIComponent(new JSONArray().put(message).toString()));
    }

    /** A hidden frame of the page navigates to url. */
    private void navigate(final String url) {
        client().shouldOverrideUrlLoading(inner, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a single-quoted JS string literal. */
    private static String unescapeJs(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default:
                    sb.append(n);
            }
        }
        return sb.toString();
    }

    /** The page's HTML as the stand-in server serves it, or null when it answers otherwise. */
    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
