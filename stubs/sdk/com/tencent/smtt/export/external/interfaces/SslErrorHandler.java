// Stand-in for the Tencent X5 SDK's com.tencent.smtt.export.external.interfaces.SslErrorHandler:
// cancel() is handed on to android.webkit.SslErrorHandler by the WebViewClient adapter.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
