/*
 * Plays the page side of a web bridge in tests. navigate hands a WebViewClient a sub-frame request
 * as a hidden frame would, encodeURIComponent and unescapeJs convert message text to and from the
 * forms a page uses, and fetch reads a page's HTML over HTTP. All members are static helpers with
 * no shared state.
 */
package com.rennenex.car;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

/**
 * The page side of a bridge page that no engine runs here: its frame navigations, the encoding
 * of its messages, and its HTML from the stand-in server.
 */
public final class BridgePage {
    private BridgePage() {
    }

    /** A hidden frame of the page navigates to url. */
    public static void navigate(WebViewClient client, WebView inner, final String url) {
        // Only the client's decision is exercised. No page loads, and the boolean result is
        // dropped.
        client.shouldOverrideUrlLoading(inner, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                // Reports a sub-frame, not the main frame, with no user gesture, GET and no
                // headers.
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

    /**
     * Form-encodes s as UTF-8 and then turns '+' into %20, so spaces come out as a page's
     * encodeURIComponent writes them. For example, "a b" becomes "a%20b".
     */
    public static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run.
            throw new AssertionError(e);
        }
    }

    /** The text of a single-quoted JS string literal. */
    public static String unescapeJs(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // Skips past the backslash and reads the escaped character. The loop's increment then
            // moves past that character too.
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
                    // Any other escape keeps the character itself, so \' gives ' and \\ gives \.
                    sb.append(n);
            }
        }
        return sb.toString();
    }

    /** The page's HTML as the stand-in server serves it, or null when it answers otherwise. */
    public static String fetch(String url) {
        try {
            // Any status other than 200 returns null before the body is read.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // Copies the stream in 8 KB chunks until read reports the end, then decodes
                    // the whole body as UTF-8.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                // Disconnects in finally, so the connection is released on the null return too.
                c.disconnect();
            }
        } catch (IOException e) {
            // Connection and read failures also give null, the same as a non-200 answer.
            return null;
        }
    }
}
