package com.rennenex.car.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The yy:// protocol shared with assets/WebViewJavascriptBridge.js, and its URL parsing.
 * <p>
 * Page to app: the page sets a hidden frame to yy://__QUEUE_MESSAGE__/; the app answers with
 * the _fetchQueue JS call, and the page hands its queue back as
 * yy://return/_fetchQueue/&lt;URI-encoded JSON array of messages&gt;.
 * App to page: javascript:WebViewJavascriptBridge._handleMessageFromNative('&lt;message JSON&gt;').
 */
public class BridgeUtil {
    public final static String YY_OVERRIDE_SCHEMA = "yy://";
    public final static String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";// 格式为 yy://return/{function}/returncontent
    public final static String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public final static String SPLIT_MARK = "/";
    public final static String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public final static String JAVASCRIPT_STR = "javascript:";
    public final static String JS_BRIDGE_OBJECT = "WebViewJavascriptBridge.";
    public final static String JS_HANDLE_MESSAGE_FROM_JAVA = JAVASCRIPT_STR + JS_BRIDGE_OBJECT + "_handleMessageFromNative('%s');";
    public final static String JS_FETCH_QUEUE_FROM_JAVA = JAVASCRIPT_STR + JS_BRIDGE_OBJECT + "_fetchQueue();";

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue": the name the
     * page's answer (yy://return/_fetchQueue/...) comes back under.
     */
    public static String parseFunctionName(String jsUrl) {
        String name = jsUrl.replace(JAVASCRIPT_STR + JS_BRIDGE_OBJECT, "");
        int end = name.indexOf("(");
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name;
    }

    /**
     * The text after the function name: "yy://return/_fetchQueue/[{...}]" gives "[{...}]". The
     * data may itself hold "/"; null when the URL has no data part.
     */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        if (index >= 0) {
            return temp.substring(index + 1);
        }
        return null;
    }

    /**
     * "yy://return/_fetchQueue/[{...}]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        if (index >= 0) {
            return temp.substring(0, index);
        }
        return temp;
    }

    /**
     * Runs the asset script (path inside assets/) in the page. Nothing happens when it cannot be
     * read.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        if (jsContent != null) {
            view.loadUrl(JAVASCRIPT_STR + jsContent);
        }
    }

    /**
     * Reads an asset as one line: a javascript: URL loses its line breaks, so lines are joined with
     * a space and whole-line "//" comments are dropped. Returns null if the asset cannot be read.
     */
    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.trim().startsWith("//")) {
                    sb.append(line).append(" ");
                }
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
