/*
 * Shows a web page in a floating, draggable dialog sized to the screen. onCreate inflates the
 * layout and wires the buttons, then builds the main RoundWebView inside web_view_container.
 * onStart sizes and positions the window and captures the LayoutParams that the drag listener
 * later moves. Pages that open a new window get a second RoundWebView stacked in the same
 * container, which the back button or the page can close. dismiss tears the web views down and
 * sets showReload, and the next show rebuilds the main view from url.
 */
package com.welbevo.stsdk.login.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.R;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.AndroidBug5497Workaround;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.RoundWebView;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

public class DragWebDialog extends Dialog {

    private static final String TAG = "DragWebDialog";
    private Context context;
    private String url;
    private Window window;
    protected ProgressBar progressBar;

    /**
     * Running drag offset, written into lp.x and lp.y. It starts at 10,10 and is never reset, so a
     * dismissed dialog reopens where it was last dragged.
     */
    private int viewX = 10;
    private int viewY = 10;//窗口位置
    /**
     * Assigned in onStart and then changed in place by FloatingOnTouchListener, so drags only work
     * once the dialog has started.
     */
    private WindowManager.LayoutParams lp;

    private FrameLayout web_view_container;
    private RoundWebView mainWebView;
    /**
     * Holds at most one popup window, added after mainWebView so it draws on top of it; it is null
     * when no popup is open.
     */
    private RoundWebView newWebView;
    private MWebChromeClient mWebChromeClient;
    /**
     * Shared by the chrome clients of both web views; onPageStarted clears it and onReceivedTitle
     * sets it.
     */
    private boolean titleError;

    public DragWebDialog(Context context, String url) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.context = context;
        this.url = url;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelable is set to true, but the key listener below consumes BACK, so only outside
        // touches or the buttons can close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and up events of BACK, so the dialog never sees
                // the key; every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);

        int width;
        int height;
        try {
            Configuration mConfiguration = context.getResources().getConfiguration();
            int ori = mConfiguration.orientation;

            // Any non-portrait orientation uses the golden ratio off the height, e.g. a screen
            // height of 1080 gives height 918 and width (int)(918*1.618) = 1485. Portrait mirrors
            // this, so a width of 1080 gives width 918 and height 1485.
            if (ori != Configuration.ORIENTATION_PORTRAIT) {
                height = (int) (DisplayUtils.height(getContext()) * 0.85f);
                width = (int) (height * 1.618f);
            } else {
                width = (int) (DisplayUtils.width(getContext()) * 0.85f);
                height = (int) (width * 1.618f);
            }
        } catch (Exception e) {
            width = (int) (DisplayUtils.width(getContext()) * 0.85f);
            height = (int) (width * 1.618f);
        }
        window.setLayout(width, height);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(drawable);

        lp = window.getAttributes();
        //窗口背景色透明度部分的变量设为0...
        lp.dimAmount = 0f;
        // FLAG_DIM_BEHIND is set, but with dimAmount 0 the content behind the dialog is not
        // darkened.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全面屏手机 刘海区域显示
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_drag_web_view"));
        AndroidBug5497Workaround.assistDialog(this);
        // initView has to run after setContentView because it finds its views by id in that
        // layout.
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        progressBar = findViewById(ResourceUtil.getId(context, "progress"));
        web_view_container = findViewById(ResourceUtil.getId(context, "web_view_container"));

