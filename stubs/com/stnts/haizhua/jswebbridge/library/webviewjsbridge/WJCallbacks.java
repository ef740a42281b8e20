// Stand-in for the callback type of the maker's WebView JS-bridge library (com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks), which no registry serves.
package com.stnts.haizhua.jswebbridge.library.webviewjsbridge;

/**
 * Carries a handler's answer back to the page's JS.
 */
public interface WJCallbacks {

    void onCallback(String data);
}
