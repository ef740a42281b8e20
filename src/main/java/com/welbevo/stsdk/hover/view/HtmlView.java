/*
 * Shows one web page inside its host activity and reports back to that activity through setResult
 * and finish. The constructor reads the extras, init (called from the base constructor) inflates
 * the layout, and initView wires the views and starts the load. The bridge client then drives the
 * page. It reports page start and finish, asks this view what to do with each navigation, and may
 * call finish after handing a URL away. Two error flags decide what shows when a load ends: the
 * client's load error, and titleError, which the chrome client sets. reload is the only place that
 * clears both.
 */
package com.welbevo.stsdk.hover.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.jsbridge.WJBridgeProvider;
import com.welbevo.stsdk.jsbridge.WJBridgeWebViewClient;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * The page of HtmlActivity: a WebView driven by WJBridgeWebViewClient, with a progress bar, a
 * retry view shown when the page fails, and a close button.
 * <p>
 * Extras: "html_url" the page to open; "last_url" the page to go back to (set when a "canback=1"
 * link opened this one); "page_type" 2 for a payment page (CreateOrderActivity); and
 * "restoreBackgroundWhite" for a white page background.
 * <p>
 * A payment page answers RESULT_PAY_PAGE_SHOWN once the page has loaded or has been handed to
 * another app, so the order screen shows its panel and checks the order. Closed before that, it
 * answers 0 (RESULT_CANCELED) and the order screen closes too.
 */
public class HtmlView extends BaseView implements WJBridgeProvider {

    private static final String TAG = "HtmlView";

    /**
     * Only this page type ever sets a result. The default of 0 from a missing extra leaves the
     * result untouched.
     */
    public static final int PAGE_TYPE_PAY = 2;
    public static final int RESULT_PAY_PAGE_SHOWN = 101;

    private View convertView;
    private WebView mWebView;
    private ProgressBar progressBar;
    private View retryLayout;
    /**
     * Kept so onPageFinished can read the client's load-error flag and reload can clear it.
     */
    private WJBridgeWebViewClient mWebViewClient;

    /**
     * The first page. When it is null or empty nothing is loaded and the WebView stays blank.
     */
    private String url;
    private String lastUrl;
    private int pageType;
    /**
     * Set when a page title reads like a server error ("error", "502"); cleared by a retry.
     */
    private boolean titleError;

