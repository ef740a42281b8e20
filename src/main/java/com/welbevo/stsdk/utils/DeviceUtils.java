/*
 * Static device helpers: a vendor check with a keyboard workaround, showing and hiding the soft
 * keyboard, copying text to the clipboard, detecting a PC-style runtime, and the os and
 * app-version fields sent with requests. The clipboard manager and the app version are cached in
 * static fields after their first successful lookup. Most methods catch their own exceptions, so
 * failures appear only as printed stack traces or fallback values.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.util.device.DeviceUtil;

/**
 * 获取设备信息
 */
public class DeviceUtils {
    /**
     * Cached version name; while it is empty, each call looks it up again.
     */
    private static String sAppVersion;

    /**
     * 华为特定机型产生的一种bug
     * <p>
     * 华为软键盘怎么放大toast都显示在键盘下
     */
    public static void doHuaWeToastCovered(Activity activity) {
        try {
            if (isHuawei() && activity != null) {
                View currentFocus = activity.getWindow().getDecorView().findFocus();
                if (currentFocus instanceof EditText) {
                    EditText editView = (EditText) currentFocus;
                    // Only the two input-type values the code treats as password fields lead to
                    // hiding the keyboard; other EditTexts keep it open.
                    boolean password = editView.getInputType() == 129 ||
                            editView.getInputType() == 144;
                    if (password) {//密码输入框
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 华为特定机型才会产生的问题
     */
    public static boolean isHuawei() {
        // Compares the manufacturer or the brand with the listed names, ignoring case; a single
        // match is enough.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                || Build.BRAND.equalsIgnoreCase("HUAWEI")
                || Build.BRAND.equalsIgnoreCase("华为")
                || Build.BRAND.equalsIgnoreCase("HONOR")) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘 interact
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
                // The token is null while the decor view is not attached to a window, and then
                // nothing is hidden.
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 展示软键盘
     *
     * @param context
     */
    public static void showSoftInput(Context context, EditText editText) {

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard with no extra show flags; a null context or failure is
            // printed and ignored.
            imm.showSoftInput(editText, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 复制
     *
     * @param context
     * @param text
     */
    public static void copyText(Context context, String text) {

        try {

            // Fills the cached clipboard manager on first use; later calls reuse it whatever
            // context they pass.
            instance(context);

            //创建ClipData对象
            ClipData clipData = ClipData.newPlainText("simple text", text);
            //添加ClipData对象到剪切板中
            mNewCliboardManager.setPrimaryClip(clipData);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 之后新的剪切板实例
     */
    private static ClipboardManager mNewCliboardManager;

    /**
     * 经典的剪切板实例
     */
    private static ClipboardManager mClipboardManager;

    /**
     * 之后新的剪切板实例 执行此 方法
     *
     * @param context
     */
    private static void instance(Context context) {

        if (mNewCliboardManager == null) {
            mNewCliboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }

    }

    public static boolean isOnPCEnv(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 判断当前是否在电脑环境
            boolean isPC = packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ||
                    packageManager.hasSystemFeature("org.chromium.arc");
            LOG.i("isOnPCEnv", "isPC = " + isPC);
            return isPC;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取系统操作系统
     *
     * @return os字段
     */
    public static String getOsField() {

        return "Android";
    }

    /**
     * 获取应用的版本号
     *
     * @param context 传递上下文
     * @return version
     */
    public static String getAppVersionField(Context context) {
        try {
            if (TextUtils.isEmpty(sAppVersion)) {
                sAppVersion = DeviceUtil.getVersionName(context);
            }
        } catch (Throwable throwable) {
            // 为了不影响继续往下执行
        }
        // Example: a lookup that throws or returns empty gives UNKNOWN now and is tried again on
        // the next call.
        return TextUtils.isEmpty(sAppVersion) ? "UNKNOWN" : sAppVersion;
    }


}
