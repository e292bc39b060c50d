// Stand-in for the Tencent X5 SDK's com.tencent.smtt.export.external.interfaces.SslError: the app
// only receives it in onReceivedSslError and reads nothing from it.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
