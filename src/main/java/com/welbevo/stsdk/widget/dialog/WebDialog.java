/*
 * Shows a web page in a fixed-size dialog that closes on an outside touch. onCreate inflates the
 * layout and calls initView, which sizes the container and the window, enables JavaScript and
 * starts loading the URL. A chrome client follows load progress: below 100 it shows and updates
 * the progress bar, and at 100 it swaps in the web view unless a title seen earlier looked like an
 * error page. The titleError flag carries that result from the title callback to the progress
 * callback.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

public class WebDialog extends Dialog {

    private Context context;


    private String url;
    private WebView mWebView;
    protected ProgressBar progressBar;

    /**
     * Set once a received title contains "error" in any letter case or contains "502". Nothing
     * clears it, so it holds for the rest of the dialog's life.
     */
    private boolean titleError;


    public WebDialog(Context context, String url) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        try {
            setContentView(ResourceUtil.getLayoutId(context, "activity_web"));
            // If inflating or view setup throws, the dialog dismisses itself instead of staying up
            // half built.
            initView();
        } catch (Exception e) {
            try {
                dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        try {
            RelativeLayout wrapper = findViewById(ResourceUtil.getId(context, "web_container_layout"));
            ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
            // 以 sdk_page_width 作为高度，超出屏幕高度时取屏幕高度的 85%
            int defaultWidth = getContext().getResources().getDimensionPixelSize(ResourceUtil.getDimenId(getContext(), "sdk_page_width"));
            // Example: a 1000 px dimension on a 900 px tall screen becomes 765 px (900 × 0.85). On
            // a 1080 px tall screen it stays 1000 px.
            if (defaultWidth > DisplayUtils.height(getContext())) {
                defaultWidth = (int) (DisplayUtils.height(getContext()) * 0.85F);
            }
            layoutParams.height = defaultWidth;
            wrapper.setLayoutParams(layoutParams);
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The window takes its width from the uncapped dimension and its height from the
                // capped value, so only the height shrinks on short screens.
                lp.width = getContext().getResources().getDimensionPixelSize(ResourceUtil.getDimenId(getContext(), "sdk_page_width"));
                lp.height = defaultWidth;
                getWindow().setAttributes(lp);
                // Zeroing the decor view padding lets the content fill exactly the size set above.
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        progressBar = findViewById(ResourceUtil.getId(context, "progress"));
        mWebView = findViewById(ResourceUtil.getId(context, "round_web_view"));
        // JavaScript is enabled before loadUrl, so it already applies to the first page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new MWebChromeClient());
        mWebView.loadUrl(url);
    }

    private void showWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressBar != null) {
            progressBar.destroyDrawingCache();
        }
    }

    public class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The title flag is checked only when progress reaches 100. A matching title that
            // arrives later therefore does not hide a web view that is already shown. When the
            // flag is set, showWebView is skipped and the progress bar stays in its last visible
            // state.
            if (newProgress == 100) {
                try {
                    if (!titleError)
                        showWebView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            if (!TextUtils.isEmpty(title)) {
                // Example: "Server Error" or "502 Bad Gateway" sets the flag. A null or empty
                // title is skipped.
                if (title.toLowerCase().contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }
    }

}
