// Stand-in for the device helpers of the maker's Android utility library (com.utils.android.library.utils.DeviceUtil), which no registry serves.
package com.utils.android.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device, system and package facts, read with Android's own classes.
 */
public class DeviceUtil {

    /**
     * True when the build fields look like those of an emulator image.
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getSystemVersionCode() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * A stable id for this device: a name-based UUID of the ANDROID_ID and the build's hardware
     * fields. It stays the same across launches and reinstalls signed with the same key.
     */
    public static String getUniquePsuedoID(Context context) {
        String seed = getAndroid(context)
                + "|" + Build.BRAND
                + "|" + Build.MANUFACTURER
                + "|" + Build.MODEL
                + "|" + Build.BOARD
                + "|" + Build.DEVICE
                + "|" + Build.HARDWARE;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The analytics device id. Here it is the ANDROID_ID.
     */
    public static String getReyunDeviceId(Context context) {
        return getAndroid(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    /**
     * The app's versionCode, or 0 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * "WIFI", "MOBILE" (or the connected network's type name), or "NONE" when offline. Needs the
     * ACCESS_NETWORK_STATE permission.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * The ANDROID_ID, or "" when there is none.
     */
    public static String getAndroid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
