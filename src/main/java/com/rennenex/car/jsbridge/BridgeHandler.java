/*
 * Receives a data string and replies through the supplied CallBackFunction.
 */
package com.rennenex.car.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
