/*
 * Hosts a full-screen, immersive WebView that loads the URL passed in the starting Intent. A
 * progress bar shows until the page reaches 100% with no load error, and a tappable retry layout
 * appears otherwise. The page reaches native code in two ways. One is named handlers registered on
 * the bridge web view, which parse a JSON string and answer through WJCallbacks with text built by
 * getSuccessMsg or getErrorMsg. The other is the MCLIENT JavaScript interface, whose methods first
 * use isGmPage to check that the current page shares scheme, host and port with the gm service
 * host. File picks start in uploadPicture and end in onActivityResult, and a close listener is
 * registered with YFYPluginWebViewStatusManager in onCreate and removed in onDestroy.
 */
package com.selvabex.sdk.plugin.customerservice.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJBridgeHandler;
import com.stnts.haizhua.jswebbridge.library.webviewjsbridge.WJCallbacks;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.utils.android.library.utils.PluginUtil;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginCommonUtils;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginResourceUtil;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.welbevo.stsdk.utils.AndroidBug5497Workaround;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be launched through start(), which puts the URL and the listen flag into the Intent
 * extras that initData reads back.
 */
public class YFYPluginWebViewActivity extends Activity {
    private final String TAG = "YFYPluginBaseWebActivity";

    /**
     * changeViewSize resizes this container and changeMarginPercent sets its margins.
     * changeViewSize casts its params to LinearLayout.LayoutParams, so the layout's parent of this
     * view decides whether resizing succeeds or is reported as a failure.
     */
    protected RelativeLayout webContainer;

    protected YFYPluginWebView mWebView;

    /**
     * Set once by initData from EXTRA_HTML_URL. reload and secretHeaders both reuse it, so it must
     * be set before either runs.
     */
    protected String url = null;

    /**
     * The error layout; the whole area is clickable and calls reload. It is visible only after
     * showRetry.
     */
    protected LinearLayout progressContainer;
    protected TextView retryTv;

    protected ProgressBar progressBar;

    protected static final String EXTRA_HTML_URL = "EXTRA_HTML_URL";
    protected static final String EXTRA_NEED_LISTEN_USE_BAN_SELECT = "NEED_LISTEN_USE_BAN_SELECT";

    /**
     * Request code for the chooser started by uploadPicture. onActivityResult ignores every other
     * code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Only one of the two callbacks is filled per pick: this single-Uri one by openFileChooser,
     * the array one by onShowFileChooser. onActivityResult answers one of them and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadCallbackAboveL;
    /**
     * Target file URI handed to camera apps. onActivityResult falls back to it when the result
     * Intent carries no data URI, which is what happens after a photo is taken.
     */
    private Uri imageUri;
    /**
     * Set by onReceivedTitle. While it is true, onProgressChanged does not reveal the WebView at
     * 100%.
     */
    private boolean titleError = false;

    /**
     * Written by the userBanSelecte handler and read only in finish.
     */
    private boolean userBanSelect = false;
    /**
     * Comes from EXTRA_NEED_LISTEN_USE_BAN_SELECT. It decides whether onCreate starts the pause
     * timer and whether finish reports back to the status manager.
     */
    private boolean needListenUseBanSelect = false;

    @SuppressLint({"NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            overridePendingTransition(0, 0); // remove animation

            // On API 26 only, fixOrientation clears the orientation held in mActivityInfo before
            // super.onCreate. setRequestedOrientation is also a no-op on that level, so together
            // they keep any fixed orientation from being applied there.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                fixOrientation();
            }
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, which happens later inside
            // initViews. Android throws if the order is reversed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // These are the first immersive flags. onWindowFocusChanged reapplies a fuller set
            // each time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // On API 28 and above, content is laid out into the display cutout along the short
            // edges, so the full-screen page reaches the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            // initViews ends in initData, which reads needListenUseBanSelect from the Intent. The
            // check just below depends on that having already happened.
            initViews();
            // Long-press suppression is installed only above API 23.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                shiledLongClick();
            }

