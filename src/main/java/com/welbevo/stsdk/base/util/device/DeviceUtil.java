/*
 * Static lookups that each read one fact from the package manager, the configuration, Build,
 * Settings.Secure or the telephony service. The lookups that can fail catch their error and return
 * a fixed fallback, which is 0, "" or null. Callers never see an exception from these, but must
 * handle those fallback values.
 */
package com.welbevo.stsdk.base.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app facts: the app version, the device type, id and system version, and the
 * manifest's meta-data.
 */
public class DeviceUtil {

    /**
     * versionCode of the app, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * versionName of the app, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "pad" when the screen is large or bigger, else "phone".
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits. SMALL and NORMAL give "phone", LARGE and XLARGE give
        // "pad", and an undefined size (0) gives "phone".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * Android version of the system, e.g. "14".
     */
    public static String getSystemVersionCode() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Device id that needs no permission: a UUID from the build fields and ANDROID_ID. It stays
     * the same for this app on this device until a factory reset.
     */
    @SuppressLint("HardwareIds")
    public static String getUniquePsuedoID(Context context) {
        // Each build field adds one digit after the prefix, its length mod 10, so a BOARD of
        // "goldfish" (8 letters) adds "8".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            // A fixed text replaces a missing ANDROID_ID so that hashCode below cannot fail.
            androidId = "android_id";
        }
        // Each 32-bit hashCode is widened into one 64-bit half of the UUID, so the same inputs
        // always give the same id.
        return new UUID(devIDShort.hashCode(), androidId.hashCode()).toString();
    }

    /**
     * IMEI of the phone, or "" when it cannot be read (no permission, which is the rule since
     * Android 10, or no telephony).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The Throwable catch covers the SecurityException thrown without permission and a
            // null TelephonyManager.
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Value of an application meta-data entry of the manifest as text, or null when it is absent.
     */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // toString turns non-string meta-data into text, so an integer value 123 comes
                // back as "123".
                return metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