    /**
     * extra must not be null, because every field read calls a method on it.
     */
    public HtmlView(Activity context, Bundle extra) {
        super(context);
        url = extra.getString("html_url");
        lastUrl = extra.getString("last_url");
        pageType = extra.getInt("page_type", 0);
        // initView uses convertView, which init() has already assigned during super().
        initView(extra.getBoolean("restoreBackgroundWhite", false));
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Passing this as root attaches the layout under this view, and the value returned is that
        // root, this view itself.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html_view"), this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(boolean restoreBackgroundWhite) {
        mWebView = (WebView) convertView.findViewById(ResourceUtil.getId(getContext(), "html_web_view"));
        progressBar = (ProgressBar) convertView.findViewById(ResourceUtil.getId(getContext(), "html_progress_bar"));
        retryLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "html_retry_layout"));
        // Hidden until showRetry, so a fresh page starts with only the WebView and the progress
        // bar.
        retryLayout.setVisibility(GONE);
        retryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Goes through close(), not finish(). Tapping close on a payment page that has neither
        // loaded nor handed a URL off therefore leaves no result set.
        convertView.findViewById(ResourceUtil.getId(getContext(), "html_close_iv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Without the extra, the view keeps whatever background the layout gives it.
        if (restoreBackgroundWhite) {
            setBackgroundColor(Color.WHITE);
            mWebView.setBackgroundColor(Color.WHITE);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales a page laid out for a wider screen down
        // to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Scripts in file: URLs may not read other files or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The client takes this view both as its provider and as its base view. Through them it
        // calls back on navigation, page start, page finish and finish.
        mWebViewClient = new WJBridgeWebViewClient(this, getContext());
        mWebViewClient.setmBaseView(this);
        mWebView.setWebViewClient(mWebViewClient);
        // Feeds the progress bar and runs the title check that sets titleError.
        mWebView.setWebChromeClient(new MWebChromeClient());

        LOG.i(TAG, "loadUrl " + url);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The page now showing, or the page asked for while none has loaded yet.
     */
    public String getUrl() {
        // Before the first page commits, WebView.getUrl gives nothing, so a retry during the very
        // first load asks for the original url again.
        String current = mWebView.getUrl();
        return TextUtils.isEmpty(current) ? url : current;
    }

    /**
     * Shows the retry view when the title flagged an error. Returns the flag.
     */
    public boolean isTitleError() {
        // A query with a side effect: a true answer also swaps the page for the retry view.
        if (titleError) {
            showRetry();
        }
        return titleError;
    }

    /**
     * INVISIBLE keeps the WebView's place in the layout; reload makes it visible again.
     */
    public void showRetry() {
        retryLayout.setVisibility(VISIBLE);
        mWebView.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Called from the client's onPageStarted (sic).
     */
    public void onPageStared() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onPageFinished() {
        progressBar.setVisibility(GONE);
        // A failed load keeps the page hidden, so a retry view shown during the load stays on top.
        // A clean finish is one of the two points that mark a payment page as shown.
        if (!mWebViewClient.isLoadError() && !titleError) {
            mWebView.setVisibility(VISIBLE);
            markPayPageShown();
        }
    }

    @Override
    public WebView getLoader() {
        return mWebView;
    }

    /**
     * Web links load in the page. Any other scheme is handed to the app that takes it; a URL
     * with no such app is dropped. Once this page is closing (the client has already handed the
     * URL on), nothing more is opened.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView loader, String url) {
        // Returning false lets the WebView load web links itself, so they never leave the page.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // Returning true here also stops the WebView from trying to load the non-web URL itself.
        if (mBaseActvity == null || mBaseActvity.isFinishing()) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is started from the view's context, so it runs in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // Reached only when startActivity did not throw. A URL with no app to take it
            // therefore never marks the page as shown.
            markPayPageShown();
        } catch (Exception e) {
            LOG.i(TAG, "no app for " + url);
        }
        return true;
    }

    /**
     * The client calls this after handing a URL to another app (a pay app, the SDK's return
     * scheme) or to a new page, so a payment page counts as used.
     */
    @Override
    public void finish() {
        // The result is set before the base finish, so the host closes with it.
        markPayPageShown();
        super.finish();
    }

    /**
     * Called before the host closes on back. A page opened from a "canback=1" link reopens the
     * page it came from.
     */
    @Override
    public void onBack() {
        if (!TextUtils.isEmpty(lastUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("html_url", lastUrl);
            // Only html_url is passed, so the reopened page has no last_url and is not a payment
            // page.
            startActivity(bundle, HtmlActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy; the WebView must not be touched after destroy.
        mWebView.stopLoading();
        mWebView.destroy();
    }

    /**
     * Closes with the result set so far.
     */
    private void close() {
        // Calls the base finish directly, skipping this class's finish and its markPayPageShown.
        super.finish();
    }

    private void reload() {
        // Both flags are cleared before loading so the coming onPageFinished can show the page
        // again. If either stayed set, the page would stay hidden.
        titleError = false;
        mWebViewClient.setLoadError(false);
        retryLayout.setVisibility(GONE);
        mWebView.setVisibility(VISIBLE);
        // Reloads the page that failed, or the first url when nothing has loaded yet.
        mWebView.loadUrl(getUrl());
    }

    private void markPayPageShown() {
        if (pageType == PAGE_TYPE_PAY) {
            // Repeated calls set the same value, so it does not matter whether the load finish or
            // a hand-off comes first.
            setResult(RESULT_PAY_PAGE_SHOWN);
        }
    }

    private class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // "Server Error" lower-cases to "server error" and sets the flag. "502 Bad Gateway"
            // sets it on the digits. A null or empty title never sets it. Once set, the flag stays
            // until reload.
            if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.contains("502"))) {
                titleError = true;
            }
        }
    }
}
