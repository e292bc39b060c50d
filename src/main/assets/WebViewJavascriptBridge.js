/*
 * Page side of the app's yy:// bridge (the app side is jsbridge.BridgeWebView).
 * The app runs this file as one javascript: URL, so line breaks are lost: every statement ends
 * with a semicolon and comments use this block form only.
 *
 * Page to app: a message is queued and a hidden frame is sent to yy://__QUEUE_MESSAGE__/; the app
 * then calls _fetchQueue(), which hands the queue over as yy://return/_fetchQueue/<JSON array>.
 * App to page: the app calls _handleMessageFromNative('<message JSON>').
 * A message is {handlerName, data, callbackId} for a call and {responseId, responseData} for a
 * reply.
 *
 * Use from a page:
 *   document.addEventListener('WebViewJavascriptBridgeReady', function (event) {
 *       var bridge = event.bridge;
 *       bridge.init(function (data, responseCallback) { ... });
 *       bridge.registerHandler('AppSetStory', function (data, responseCallback) { ... });
 *       bridge.callHandler('AppShowPic', data, function (responseData) { ... });
 *   }, false);
 * or, when window.WebViewJavascriptBridge is already there, the same calls on it.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var QUEUE_URL = 'yy://__QUEUE_MESSAGE__/';
    var RETURN_URL = 'yy://return/';

    /* messages waiting for the app to fetch them */
    var outbox = [];
    /* messages from the app that no handler could take yet */
    var waiting = [];
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var initialized = false;
    var nextCallbackId = 1;
    /* one frame signals the queue, the other carries the queue back, so neither cancels the other */
    var queueFrame = null;
    var returnFrame = null;

    function createFrame() {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        document.documentElement.appendChild(frame);
        return frame;
    }

    function signalQueue() {
        if (!queueFrame) {
            queueFrame = createFrame();
        }
        queueFrame.src = QUEUE_URL;
    }

    function returnToApp(functionName, data) {
        if (!returnFrame) {
            returnFrame = createFrame();
        }
        returnFrame.src = RETURN_URL + functionName + '/' + encodeURIComponent(data);
    }

    function post(message, responseCallback) {
        if (typeof responseCallback === 'function') {
            var callbackId = 'cb_' + (nextCallbackId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        outbox.push(message);
        signalQueue();
    }

    function replier(callbackId) {
        if (!callbackId) {
            return function () {
            };
        }
        return function (responseData) {
            post({responseId: callbackId, responseData: responseData});
        };
    }

    function handlerFor(message) {
        if (message.handlerName) {
            return handlers[message.handlerName];
        }
        return defaultHandler;
    }

    function deliver(message) {
        if (message.responseId) {
            var responseCallback = callbacks[message.responseId];
            if (responseCallback) {
                delete callbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return true;
        }
        var handler = handlerFor(message);
        if (!handler) {
            return false;
        }
        try {
            handler(message.data, replier(message.callbackId));
        } catch (e) {
            if (window.console && console.log) {
                console.log('WebViewJavascriptBridge: handler threw ' + e);
            }
        }
        return true;
    }

    function deliverWaiting() {
        var still = [];
        var list = waiting;
        waiting = [];
        for (var i = 0; i < list.length; i++) {
            if (!deliver(list[i])) {
                still.push(list[i]);
            }
        }
        waiting = still.concat(waiting);
    }

    /* Called by the app: hands over and empties the outgoing queue. */
    function _fetchQueue() {
        var json = JSON.stringify(outbox);
        outbox = [];
        returnToApp('_fetchQueue', json);
    }

    /* Called by the app with one message as JSON text. */
    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (!deliver(message)) {
            waiting.push(message);
        }
    }

    /* Sets the handler for messages that name none (the app's send). */
    function init(messageHandler) {
        if (initialized) {
            return;
        }
        initialized = true;
        defaultHandler = messageHandler || null;
        deliverWaiting();
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
        deliverWaiting();
    }

    function callHandler(handlerName, data, responseCallback) {
        post({handlerName: handlerName, data: data}, responseCallback);
    }

    function send(data, responseCallback) {
        post({data: data}, responseCallback);
    }

    var bridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };
    window.WebViewJavascriptBridge = bridge;

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = bridge;
    document.dispatchEvent(readyEvent);
})();
