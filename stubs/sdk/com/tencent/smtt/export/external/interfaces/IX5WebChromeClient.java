// Stand-in for the Tencent X5 SDK's com.tencent.smtt.export.external.interfaces.IX5WebChromeClient:
// only its CustomViewCallback, handed on to android.webkit's by the WebChromeClient adapter.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
