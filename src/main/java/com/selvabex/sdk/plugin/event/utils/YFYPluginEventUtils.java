/*
 * Derives event and IM service hosts from the SDK's U8 server URL. getYfyMiddleDomainName takes
 * the label just before the last dot, and getYfySubDomainName takes the first label of the parsed
 * host. The chosen event host, or an empty string when none matches, depends on the middle name,
 * and a special middle name switches both host methods to fixed default hosts.
 */
package com.selvabex.sdk.plugin.event.utils;

import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;

import java.net.URL;
import java.util.Random;

public class YFYPluginEventUtils {
    public static boolean enableLoopJudgeFromHost() {
        String yfyMiddleDomainName = getYfyMiddleDomainName();
        String yfySubDomainName = getYfySubDomainName();
        // Polling is enabled when the middle name matches either of two names, when the first host
        // label matches one name, or when the default-host case applies.
        return TextUtils.equals("shengtiangames", yfyMiddleDomainName) || TextUtils.equals("hntci", yfyMiddleDomainName)
                || TextUtils.equals("yfy-api-fx", yfySubDomainName) || useDefaultShengTianGames();
    }

    /**
     * 根据 U8 服务器地址获取 Event 接口主机地址
     */
    public static String getEventBaseHostUrl() {
        String yfyMiddleDomainName = getYfyMiddleDomainName();
        YFYPluginLogger.log(" yfyMiddleDomainName = " + yfyMiddleDomainName);
        if (TextUtils.equals("shengtiangames", yfyMiddleDomainName) || TextUtils.equals("hntci", yfyMiddleDomainName)
                || TextUtils.equals("t1degames", yfyMiddleDomainName)) {
            return "https://event." + yfyMiddleDomainName + ".com";
        } else if (TextUtils.equals("whqianxiaosheng", yfyMiddleDomainName)) {
            return "https://event-fx." + yfyMiddleDomainName + ".com";
        } else {
            if (useDefaultShengTianGames()) {
                return "https://event.gamehost.example";
            }
            return "";
        }
    }

    public static String getYfyMiddleDomainName() {
        // Returned unchanged when the URL is empty or when either substring call throws.
        String host = "shengtiangames";
        try {
            String u8ServerURL = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(u8ServerURL)) {
                host = u8ServerURL.substring(0, u8ServerURL.lastIndexOf("."));
                host = host.substring(host.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    public static String getYfySubDomainName() {
        String subDomainName = "";
        try {
            String u8ServerURL = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(u8ServerURL)) {
                // A malformed URL throws and is caught below, leaving the empty result.
                URL url = new URL(u8ServerURL);
                // 取出主机名
                String host = url.getHost();
                // 取主机名的第一段
                int index = host.indexOf(".");
                // index > 0 skips hosts with no dot or a leading dot, which keep the empty result.
                if (index > 0) {
                    subDomainName = host.substring(0, index);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return subDomainName;
    }

    public static String gmImServiceDomainHost() {
        if (useDefaultShengTianGames()) {
            return "https://gm-im-service.gamehost.example";
        }
        String request = "https://gm-im-service.gamehost.example";
        try {
            String u8ServerURL = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(u8ServerURL)) {
                String host = u8ServerURL.substring(0, u8ServerURL.indexOf("."));
                host = host.substring(host.lastIndexOf("/") + 1);
                request = u8ServerURL.replace(host, "gm-im-service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 1秒到 10 秒 延迟
     */
    public static long getRandomDelaySeconds() {
        long delaySeconds = 1;
        try {
            Random rand = new Random();
            // nextInt(10) yields 0 to 9, so the result is 1 to 10; the initial 1 is returned only
            // if an exception occurs.
            delaySeconds = 1 + rand.nextInt(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delaySeconds;
    }

    /**
     * Matches one fixed middle name, which makes the host methods fall back to their fixed default
     * hosts.
     */
    private static boolean useDefaultShengTianGames() {
        return TextUtils.equals("shengtianyouxi", getYfyMiddleDomainName());
    }
}