        ImageView ivClose = findViewById(ResourceUtil.getId(getContext(), "iv_close"));
        ImageView ivBack = findViewById(ResourceUtil.getId(getContext(), "iv_back"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DragWebDialog.this.dismiss();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BACK first closes an open popup; only when there is none does it walk back
                // through the main view's history.
                if (newWebView != null) {
                    //先移除新开的窗口，返回主view
                    destroyNewWebView();
                } else if (mainWebView != null && mainWebView.canGoBack()) {
                    // This cache mode stays on the main view for every later load, not only for
                    // this goBack.
                    mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mainWebView.goBack();
                }
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "iv_min"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hide keeps both web views and their pages; clearing showReload in hide()
                        // means the next show reuses them.
                        hide();
                    }
                });

        // Only touches on the rl_drag area move the window.
        findViewById(ResourceUtil.getId(getContext(), "rl_drag"))
                .setOnTouchListener(new FloatingOnTouchListener());

        initMainWebView();
    }

    private void initMainWebView() {
        // Each call builds a new view that fills the container and starts loading url; show()
        // calls it again after a dismiss.
        mainWebView = new RoundWebView(context);
        mainWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initWebViewSetting(mainWebView);
        web_view_container.addView(mainWebView);
        mainWebView.loadUrl(url);
    }

    private void destroyMainWebView() {
        if (mainWebView == null) return;

        mainWebView.clearHistory();
        // The view is blanked, then taken out of the container. Unlike destroyNewWebView, it is
        // not destroyed here.
        mainWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(mainWebView);
        mainWebView = null;
    }

    private void destroyNewWebView() {
        if (newWebView == null) return;

        newWebView.clearHistory();
        newWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(newWebView);
        // destroy comes after removeView, because a WebView has to be detached from the view tree
        // before it is destroyed.
        newWebView.destroy();
        newWebView = null;
    }

    private void initWebViewSetting(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.color_black));
        if (webView.getBackground() != null)
            webView.getBackground().setAlpha(255);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);//定位
        webSettings.setSavePassword(true);//保存密码
        webSettings.setJavaScriptEnabled(true);
        // These two settings route window.open and target=_blank requests to
        // MWebChromeClient.onCreateWindow, which builds the popup view.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);//自动打开图片

        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //支持使用wide viewport
        webSettings.setUseWideViewPort(true);
        //支持缩放
        webSettings.setSupportZoom(true);

        // Every call makes a new client and overwrites this field, so the field points at the
        // client of the most recently set up view.
        mWebChromeClient = new MWebChromeClient();

        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the error flag, so an error title on one page does not keep
                // the progress bar up on the next one.
                titleError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                Context ctx = view.getContext();
                if (ctx == null) return;

                // The prompt texts are looked up by resource name at run time through
                // ResourceUtil.
                String title = ResourceUtil.getString(ctx, "st_common_web_ssl_error_title");
                String allow = ResourceUtil.getString(ctx, "st_common_web_ssl_error_allow");
                String reject = ResourceUtil.getString(ctx, "st_common_web_ssl_error_reject");

                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                alert.setMessage(title);
                alert.setPositiveButton(allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                alert.setNegativeButton(reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                alert.create().show();
            }
        });
    }


    private void releaseWebView(WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    // The parent is not asked to remove the view when it is an AdapterView, since
                    // AdapterView rejects removeView with an exception.
                    if (!(parent instanceof AdapterView)) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(webView);
                    }
                }
                // Any exception during teardown is caught and dropped, so dismiss always
                // completes.
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Event coordinates are relative to the dialog window. With a slop of 16, for example, x =
        // -10 still counts as inside and x = -20 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 窗口外的触摸不处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because this check runs before super.onTouchEvent, touches beyond the slop never reach
        // Dialog's own outside-touch handling and are just reported as unhandled.
        if (isOutOfBounds(context, event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }


    /**
     * True only between dismiss and the next show; it tells show() that the main web view was
     * destroyed and must be rebuilt.
     */
    private boolean showReload = false;

    public boolean isShowReload() {
        return showReload;
    }

    @Override
    public void show() {
        // super.show runs onCreate only the first time. After a dismiss the dialog stays created,
        // so onCreate does not run again, and the main view is rebuilt here instead.
        super.show();
        if (isShowReload()) {
            // Clears out anything left in the container before the new main view is added.
            web_view_container.removeAllViews();
            initMainWebView();
            showReload = false;
        }
    }

    @Override
    public void hide() {
        super.hide();
        showReload = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is set before teardown. mainWebView still points at the released view until
        // show() replaces it.
        showReload = true;
        destroyNewWebView();
        releaseWebView(mainWebView);
    }

    private void showWebView() {
        // Only hides the progress bar; the web view is visible the whole time.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != progressBar) {
            // Called on every stop, including after hide, not only after dismiss.
            progressBar.destroyDrawingCache();
        }
    }

    /**
     * One instance is made per web view; all of them change the outer dialog's fields.
     */
    public class MWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Any earlier popup is torn down first, so at most one popup exists at a time.
            destroyNewWebView();
            newWebView = new RoundWebView(context);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            initWebViewSetting(newWebView);
            web_view_container.addView(newWebView);
            // The new view is handed back through the transport carried in resultMsg. The message
            // must be sent after setWebView, and returning true tells WebView that a window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Runs when the page calls window.close(); it removes the popup and leaves mainWebView
            // showing.
            destroyNewWebView();
            super.onCloseWindow(window);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden only if no error title was seen; otherwise it stays on
            // screen at its last value.
            if (newProgress == 100) {
                try {
                    if (!titleError) showWebView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any value below 100 makes the bar visible again and updates it, for example
                // during a goBack or a popup load.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            if (!TextUtils.isEmpty(title)) {
                // A title such as "502 Bad Gateway" or "Page Error" sets titleError; the match
                // ignores case for "error" only.
                if (title.toLowerCase().contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }

    }

    /**
     * Moves the window by the raw screen distance between consecutive touch events, so the offset
     * is built up step by step rather than measured from the down point.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x = 0;
        private int y = 0;
        // 按下时的坐标
        private int downX = 0;
        private int downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取相对屏幕的坐标，以屏幕左上角为原点
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // For example, a down event at (500,300) followed by a move to (520,310) gives
                    // a delta of (20,10), taking viewX from 10 to 30 and viewY from 10 to 20.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    viewX = viewX + movedX;
                    viewY = viewY + movedY;

                    lp.x = viewX;
                    lp.y = viewY;
                    //更新窗口位置
                    if (window != null) {
                        window.setAttributes(lp);
                        // Calling show() again while the dialog is already showing only re-applies
                        // the window. showReload is false during a drag, so no rebuild happens.
                        DragWebDialog.this.show();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    break;
            }

            // Consuming every event, including DOWN, is what keeps the MOVE events coming to this
            // listener.
            return true;
        }
    }
}
