/*
 * Routes a bridged WebView's navigation, resource loads and error callbacks for an SDK page.
 * Navigation first checks for a re-open marker, the SDK's own scheme and payment or app schemes,
 * which launch outside activities or close the page. Anything left goes to the WJBridgeProvider
 * and then the default handling. Resource loads can be limited to a whitelist of hosts or URL
 * prefixes. Load errors and page starts are passed to the attached BaseView, which must be set
 * with setmBaseView() for those callbacks and the scheme paths to work.
 */
package com.welbevo.stsdk.jsbridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.Utils;

import java.util.List;
import java.util.Locale;

public class WJBridgeWebViewClient extends WebViewClient {
    private static final String TAG = "WJBridgeWebViewClient";
    /**
     * Gets every URL not handled here, plus the page-finished event.
     */
    private WJBridgeProvider mProvider;
    /**
     * Set after construction through setmBaseView(); the page callbacks skip it while it is null
     * or not an HtmlView.
     */
    private BaseView mBaseView;
    /**
     * Only the two-argument constructor sets this; getSDKScheme and the alipay launch read it.
     */
    private Context mContext;

    public WJBridgeWebViewClient(WJBridgeProvider browser) {
        this.mProvider = browser;
    }

    public WJBridgeWebViewClient(WJBridgeProvider browser,Context context) {
        this.mProvider = browser;
        this.mContext = context;
    }

