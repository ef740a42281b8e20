/*
 * Creates its bridge provider and its WebViewClient in the constructor and installs the client at
 * once, so page starts and main-frame errors are tracked from the first load. Handlers registered
 * here go straight to the provider. The client's base view is not set here: to get the retry
 * panel, the activity has to call setmBaseView through getmWJBridgeWebViewClient.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;

/**
 * 客服页面的 WebView，inflated from yfy_plugin_activity_web_view. It installs its own
 * {@link YFYPluginWJBridgeWebViewClient} and keeps the {@link YFYPluginWJBridgeProvider} that
 * routes the page's bridge messages to the registered handlers.
 */
public class YFYPluginWebView extends WebView {

    // not "mProvider": WebView keeps its own provider under that name, and Robolectric sets it by name
    private YFYPluginWJBridgeProvider mBridgeProvider;
    private YFYPluginWJBridgeWebViewClient mWJBridgeWebViewClient;

    public YFYPluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this lets the provider return the view through getLoader.
        mBridgeProvider = new YFYPluginWJBridgeProvider(this);
        mWJBridgeWebViewClient = new YFYPluginWJBridgeWebViewClient();
        setWebViewClient(mWJBridgeWebViewClient);
    }

    public YFYPluginWJBridgeWebViewClient getmWJBridgeWebViewClient() {
        return mWJBridgeWebViewClient;
    }

    public YFYPluginWJBridgeProvider getProvider() {
        return mBridgeProvider;
    }

    /**
     * 注册 js 可调用的方法
     */
    public void registerHandler(String handlerName, WJBridgeHandler handler) {
        mBridgeProvider.registerHandler(handlerName, handler);
    }
}
