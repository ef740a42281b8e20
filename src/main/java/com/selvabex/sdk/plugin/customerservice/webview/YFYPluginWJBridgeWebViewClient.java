/*
 * Tracks two facts about the customer-service page for its activity: the URL of the load in
 * progress, recorded when the page starts, and whether a main-frame load has failed. Only
 * onReceivedError sets loadError to true. Only setLoadError sets it back, so a later load that
 * succeeds leaves it true until the activity resets it.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;

/**
 * 客服页面的 WebViewClient. Links load inside the page; a main-frame load error is flagged and the
 * activity's retry panel is shown.
 */
public class YFYPluginWJBridgeWebViewClient extends WebViewClient {

    /**
     * Null until setmBaseView is called; errors are then only logged and flagged.
     */
    private YFYPluginWebViewActivity mBaseView;
    private boolean loadError = false;
    // 当前页面地址：页面脚本在 JS 线程调用原生方法时据此判断来源
    private volatile String pageUrl;

    public void setmBaseView(YFYPluginWebViewActivity baseView) {
        this.mBaseView = baseView;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageUrl = url;
    }

    /**
     * Only main-frame errors arrive here: the newer onReceivedError(WebView, WebResourceRequest,
     * WebResourceError) forwards to this one for the main frame alone.
     */
    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        YFYPluginLogger.log("客服页面加载失败 errorCode = " + errorCode + " description = " + description
                + " failingUrl = " + failingUrl);
        loadError = true;
        if (mBaseView != null) {
            // The flag is set before showRetry, so the activity sees isLoadError() as true while
            // it handles the retry.
            mBaseView.showRetry();
        }
    }
}
