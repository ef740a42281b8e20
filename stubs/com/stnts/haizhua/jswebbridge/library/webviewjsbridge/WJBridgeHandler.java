// Stand-in for the handler type of the maker's WebView JS-bridge library (com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler), which no registry serves.
package com.stnts.haizhua.jswebbridge.library.webviewjsbridge;

/**
 * Native handler that a page's JS calls by name through the bridge.
 */
public interface WJBridgeHandler {

    /**
     * @param data      what the page sent
     * @param callbacks answers the page
     */
    void handler(String data, WJCallbacks callbacks);
}
