/*
 * Static helpers used across the SDK. They generate random accounts and passwords checked against
 * validation regexes, mask phone numbers, change the case of substrings and toggle password
 * visibility together with an eye icon. They also copy to the clipboard, debounce clicks, check
 * the network, build the SDK scheme and pick the area code sent with API calls. Several helpers
 * fall back to the Activity held by STSDK when they get no context. lastClickTime is static, so
 * all callers of isFastClick share one debounce window.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The whole string must be 8 to 20 characters, each a lowercase letter, digit or underscore,
     * because callers use matches().
     */
    public static final String ACCOUNT_REGEX = "[a-z0-9_]{8,20}";

    // 8到16位，至少包含一个字母和一个数字，可含 ~!@#$%^&*_?. 特殊符号
    public static final String PASSWORD_REGEX = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9~!@#$%^&*_?.]{8,16}$";

    // 邮箱正则表达式不允许以_开头
    public static final String EMAIL_REGEX = "(?!_)\\w+([-.]\\w+)*@(\\w+)(\\.\\w+){1,2}";

    /**
     * Matches only non-empty strings with no character in the range U+4E00 to U+9FA5.
     */
    private static final String NO_CHINESE_REGEX = "^[^\\u4e00-\\u9fa5]+$";

    // 仅包括纯小写字母和数字以及下划线
    private static final char[] CHAR_ACCOUNT = "abcdefghijklmnopqrstuvwxyz1234567890_".toCharArray();

    /**
     * Used only for the first character, so a generated account never starts with a digit or
     * underscore.
     */
    private static final char[] CHAR_ACCOUNT_FIRST_CHAR = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    // 包括纯小写字母和数字以及大写字母
    private static final char[] CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();

    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(ACCOUNT_REGEX);

    private static final Pattern PASSWORD_PATTERN = Pattern.compile(PASSWORD_REGEX);

    private static final Pattern NO_CHINESE_PATTERN = Pattern.compile(NO_CHINESE_REGEX);

    /**
     * Clamps the length to 8..16, so 5 becomes 8 and 30 becomes 16, then draws from CHAR and
     * recurses until the draw passes. CHAR holds only ASCII letters and digits, so the no-Chinese
     * check always passes. Only the need for at least one letter and one digit can force a retry,
     * for example after an all-letter draw.
     */
    public static String generatePassword(int length) {
        if (length < 8) {
            length = 8;
        }
        if (length > 16) {
            length = 16;
        }

        String result = getRandomPassword(length);
        Matcher matcher_password = PASSWORD_PATTERN.matcher(result);
        Matcher matcher_no_chinese = NO_CHINESE_PATTERN.matcher(result);
        if (matcher_password.matches() && matcher_no_chinese.matches()) {
            return result;
        } else {
            return generatePassword(length);
        }
    }

    private static String getRandomPassword(int pwd_len) {
        final int maxNum = CHAR.length;
        int i;
        int count = 0;
        StringBuilder pwd = new StringBuilder();
        while (count < pwd_len) {
            // nextInt(maxNum) already yields 0..maxNum-1, so the range check always passes and
            // each loop adds one character.
            i = Math.abs(new SecureRandom().nextInt(maxNum));
            if (i >= 0 && i < CHAR.length) {
                pwd.append(CHAR[i]);
                count++;
            }
        }
        return pwd.toString();
    }

    /**
     * Clamps the length to 8..20. Every character comes from sets that ACCOUNT_REGEX allows, so
     * each draw of clamped length matches. The candidate is also written to the log.
     */
    public static String generateAccount(int length) {
        if (length < 8) {
            length = 8;
        }
        if (length > 20) {
            length = 20;
        }

        String result = getRandomAccount(length);
        Log.i("result ", result);
        Matcher matcher_account = ACCOUNT_PATTERN.matcher(result);
        Matcher matcher_no_chinese = NO_CHINESE_PATTERN.matcher(result);
        if (matcher_account.matches() && matcher_no_chinese.matches()) {
            return result;
        } else {
            return getRandomAccount(length);
        }
    }

    private static String getRandomAccount(int account_len) {
        int count = 0;
        StringBuilder account = new StringBuilder();
        while (count < account_len) {
            // 首位只取小写字母
            if (count == 0) {
                int index = new Random().nextInt(CHAR_ACCOUNT_FIRST_CHAR.length);
                account.append(CHAR_ACCOUNT_FIRST_CHAR[index]);
                count++;
            } else {
                int index = new Random().nextInt(CHAR_ACCOUNT.length);
                account.append(CHAR_ACCOUNT[index]);
                count++;
            }
        }
        return account.toString();
    }

    //隐藏手机中间4位
    public static String hidePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Changes the case of text.substring(start, last), in place, using the default locale, e.g.
     * firstLetterToUpperCase("abc") gives "Abc".
     */
    public static String toLowerCase(String text, int start, int last) {
        return text.substring(0, start) + text.substring(start, last).toLowerCase(Locale.getDefault()) + text.substring(last);
    }

    /**
     * Returns a new string built from three substrings and needs 0 <= start <= last <= length, or
     * substring throws. For example, toUpperCase("abcd", 1, 3) gives "aBCd". The firstLetter
     * helpers therefore throw on an empty string.
     */
    public static String toUpperCase(String text, int start, int last) {
        return text.substring(0, start) + text.substring(start, last).toUpperCase(Locale.getDefault()) + text.substring(last);
    }

    public static String firstLetterToLowerCase(String text) {
        return toLowerCase(text, 0, 1);
    }

    public static String firstLetterToUpperCase(String text) {
        return toUpperCase(text, 0, 1);
    }

    /**
     * Only HideReturnsTransformationMethod counts as visible text, so a null or any other method
     * is treated as masked and switched to visible. The icon changes in the same step: icon_eye
     * goes with visible text and icon_eye_s with masked text, the same pairing as in
     * setPwdVisible.
     */
    public static void switchPwdVisible(EditText editText, ImageView imageView) {
        Context mContext = editText.getContext();
        TransformationMethod method = editText.getTransformationMethod();
        LOG.i(TAG, "transformationMethod = " + method);
        // 当前为明文显示时切换为密文，否则切换为明文
        if (method instanceof HideReturnsTransformationMethod) {
            LOG.i(TAG, "transformationMethod = HideReturnsTransformationMethod ");
            imageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye_s")));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            LOG.i(TAG, "transformationMethod = PasswordTransformationMethod ");
            imageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye")));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    public static void setPwdVisible(EditText editText, ImageView imageView, boolean show) {
        Context mContext = editText.getContext();
        LOG.i(TAG, "show = " + show);
        // show 为 true 时显示明文，否则显示密文
        if (show) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye")));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_eye_s")));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Uses the Activity held by STSDK, not a passed context. It does nothing when that Activity is
     * null or content is null or empty. Surrounding whitespace is trimmed before copying.
     */
    public static void copy(String content) {
        Context context = STSDK.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(content)) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
            STToast.show(context, "复制成功");
        }
    }

    private static long lastClickTime = 0;
    private static int spaceTime = 1000; // 按钮的防抖时间

    /**
     * 判断按钮防抖
     */
    public static boolean isFastClick() {
        // Calls at 0 ms and then 900 ms return false and then true, because the gap is within 1000
        // ms, inclusive. The first call after startup returns false, since lastClickTime starts at
        // 0. The timestamp updates on every call, rejected ones included, so taps every 900 ms
        // keep returning true.
        long currentTime = System.currentTimeMillis();
        boolean flag = true;
        if (currentTime - lastClickTime <= spaceTime) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // If both this argument and STSDK's Activity are null, the lookup throws inside the try
        // and the method returns false.
        if (mContext == null) {
            mContext = STSDK.getInstance().getContext();
        }
        boolean result = false;
        try {
            //得到网络连接信息
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            result = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 sdk scheme
     */
    public static String getSDKScheme(Context activity) {
        try {
            String scheme = ResourceUtil.getString(activity, "century_sdk_scheme");
            String host = ResourceUtil.getString(activity, "century_sdk_host");
            String result = scheme + "://" + host;
            LOG.i("WJBridgeWebViewClient", "sdkScheme = " + result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前地区-在调用SDK接口时使用
     */
    public static String getApiPackageAreaCode() {
        // Priority order: with no held Activity, the configured code from getFxAreCode is used.
        // Otherwise the first non-empty of Constants.accountAreaCode, the value stored in shared
        // preferences, and then the configured code. Any exception also falls back to the
        // configured code.
        Activity context = STSDK.getInstance().getContext();
        String areaCode = "";
        try {
            if (context == null) {
                // 如果保持的上下文为空
                areaCode = STSDK.getInstance().getFxAreCode();
                Log.i("Area_Related", "api package_area_code 上下文为空 = " + areaCode);
            } else if (!TextUtils.isEmpty(Constants.accountAreaCode)) {
                //首先返回谷歌真实账户地域
                areaCode = Constants.accountAreaCode;
                Log.i("Area_Related", "api package_area_code 谷歌真实账户地域 = " + areaCode);
            } else {
                areaCode = SharePreferenceManager.getInstance(context).getAreaFromLocal();
                if (!TextUtils.isEmpty(areaCode)) {
                    // 获取本地存储的地域
                    Log.i("Area_Related", "api package_area_code 本地存储地域 = " + areaCode);
                } else {
                    areaCode = STSDK.getInstance().getFxAreCode();
                    Log.i("Area_Related", "api package_area_code 配置文件地域 = " + areaCode);
                }
            }
        } catch (Exception e) {
            areaCode = STSDK.getInstance().getFxAreCode();
            Log.i("Area_Related", "package_area_code 异常，配置文件地域 = " + areaCode);
        }
        // Turns a null from any source into an empty string, so callers never receive null.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }
        return areaCode;
    }


}
