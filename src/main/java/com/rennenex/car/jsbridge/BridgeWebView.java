package com.rennenex.car.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5 WebView with the yy:// JS bridge (protocol in BridgeUtil, page side in
 * assets/WebViewJavascriptBridge.js, injected by BridgeWebViewClient when a page finishes).
 * <p>
 * Page to app: each message reaches the handler registered for its handlerName (the default
 * handler when it names none) and the handler's reply goes back with the message's callbackId
 * as responseId. App to page: callHandler/send; a reply from the page reaches the callback.
 * Messages sent before the first page has finished wait in the startup list.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final String TAG = "BridgeWebView";

    public static final String toLoadJs = "WebViewJavascriptBridge.js";
    /** Callbacks waiting for the page: by callbackId, and by JS function name (_fetchQueue). */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    BridgeHandler defaultHandler = new DefaultHandler();

    /** Set to null by BridgeWebViewClient once the first page has finished and they are sent. */
    private List<Message> startupMessage = new ArrayList<Message>();

    private long uniqueId = 0;

    private BridgeWebViewClient bridgeWebViewClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * Page-state codes from BridgeWebViewClient: 9 = URL rejected by CheckInfo.regExpUrl,
     * 10 = loaded, 11 = nothing loaded (404), 12 = timeout.
     */
    public interface OnRangeChangeListener {
        void onRangeChange(int code);
    }

    /**
     * The client calls both of its listeners on every page, so they start as no-ops here and the
     * setters below replace them.
     */
    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);
        bridgeWebViewClient = new BridgeWebViewClient(this);
        bridgeWebViewClient.setOnThumbListener(new BridgeWebViewClient.OnThumbListener() {
            @Override
            public void onThumbChange(int flag) {
            }
        });
        bridgeWebViewClient.setOnCookieChangeListener(new BridgeWebViewClient.OnCookieChangeListener() {
            @Override
            public void onThumbChange(String CookieStr) {
            }
        });
        this.setWebViewClient(bridgeWebViewClient);
    }

    public void setOnRangeChangeListener(final OnRangeChangeListener listener) {
        bridgeWebViewClient.setOnThumbListener(new BridgeWebViewClient.OnThumbListener() {
            @Override
            public void onThumbChange(int flag) {
                if (listener != null) {
                    listener.onRangeChange(flag);
                }
            }
        });
    }

    /**
     * Receives the page's cookie string each time a page finishes.
     */
    public void setOnCookieChangeListener(final BridgeWebViewClient.OnCookieChangeListener listener) {
        bridgeWebViewClient.setOnCookieChangeListener(new BridgeWebViewClient.OnCookieChangeListener() {
            @Override
            public void onThumbChange(String CookieStr) {
                if (listener != null) {
                    listener.onThumbChange(CookieStr);
                }
            }
        });
    }

    /**
     * Handles messages that name no handler.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Called by BridgeWebViewClient for yy://return/{function}/{data} (already URL-decoded): the
     * callback waiting under that function name gets the data, once.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            responseCallbacks.remove(functionName);
            f.onCallBack(data);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Hands one message to the page's _handleMessageFromNative, on the main thread.
     */
    void dispatchMessage(Message m) {
        final String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, escapeForJs(m.toJson()));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.loadUrl(javascriptCommand);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /**
     * Makes the JSON a single-quoted JS string whose value is the JSON itself. '%' and '#' are
     * written as \u0025 and \u0023 so that the javascript: URL's parsing cannot change them.
     */
    private static String escapeForJs(String json) {
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '%':
                    sb.append("\\u0025");
                    break;
                case '#':
                    sb.append("\\u0023");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Called by BridgeWebViewClient for yy://__QUEUE_MESSAGE__/: fetches the page's queue and
     * handles each message in it. A reply (responseId) goes to the callback waiting for it; a
     * call goes to its handler, whose answer is queued back to the page when the call has a
     * callbackId.
     */
    void flushMessageQueue() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<Message> list = Message.toArrayList(data);
                for (int i = 0; i < list.size(); i++) {
                    Message m = list.get(i);
                    String responseId = m.getResponseId();
                    if (!TextUtils.isEmpty(responseId)) {
                        CallBackFunction function = responseCallbacks.get(responseId);
                        if (function != null) {
                            responseCallbacks.remove(responseId);
                            function.onCallBack(m.getResponseData());
                        }
                    } else {
                        CallBackFunction responseFunction;
                        final String callbackId = m.getCallbackId();
                        if (!TextUtils.isEmpty(callbackId)) {
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Message responseMsg = new Message();
                                    responseMsg.setResponseId(callbackId);
                                    responseMsg.setResponseData(data);
                                    queueMessage(responseMsg);
                                }
                            };
                        } else {
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    // the page waits for no reply
                                }
                            };
                        }
                        BridgeHandler handler;
                        if (!TextUtils.isEmpty(m.getHandlerName())) {
                            handler = messageHandlers.get(m.getHandlerName());
                        } else {
                            handler = defaultHandler;
                        }
                        if (handler != null) {
                            handler.handler(m.getData(), responseFunction);
                        } else {
                            Log.w(TAG, "no handler registered for " + m.getHandlerName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads a javascript: URL whose answer the page returns as yy://return/{function}/...; the
     * callback waits under the called function's name.
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        this.loadUrl(jsUrl);
    }

    /**
     * register handler,so that javascript can call it
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler of that name; callBack gets the page's reply.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }
}