            // Lets the status manager close this activity: onFinish calls finish, and the other
            // two callbacks do nothing here.
            YFYPluginWebViewStatusManager.getInstance().register(onCloseActivityListener);
            if (needListenUseBanSelect) {
                YFYPluginWebViewStatusManager.getInstance().onCreatePauseTimer();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be the same instance in register and unRegister, which is why it is a field rather than
     * an inline object.
     */
    private YFYPluginWebViewStatusManager.OnCloseActivityListener onCloseActivityListener = new YFYPluginWebViewStatusManager.OnCloseActivityListener() {
        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onFinishResumeRequest() {

        }

        @Override
        public void onCreatePauseTimer() {

        }
    };

    @Override
    protected void onDestroy() {
        try {
            // The unregister failure is swallowed so that super.onDestroy always runs.
            YFYPluginWebViewStatusManager.getInstance().unRegister(onCloseActivityListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Returning true consumes the long press, so the WebView's own long-press handling never
     * starts.
     */
    private void shiledLongClick() {
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Uses reflection on Activity's private mActivityInfo field to set the manifest orientation to
     * UNSPECIFIED. If the field is missing or inaccessible, the exception is printed and false is
     * returned.
     */
    @SuppressLint("NewApi")
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On API 26, every request is dropped, including those from changeScreen. For example, the
     * bridge call changeScreen with screen 1 reaches changScreenLand but has no effect on that
     * level.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplied on every focus gain, so the bars are hidden again after a chooser, dialog
            // or other window has taken focus.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            //防止系统栏隐藏时内容区域大小发生变化
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
//                        隐藏导航栏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            //隐藏状态栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//防止点击屏幕时,隐藏虚拟栏或顶栏时又会自动出现
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    private void initViews() {
        // Resources are looked up by name through YFYPluginResourceUtil, so the layout and view
        // ids must exist under exactly these names.
        setContentView(YFYPluginResourceUtil.getLayoutId(this, "yfy_plugin_activity_web_view"));

        AndroidBug5497Workaround.assistActivity(this);

        webContainer = findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_web_container"));
        mWebView = findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_web_view"));
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        progressBar = findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_progress"));
        progressContainer = findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_error_layout"));
        retryTv = findViewById(YFYPluginResourceUtil.getId(this, "yfy_plugin_retry"));
        // Built from HTML so the prompt and the retry word can carry different colors in one
        // TextView.
        retryTv.setText(
                Html.fromHtml("<font color='#606166'>加载失败，点击页面</font><font color='#0099ff'>重试</font>！"));
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重试按钮
                reload();
            }
        });

        // The WebView is made invisible before initWebView and initData start the load. It is
        // shown again only when onProgressChanged reaches 100 with no error.
        showLoading();

        // Settings, chrome client and bridge handlers must all be in place before initData calls
        // loadUrl.
        initWebView();
        initData();
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();

        // JavaScript is required because the bridge handlers and the MCLIENT interface are both
        // driven by page scripts.
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // Safe Browsing is turned off only from API 27 up; the check is strictly greater than O.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        try {
            // Hands this activity to the bridge client. The call is wrapped so that a failure here
            // does not skip the remaining settings.
            mWebView.getmWJBridgeWebViewClient().setmBaseView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // This second scrollbar style call replaces the one above, so SCROLLBARS_INSIDE_OVERLAY is
        // the style in effect.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebChromeClient(new MWebChromeClient());

        // Exposes the @JavascriptInterface methods of this activity (doJsDoSend,
        // onGetWebContentHeight, getEnviorment) to page scripts under the name MCLIENT. doJsDoSend
        // and getEnviorment run their own isGmPage check.
        mWebView.addJavascriptInterface(this, "MCLIENT");

        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        //https 页面不加载 http 资源
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The bridge handlers are registered here, before initData loads the page, so the first
        // page can call them.
        registJsHandler(mWebView);

    }

    /**
     * Drives the loading UI from page progress and title. It also routes file chooser requests
     * into uploadPicture.
     */
    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println(String.format("stsdk plugin onProgressChanged newProgress = %d", newProgress));
            // Below 100 the bar shows the percentage, for example 40. At 100 the WebView is
            // revealed only if neither the bridge client nor the title flagged an error; otherwise
            // the current state, such as the retry layout, is left as it is.
            if (newProgress == 100) {
                try {
                    if (!mWebView.getmWJBridgeWebViewClient().isLoadError() && !titleError) {
                        showWebView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            if (!TextUtils.isEmpty(title)) {
                // The match is case-insensitive for "error" and literal for "502". A title like
                // "Server Error" or "502 Bad Gateway" sets the flag, while "Help Center" does not.
                if (title.toLowerCase().contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.e("stsdk", "onJsConfirm url = " + url);
            Log.e("stsdk", "onJsConfirm message = " + message);
            Log.e("stsdk", "onJsConfirm result = " + result.toString());
            Toast.makeText(YFYPluginWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.e("stsdk", "onJsPrompt url = " + url);
            Log.e("stsdk", "onJsPrompt message = " + message);
            Log.e("stsdk", "onJsPrompt result = " + result.toString());
            Toast.makeText(YFYPluginWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("stsdk", "onShowFileChooser");
            uploadCallbackAboveL = filePathCallback;
            uploadPicture();
            return true;
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.e("stsdk", "openFileChooser");
            mUploadMessage = uploadMsg;
            uploadPicture();
        }


        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.e("stsdk", String.format("%s -- From line %s of %s", message, lineNumber, sourceID));
        }
    }


    /**
     * Reads both extras and starts the first load. The secret header is attached only when the URL
     * passes isGmPage.
     */
    private void initData() {
        url = getIntent().getStringExtra(EXTRA_HTML_URL);
        needListenUseBanSelect = getIntent().getBooleanExtra(EXTRA_NEED_LISTEN_USE_BAN_SELECT, false);
        LOG.i("", String.format("stsdk htmlview htmlurl=%s", url));
        YFYPluginLogger.log("加载地址 : " + url);

        mWebView.loadUrl(url, secretHeaders());
    }

    /**
     * Every handler receives the page's data string and a WJCallbacks. Most parse the data as
     * JSON, reply once through getSuccessMsg, return early, and otherwise fall through to a single
     * getErrorMsg reply.
     */
    private void registJsHandler(final YFYPluginWebView webView) {
        webView.registerHandler("callNative", new WJBridgeHandler() {

            @Override
            public void handler(String data, final WJCallbacks wjCallbacks) {
                LOG.i(TAG, "callNative");
                // Ignores data and answers with fixed text plus the current time in milliseconds.
                wjCallbacks.onCallback("来自android的回调数据" + System.currentTimeMillis());
            }

        });

        webView.registerHandler("openAppBrowser", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "openAppBrowser:" + data);
                try {
                    // Expects data like {"url": "..."}; a missing url throws JSONException and
                    // leads to the error reply. Success is reported once openAppBrowser returns,
                    // and that method handles its own exceptions.
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    openAppBrowser(url);
                    wjCallbacks.onCallback(getSuccessMsg("打开手机浏览器成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("打开浏览器失败"));
            }

        });

        webView.registerHandler("openAppQQ", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "openAppQQ:" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    // chatType defaults to "crm" when the key is absent, JSON null or empty. For
                    // example, {"qq":"123"} uses "crm", while {"qq":"123","chatType":"abc"} uses
                    // "abc". A missing qq key throws and gives the error reply.
                    String chatType = "";
                    if (!jsonObject.isNull("chatType")) {
                        chatType = jsonObject.getString("chatType");
                    }
                    String type = "crm";
                    if (!TextUtils.isEmpty(chatType)) {
                        type = chatType;
                    }
                    if (PluginUtil.launchQQAdvice(YFYPluginWebViewActivity.this, jsonObject.getString("qq"), type)) {
                        wjCallbacks.onCallback(getSuccessMsg("打开qq成功"));
                    } else {
                        wjCallbacks.onCallback(getErrorMsg("打开qq失败"));
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("打开qq失败"));
            }

        });

        webView.registerHandler("closeWebview", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "closeWebview");
                    YFYPluginLogger.log("closeWebview");
                    // Clears only the in-memory cache, since the argument is false, and then
                    // closes the activity. No callback is sent to the page.
                    webView.clearCache(false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        webView.registerHandler("userBanSelecte", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "userBanSelecte");
                    YFYPluginLogger.log("userBanSelecte ： " + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    // optInt gives 0 for a missing or non-numeric value. Only selected equal to 1
                    // sets the flag, and any other value resets it to false. The flag has an
                    // effect in finish only when needListenUseBanSelect is true.
                    int selected = jsonObject.optInt("selected");
                    userBanSelect = selected == 1;
                    wjCallbacks.onCallback(getSuccessMsg("成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wjCallbacks.onCallback(getErrorMsg("调用异常"));
                }
            }

        });

        webView.registerHandler("openAppQgroup", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "openAppQgroup:" + data);
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    // Both qq and key are required. A false return from launchQQGroupAdvice falls
                    // through to the same error reply as a parse failure.
                    if (PluginUtil.launchQQGroupAdvice(YFYPluginWebViewActivity.this, jsonObject.getString("qq"),
                            jsonObject.getString("key"))) {
                        wjCallbacks.onCallback(getSuccessMsg("打开成功"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("打开qq失败"));
            }

        });

        // case: callTel
        // description: 打开拨号界面
        // example:
        // { phone:"110"}
        webView.registerHandler("callTel", new WJBridgeHandler() {


            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                LOG.i(TAG, "callTel:" + s);
                try {
                    // The outer catch covers malformed JSON. isNull is true both for a missing
                    // phone key and for an explicit JSON null.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.isNull("phone")) {
                        wjCallbacks.onCallback(getErrorMsg("没有phone参数"));
                        return;
                    }

                    try {
                        String phone = jsonObject.getString("phone");
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. A failure to start it gets its own error text from the
                        // inner catch.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        wjCallbacks.onCallback(getSuccessMsg("接口调用成功"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        wjCallbacks.onCallback(getErrorMsg("拨号失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wjCallbacks.onCallback(getErrorMsg("数据格式错误"));
                }
            }
        });

        webView.registerHandler("appEnviroment", new WJBridgeHandler() {

            @Override
            public void handler(String data, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "appEnviroment:" + data);
                    // Ignores data. UUID and dev_id carry the same value. The JSON is sent as a
                    // string inside the data field of getSuccessMsg, and on any exception no
                    // callback is made at all.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("simulator", DeviceUtil.isEmulator(getApplicationContext()));
                    jsonObject.put("platform", "android");
                    jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());
                    jsonObject.put("device", DeviceUtil.getDeviceBrand());
                    jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(getApplicationContext()));
                    jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(getApplicationContext()));

                    String resultData = jsonObject.toString();
                    wjCallbacks.onCallback(getSuccessMsg(resultData));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        webView.registerHandler("changeAppSize", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {

                try {

                    LOG.i(TAG, "changeAppSize：" + s);
                    JSONObject jsonObject = new JSONObject(s);

                    // Missing keys become 0, and changeViewSize treats values of 0 or less as
                    // "keep current". For example, {"width":600} sets the width to 600 px, keeps
                    // the height and centres the container.
                    int width = jsonObject.isNull("width") ? 0 : jsonObject.getInt("width");
                    int height = jsonObject.isNull("height") ? 0 : jsonObject.getInt("height");
                    int top = jsonObject.isNull("top") ? 0 : jsonObject.getInt("top");
                    int left = jsonObject.isNull("left") ? 0 : jsonObject.getInt("left");

                    changeViewSize(width, height, top, left);
                    wjCallbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("修改失败"));
            }

        });

        webView.registerHandler("changeScreen", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "changeScreen:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // A screen value of 1 requests landscape and 2 requests portrait. A missing
                    // key or any other number changes nothing but is still answered with success.
                    if (!jsonObject.isNull("screen")) {
                        changeScreen(jsonObject.getInt("screen"));
                    }
                    wjCallbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("修改失败"));
            }

        });

        webView.registerHandler("changeMarginPercent", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "changeMarginPercent:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Each value is a fraction of the real screen size, and missing keys become 0.
                    // For example, on a 1080x2400 screen, left 0.1 and top 0.05 give margins of
                    // 108 px and 120 px.
                    double top = jsonObject.isNull("top") ? 0 : jsonObject.getDouble("top");
                    double left = jsonObject.isNull("left") ? 0 : jsonObject.getDouble("left");
                    double bottom = jsonObject.isNull("bottom") ? 0 : jsonObject.getDouble("bottom");
                    double right = jsonObject.isNull("right") ? 0 : jsonObject.getDouble("right");

                    changeMarginPercent(top, left, bottom, right);

                    wjCallbacks.onCallback(getSuccessMsg("修改成功"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wjCallbacks.onCallback(getErrorMsg("修改失败"));
            }

        });

        webView.registerHandler("newWebView", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "newWebView data=" + s);
                    JSONObject jsonObject = new JSONObject(String.valueOf(s));
                    // Both a missing or null url and an empty string are rejected before anything
                    // is launched.
                    if (jsonObject.isNull("url")) {
                        wjCallbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }
                    if (TextUtils.isEmpty(jsonObject.getString("url"))) {
                        wjCallbacks.onCallback(getErrorMsg("url is null"));
                        return;
                    }

                    // Opens a second instance of this activity with the listen flag off, so that
                    // copy never reports ban-select state.
                    YFYPluginWebViewActivity.start(YFYPluginWebViewActivity.this, jsonObject.getString("url"), false);

                    // The check is against the raw data string, not only the url. When it contains
                    // wx.tenpay.com, this activity also finishes after starting the new one.
                    if (s.contains("wx.tenpay.com")) {
                        finish();
                    }
                    wjCallbacks.onCallback(getSuccessMsg("打开新webview成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wjCallbacks.onCallback(getErrorMsg("newWebView failed~"));
                }
            }

        });

        webView.registerHandler("copyToClip", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                try {
                    LOG.i(TAG, "copyToClip data:" + s);
                    ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    JSONObject jsonObject = new JSONObject(s);

                    // A missing str key throws and gives the failure reply. setText replaces the
                    // current clipboard content.
                    cbm.setText(jsonObject.getString("str"));

                    wjCallbacks.onCallback(getSuccessMsg("copy success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    wjCallbacks.onCallback(getErrorMsg("copy failed"));
                }
            }

        });

        webView.registerHandler("copyFromClip", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                LOG.i("YiLeWanWebView", "copyFromClip");
                // The read is posted to the WebView's thread. The reply carries a JSON string
                // {"content": ...} inside the data field.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String content = YFYPluginCommonUtils.pasteClipboardText(YFYPluginWebViewActivity.this);
                            JSONObject data = new JSONObject();
                            data.put("content", content);
                            String successMsg = getSuccessMsg(data.toString());
                            wjCallbacks.onCallback(successMsg);
                        } catch (Exception e) {
                            String errorMsg = getErrorMsg("调用失败");
                            wjCallbacks.onCallback(errorMsg);
                        }
                    }
                });
            }

        });

        webView.registerHandler("clearClip", new WJBridgeHandler() {

            @Override
            public void handler(String s, WJCallbacks wjCallbacks) {
                LOG.i("YiLeWanWebView", "clearClip");
                // An Exception leaves cleared false, so the error reply is sent. An Error sends
                // the error reply and is then rethrown.
                boolean cleared = false;
                try {
                    cleared = YFYPluginCommonUtils.clearClipboard(YFYPluginWebViewActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    wjCallbacks.onCallback(getErrorMsg("调用失败"));
                    throw e;
                }
                if (cleared) {
                    wjCallbacks.onCallback(getSuccessMsg("调用成功"));
                } else {
                    wjCallbacks.onCallback(getErrorMsg("调用失败"));
                }
            }

        });

    }

    /**
     * Only positive width and height are applied, and gravity is always reset to CENTER.
     * Exceptions, such as a failed cast when the parent is not a LinearLayout, are rethrown so the
     * changeAppSize handler answers with failure.
     */
    private void changeViewSize(int width, int height, int top, int left) {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
            if (height > 0) {
                params.height = height;
            }
            if (width > 0) {
                params.width = width;
            }
            params.gravity = Gravity.CENTER;
            webContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Values other than 1 and 2 are ignored.
     */
    private void changeScreen(int sccreenModle) {
        //强制横屏（屏幕物理旋转的角度不受影响）
        if (sccreenModle == 1) {
            changScreenLand();
        }
        //强制竖屏（屏幕物理旋转的角度不受影响）
        else if (sccreenModle == 2) {
            changScreenPortrat();
        }
    }

    private void changScreenLand() {
        try {
            // Asks only when the current request differs, so repeated calls do not restart the
            // orientation change.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changScreenPortrat() {
        try {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void changeMarginPercent(double top, double left, double bottom, double right) {
        try {
            Display display = this.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getRealSize includes the system bars. The int casts truncate, so 0.333 of 1080
            // becomes 359 px, not 360.
            display.getRealSize(size);
            setMargins(webContainer, (int) (left * size.x), (int) (top * size.y), (int) (right * size.x), (int) (bottom * size.y));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        try {
            // Does nothing when the view's params are not MarginLayoutParams; requestLayout makes
            // the new margins take effect.
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.setLayoutParams(p);
                v.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调给js
     */
    public String getErrorMsg(int code, String code_msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("errorMsg", code_msg);

            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always uses code 0. For example, getErrorMsg("x") gives {"code":0,"errorMsg":"x"}.
     */
    public String getErrorMsg(String errorMsg) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            data.put("errorMsg", errorMsg);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return String.format("{\"code\": 0, \"errorMsg\":%s}", errorMsg);
        }
    }

    /**
     * Always uses code 200, and data is stored as a string. Passing "{\"a\":1}" therefore yields
     * {"code":200,"data":"{\"a\":1}"}, and the page must parse data again.
     */
    public String getSuccessMsg(String data) {
        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("code", 200);
            callbackData.put("data", data);

            return callbackData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return String.format("{\"code\": 200, \"data\":%s}", data);
        }
    }

    /**
     * Any failure, such as no app handling the URL, is only printed and never reaches the caller.
     */
    private void openAppBrowser(String url) {
        try {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One of three UI states alongside showLoading and showRetry: the page is shown, and both the
     * bar and the error layout are hidden. The null checks cover views whose lookup failed.
     */
    private void showWebView() {
        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void uploadPicture() {
        try {
            // The photo file goes under a subfolder of the public Pictures directory and is named
            // from the current time, so each pick gets a new file.
            File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File cameraDataDir = new File(externalDataDir, "MyApp");
            if (!cameraDataDir.exists()) {
                cameraDataDir.mkdirs();
            }
            File cameraFile = new File(cameraDataDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(YFYPluginWebViewActivity.this,
                        getApplicationContext().getPackageName() + ".provider", cameraFile);
            } else {
                imageUri = Uri.fromFile(cameraFile);
            }

            List<Intent> cameraIntents = new ArrayList<Intent>();
            // 启动拍照
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Builds one explicit capture Intent per camera app, each writing to imageUri. These
            // are added as extra initial intents so the chooser lists camera apps beside the
            // content picker.
            List<ResolveInfo> camList = getPackageManager().queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : camList) {
                String packageName = res.activityInfo.packageName;
                Intent i = new Intent(captureIntent);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                i.setPackage(packageName);
                i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntents.add(i);
            }

            // 选择content模式
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent selector = Intent.createChooser(i, "Image Chooser");

            // 加载intent,塞入拍照的content
            selector.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

            // 启动
            startActivityForResult(selector, FILECHOOSER_RESULTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILECHOOSER_RESULTCODE) return;
        // 拍照时 data 不带图片地址，结果在 imageUri
        Uri result = resultCode != RESULT_OK ? null : (data == null || data.getData() == null ? imageUri : data.getData());
        // The callback is always answered, with null on cancel, so the WebView can open a chooser
        // again later. The array callback gets null rather than an empty array.
        if (uploadCallbackAboveL != null) {
            uploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @JavascriptInterface
    public void doJsDoSend(final String data) {
        LOG.i(TAG, "doJsDoSend");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isGmPage(mWebView.getmWJBridgeWebViewClient().getPageUrl())) {
                        return;
                    }
                    mWebView.getProvider().shouldOverrideUrlLoading(mWebView.getProvider().getLoader(), data);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 是否客服域名下的页面：只有它的脚本可以调用原生方法、读取设备信息，加载它时才带应用密钥
     */
    private boolean isGmPage(String pageUrl) {
        // Scheme, host and port must all match. getPort returns -1 when no port is written, so a
        // URL with an explicit default port does not equal one without it. A null URL makes
        // Uri.parse throw, which yields false.
        try {
            Uri page = Uri.parse(pageUrl);
            Uri gm = Uri.parse(YFYPluginEventUtils.gmImServiceDomainHost());
            return TextUtils.equals(page.getScheme(), gm.getScheme()) && TextUtils.equals(page.getHost(), gm.getHost())
                    && page.getPort() == gm.getPort();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 应用密钥放在请求头里，不放进页面地址
     */
    private Map<String, String> secretHeaders() {
        // Other pages get an empty map, so loadUrl sends no extra headers to them.
        Map<String, String> headers = new HashMap<>();
        if (isGmPage(url)) {
            headers.put("X-Client-Secret", YFYSDK.getInstance().getAppSecret());
        }
        return headers;
    }

    @JavascriptInterface
    public void onGetWebContentHeight(String type, int height) {
    }

    @JavascriptInterface
    public String getEnviorment() {
        JSONObject jsonObject = new JSONObject();
        if (!isGmPage(mWebView.getmWJBridgeWebViewClient().getPageUrl())) {
            return jsonObject.toString();
        }
        try {
            //游戏
            jsonObject.put("gameId", YFYSDK.getInstance().getGameCode());
            jsonObject.put("gamePlat", "1");
            jsonObject.put("app_env", "1");

            //机器
            jsonObject.put("simulator", DeviceUtil.isEmulator(YFYPluginWebViewActivity.this));
            jsonObject.put("platform", "android");
            jsonObject.put("OSversion", DeviceUtil.getSystemVersionCode());
            jsonObject.put("device", DeviceUtil.getDeviceBrand());
            jsonObject.put("UUID", DeviceUtil.getUniquePsuedoID(YFYPluginWebViewActivity.this));
            jsonObject.put("_deviceid", DeviceUtil.getReyunDeviceId(YFYPluginWebViewActivity.this));
            jsonObject.put("_imei", "");
            jsonObject.put("pkgName", DeviceUtil.getPackageName(YFYPluginWebViewActivity.this));

            //包
            String versionName = DeviceUtil.getVersionName(YFYPluginWebViewActivity.this);
            jsonObject.put("pkgVer", versionName);
            int versionCode = DeviceUtil.getVersionCode(YFYPluginWebViewActivity.this);
            jsonObject.put("pkgVerCode", versionCode);

            //渠道
            jsonObject.put("channel_id", YFYSDK.getInstance().getYFYPid());

            //app
            jsonObject.put("app_package", DeviceUtil.getPackageName(YFYPluginWebViewActivity.this));
            jsonObject.put("app_v_code", versionCode);
            jsonObject.put("app_v_name", versionName);
            jsonObject.put("net_type", DeviceUtil.getNetworkType(YFYPluginWebViewActivity.this));

            //sdk
            jsonObject.put("sdk_ver", Constants.VERSION_NAME);
            jsonObject.put("sdk_v_code", Constants.VERSION_CODE);

            //屏幕
            jsonObject.put("status_bar_height", getStatusBarHeight(YFYPluginWebViewActivity.this));

            //Android_id
            jsonObject.put("_androidid", DeviceUtil.getAndroid(YFYPluginWebViewActivity.this));
            jsonObject.put("dev_id", DeviceUtil.getUniquePsuedoID(YFYPluginWebViewActivity.this));
            jsonObject.put("channel", YFYSDK.getInstance().getCurrChannel());
            jsonObject.put("channel_code", YFYSDK.getInstance().getCurrChannel());
            jsonObject.put("pid", YFYSDK.getInstance().getYFYPid());
            // A failure while reading the ids from Miit is caught on its own, so the keys after it
            // are still filled.
            try {
                Miit miitTemp = YFYSDK.getInstance().getMiit();
                if (miitTemp != null) {
                    jsonObject.put("oaid", miitTemp.getOaid());
                    jsonObject.put("aaid", miitTemp.getAaid());
                    jsonObject.put("vaid", miitTemp.getVaid());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Configuration.orientation is 1 for portrait and 2 for landscape.
            jsonObject.put("screen_direction", getResources().getConfiguration().orientation);
            // Status bar height in dp. For example, 63 px at density 2.625 gives 24.0.
            jsonObject.put("padding", getStatusBarHeight(YFYPluginWebViewActivity.this) / getResources().getDisplayMetrics().density);
            jsonObject.put("app_name", DeviceUtil.getAppName(YFYPluginWebViewActivity.this));
            LOG.i("getEnviorment", "getEnviorment:" + jsonObject.toString());
        } catch (Throwable e) {
            LOG.i("", String.format("getEnviorment:%s", "异常了"));
        }
        return jsonObject.toString();
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * The bridge client's error flag is reset before loading so that onProgressChanged can reveal
     * the page at 100. The secret header is recomputed from url.
     */
    private void reload() {
        try {
            showLoading();
            mWebView.getmWJBridgeWebViewClient().setLoadError(false);
            mWebView.clearCache(false);
            mWebView.loadUrl(url, secretHeaders());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView is made INVISIBLE rather than GONE, so it keeps its layout size while the page
     * loads.
     */
    private void showLoading() {
        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error state: the retry layout is shown, and the page and bar are hidden. Tapping the
     * layout leads to reload.
     */
    public void showRetry() {
        try {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void invokeWebView() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context ct = getApplicationContext();
                String[] original = ct.getApplicationInfo().sharedLibraryFiles;
                if (original == null) {
                    original = new String[0];
                }
                String[] now = new String[original.length + 1];
                System.arraycopy(original, 0, now, 0, original.length);
                String chromeProvider = Settings.Global.getString(ct.getContentResolver(), "webview_provider");
                try {
                    PackageInfo packageInfo = ct.getPackageManager().getPackageInfo(chromeProvider, PackageManager.GET_META_DATA);
                    LOG.i("HtmlActivity", "webpackageinfo" + "HtmlActivity" + ":" + packageInfo.applicationInfo.sourceDir);
                    now[now.length - 1] = packageInfo.applicationInfo.sourceDir;
                    ct.getApplicationInfo().sharedLibraryFiles = now;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            if (needListenUseBanSelect) {
                if (userBanSelect) {
                    // A ban selection suppresses the float for this login and destroys it before
                    // the resume request is sent.
                    YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(true);
                    YFYPluginFloatManager.getInstance().destroyFloat();
                }
                YFYPluginWebViewStatusManager.getInstance().onFinishResumeRequest();
            }
            mWebView.clearCache(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Called after super.finish so that the exit animation is removed, matching the one
            // removed in onCreate.
            overridePendingTransition(0, 0); // remove animation
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty URL starts nothing. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity
     * context such as the application.
     */
    public static void start(Context context, String url, boolean needListenUseBanSelect) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, YFYPluginWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_HTML_URL, url);
                intent.putExtra(EXTRA_NEED_LISTEN_USE_BAN_SELECT, needListenUseBanSelect);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