    private final String ALI_ZHIFU_URL = "https://mclient.alipay.com/cashier/mobilepay.htm";

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {

        LOG.i( "HTML_VIEW", String.format("stsdk WJBridgeWebViewClient url : %s", url));

        System.out.println("shouldOverrideUrlLoading" + url);
        //第三方支付处理
        try {
            // A URL carrying canback=1 is opened again in a new HtmlActivity, passing the current
            // page URL as last_url, and this page is closed.
            if(url.contains("canback=1")){
                LOG.i( "",
                        String.format("stsdk WJBridgeWebViewClient shouldOverrideUrlLoading url : %s", url));
                // If mBaseView is null or not an HtmlView, this line throws and the catch hands
                // the URL to the provider instead.
                HtmlView htmlView =(HtmlView) this.mBaseView;
                Bundle bundle = new Bundle();
                bundle.putString("html_url",url);
                bundle.putString("last_url",htmlView.getUrl());
                this.mBaseView.startActivity(bundle, HtmlActivity.class);
                this.mBaseView.finish();
                return true;
            }



        } catch (Exception e1) {
            LOG.i( "",
                    String.format("stsdk WJBridgeWebViewClient shouldOverrideUrlLoading exception : %s", ""));
            e1.printStackTrace();
            // The same fallback as the end of the method: the provider decides first, then the
            // default WebViewClient.
            return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
                    || super.shouldOverrideUrlLoading(view, url);
        }

        // START
        String scheme = Utils.getSDKScheme(mContext);


        // An empty scheme skips this block. There is no return inside it, so after the launch the
        // URL still runs through the checks below and reaches the provider.
        if ( !TextUtils.isEmpty(scheme) && url.startsWith( scheme ) ) {

            try{

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                mBaseView.finish();

            }catch( Exception exc ){

                mBaseView.finish();

            }
        }

        // The WeChat pay link is handed to an outside app, and true is returned whether or not the
        // launch worked, so the WebView never loads it.
        if ( url.startsWith( "weixin://wap/pay?" ) ) {

            try{

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                mBaseView.finish();

            }catch( Exception exc ){
            }

            return true;
        }

        // A URL starting with "alipays:" also starts with "alipay", so the second test alone
        // covers both. After a successful launch control falls through to the provider; only a
        // failed launch returns true here.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                mBaseView.finish();
            } catch (Exception e) {
                return true;
            }
        }

        // tbopen links start no activity; the page is closed and the WebView does not load them.
        if (url.startsWith("tbopen:")) {
            try {
                mBaseView.finish();
            } catch (Exception e) {
            }
            return true;
        }

        // END

        //Webview 处理
        return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        LOG.i("HTML_VIEW",
                "stsdk plugin onPageFinished="+url);
        super.onPageFinished(view, url);
        mProvider.onPageFinished();

        // Lets the HtmlView check its title once the page has finished loading.
        if (this.mBaseView != null && (this.mBaseView instanceof HtmlView)) {
            ((HtmlView) this.mBaseView).isTitleError();
        }
        // errorCount goes up only on this fixed account page and stops at 1.
        if ("http://account.sdk-host.example/sdk/h5/index".equals(url)) {
            if (errorCount < 1) {
                errorCount++;
            }
        }
    }

    //================================== START 拦截白名单外域名 ==================================================

    /**
     * @param view WebView
     * @param request WebResourceRequest
     * @return WebResourceResponse
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();
        LOG.i("HTML_VIEW", String.format("stsdk WJBridgeWebViewClient shouldInterceptRequest url : %s", url));
        //自己需要的url加入白名单

        if(WhiteListUtils.WHITE_LIST_SWITCH && (url.startsWith("http:") || url.startsWith("https:"))){//开启白名单
            if(handleRequest(url)){
                return super.shouldInterceptRequest(view,request);      //返回正确访问的URL即可
            }else{
                System.out.println("拦截掉的域名：" + url);
                // The response has no MIME type, encoding or data, so the page gets an empty
                // result for that resource.
                return new WebResourceResponse(null, null, null);       //否者返回一个空的资源，使浏览器不能正常加载资源
            }
        }
        return super.shouldInterceptRequest(view, request);//返回到父类处理(返回null会自动处理加载)
    }

    /**
     * @param view WebView
     * @param url String
     * @return WebResourceResponse
     */
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The same whitelist rule as the request-based overload, applied on the path that hands
        // over only the URL string.
        if(WhiteListUtils.WHITE_LIST_SWITCH && (url.startsWith("http:") || url.startsWith("https:"))){//开启白名单
            if(handleRequest(url)){
                return super.shouldInterceptRequest(view,url);      //返回正确访问的URL即可
            }else{
                System.out.println("拦截掉的域名：" + url);
                return new WebResourceResponse(null, null, null);       //否者返回一个空的资源，使浏览器不能正常加载资源
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    public boolean isLoadError() {
        // Set to true by the string-based onReceivedError; nothing in this class clears it, so it
        // stays true until setLoadError(false) is called.
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public BaseView getmBaseView() {
        return mBaseView;
    }

    public void setmBaseView(BaseView mBaseView) {
        this.mBaseView = mBaseView;
    }

    /**
     * @param view WebView
     * @param request WebResourceRequest
     * @param error WebResourceError
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view,request,error);
        // Logging is wrapped in try because getDescription() may return null.
        if(request != null && error != null){
            try{
                LOG.i("HTML_VIEW",
                        "stsdk plugin onReceivedError ErrorCode = "+error.getErrorCode()+
                                " Description = " + error.getDescription().toString() +
                                " ErrorUrl = " + request.getUrl().toString());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Only main-frame failures go on to the retry screen; a failed image or script inside the
        // page only gets logged.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    private boolean loadError = false;
    /**
     * 此方法只负责标记加载出错并控制错误页面显示
     */
    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOG.i("HTML_VIEW",
                "stsdk plugin onReceivedError2 errorCode : "+errorCode+" description = "+description+" failingUrl = "+ failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Records the failure before the retry view is shown, so isLoadError() already returns
        // true when showRetry() runs.
        loadError = true;
        if (mBaseView != null && (mBaseView instanceof HtmlView)) {
            ((HtmlView) mBaseView).showRetry();
            LOG.i("onReceivedError",description);
        }
    }

    /**
     * Counts loads of the fixed account index page in onPageFinished, capped at 1.
     */
    private int errorCount = 0;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOG.i("HTML_VIEW",
                "stsdk plugin onPageStarted:url=" + url);
        super.onPageStarted(view, url, favicon);
        // Tells the HtmlView a new load has begun, matching the showRetry() call made when a load
        // fails.
        if (mBaseView != null && (mBaseView instanceof HtmlView)) {
            ((HtmlView) mBaseView).onPageStared();
        }
    }

    /**
     * The page load waits on this handler until one of the buttons calls cancel(): a page whose
     * certificate fails is never loaded, whichever button is tapped.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // 证书出错的页面不再加载，弹窗只作提示
        Context context = view.getContext();
        // Without a context no dialog can be built, so the method returns at once.
        if (context == null) {
            return;
        }
        String message = ResourceUtil.getString(context, "st_common_web_ssl_error_title");
        String allowText = ResourceUtil.getString(context, "st_common_web_ssl_error_allow");
        String rejectText = ResourceUtil.getString(context, "st_common_web_ssl_error_reject");
        // The dialog's text comes from string resources looked up by name, so it follows the app's
        // locale.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(allowText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton(rejectText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 是否处于白名单范围内
     *
     * @param url URL链接
     * @return true: 在白名单范围内或白名单为空 | false: 不在白名单内
     */
    private boolean handleRequest(String url) {
        // A null or empty list lets every request through; blank entries are skipped, and the
        // first matching entry allows the URL.
        List<String> whitelist = WhiteListUtils.getInstance()
                .getWhiteList();
        if (whitelist == null) {
            return true;
        }
        if (whitelist .size() == 0) {
            return true;
        }
        // The host is parsed once and shared by every entry check; a URL without a host can still
        // match entries that contain "/".
        String host = Uri.parse(url).getHost();
        for (String str : whitelist) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            if (matchesWhiteListEntry(url, host, str)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesWhiteListEntry(String url, String host, String entry) {
        if (entry.contains("/")) {
            if (!url.startsWith(entry)) {
                return false;
            }
            return entry.endsWith("/") || url.length() == entry.length()
                    || "/?#:".indexOf(url.charAt(entry.length())) >= 0;
        }
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String e = entry.toLowerCase(Locale.ROOT);
        if (e.startsWith(".")) {
            // A leading dot matches only subdomains: ".example.com" allows "m.example.com" but not
            // "example.com" itself.
            return h.endsWith(e);
        }
        // A bare host matches itself or any subdomain; "example.com" allows "m.example.com" but
        // not "badexample.com", because of the added dot.
        return h.equals(e) || h.endsWith("." + e);
    }

    /**
     * getHeightJs中提供了获取各种高度方式的js
     * */
    private  String [] getHeightJs = {"document.body.clientHeight","document.body.offsetHeight","document.body.scrollHeight","document.body.scrollTop","window.screen.availHeight","window.screen.width","window.screen.height"};


    /**
     * Each expression is sent as its text and as its value. The first one loads
     * javascript:MCLIENT.onGetWebContentHeight("document.body.clientHeight",document.body.clientHeight).
     * The urlString argument is not read.
     */
    private void screenWidth(WebView view,String urlString) {
        for(int i = 0; i < getHeightJs.length; i ++){
            view.loadUrl("javascript:MCLIENT.onGetWebContentHeight(\"" + getHeightJs[i] +"\"," + getHeightJs[i] +")");
        }
    }
}
