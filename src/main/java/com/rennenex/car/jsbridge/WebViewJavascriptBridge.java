/*
 * Sends a string, optionally with a CallBackFunction to receive the reply.
 */
package com.rennenex.car.jsbridge;

public interface WebViewJavascriptBridge {
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
