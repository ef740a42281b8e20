/*
 * Parses each message the page sends, finds the handler registered under its handlerName, and
 * gives that handler a callback. The callback wraps the handler's answer and evaluates it in the
 * page. Handlers live in a plain HashMap filled by registerHandler. A message that is not JSON is
 * left to the WebView.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS 桥。The page sends a message through {@code MCLIENT.doJsDoSend(message)}, where message is
 * a JSON object {@code {"handlerName":"copyToClip","data":{"str":"abc"},"callbackId":"cb_1"}}
 * ({@code data} may be an object or a string). The handler registered under handlerName gets
 * data as a string, and its answer goes back to the page as
 * {@code WJBridge._handleMessageFromNative('{"responseId":"cb_1","responseData":"..."}')}.
 * Nothing is sent back when callbackId is empty.
 */
public class YFYPluginWJBridgeProvider {

    private static final String JS_HANDLE_MESSAGE_FROM_NATIVE = "WJBridge._handleMessageFromNative";

    private final WebView mLoader;
    /**
     * Registering a second handler under the same name replaces the first.
     */
    private final Map<String, WJBridgeHandler> mHandlers = new HashMap<>();

    public YFYPluginWJBridgeProvider(WebView loader) {
        this.mLoader = loader;
    }

    public WebView getLoader() {
        return mLoader;
    }

    public void registerHandler(String handlerName, WJBridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * 处理一条 js 消息
     *
     * @return true when message is a bridge message (it is then consumed), false otherwise
     */
    public boolean shouldOverrideUrlLoading(final WebView loader, String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
        } catch (Exception e) {
            // Anything that does not parse as a JSON object returns false here, so the caller can
            // treat it as a normal load.
            return false;
        }
        // optString gives "" for a missing key, so a message without handlerName looks up the
        // handler registered under "".
        String handlerName = jsonObject.optString("handlerName");
        final String callbackId = jsonObject.optString("callbackId");
        WJBridgeHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            YFYPluginLogger.log("JS 桥 没有注册的方法 handlerName = " + handlerName);
            // Unknown handler: the message is still consumed, and the page gets no answer.
            return true;
        }
        // An object-valued data is handed over as its JSON text; a missing data becomes "".
        handler.handler(jsonObject.optString("data"), new WJCallbacks() {
            @Override
            public void onCallback(String responseData) {
                // The callback may run at any time after handler returns; loader is the view
                // passed in, which need not be mLoader.
                sendResponse(loader, callbackId, responseData);
            }
        });
        return true;
    }

    private void sendResponse(WebView loader, String callbackId, String responseData) {
        try {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            JSONObject response = new JSONObject();
            response.put("responseId", callbackId);
            response.put("responseData", responseData);
            // JSONObject.quote turns the response JSON into a JS string literal, so
            // {"responseId":"cb_1","responseData":"ok"} is passed as one quoted, escaped string
            // argument.
            loader.evaluateJavascript(JS_HANDLE_MESSAGE_FROM_NATIVE + "(" + JSONObject.quote(response.toString()) + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
