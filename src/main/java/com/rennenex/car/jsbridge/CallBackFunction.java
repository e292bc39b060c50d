/*
 * Receives a single string result and serves as the reply channel for BridgeHandler and
 * WebViewJavascriptBridge.
 */
package com.rennenex.car.jsbridge;

public interface CallBackFunction {
	public void onCallBack(String data);
}
