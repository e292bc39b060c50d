package com.rennenex.car.jsbridge;

/**
 * Receives the page's messages that name no handler (WebViewJavascriptBridge.send). It answers
 * each with an empty reply, so a callback the page passed is still called.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }

}
