/*
 * Contract between the bridge's WebViewClient and the view that owns its WebView; HtmlView is one
 * such host.
 */
package com.welbevo.stsdk.jsbridge;

import android.webkit.WebView;

/**
 * The page host behind a WJBridgeWebViewClient: the client hands it the URLs it does not handle
 * itself and tells it when a page has finished.
 */
public interface WJBridgeProvider {

    /**
     * Same contract as WebViewClient.shouldOverrideUrlLoading: true when the host has dealt with
     * the URL, false to let the WebView load it.
     */
    boolean shouldOverrideUrlLoading(WebView loader, String url);

    /**
     * The WebView that shows the pages.
     */
    WebView getLoader();

    /**
     * Takes no arguments, so the host reads any load state it needs on its own.
     */
    void onPageFinished();
}
