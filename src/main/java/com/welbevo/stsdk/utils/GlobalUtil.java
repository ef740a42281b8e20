/*
 * Gathers the common parameters the SDK attaches to its API calls: game and channel IDs, device
 * identifiers, locale and region codes, and app version. Most values are read once from Constants
 * and DeviceUtil and kept in static fields for later calls, while a few are reset or re-read on
 * every call. buildApiStaticsParams writes them into a caller's map and getBcPaymentInfoString
 * renders a similar set as JSON text. The other methods add the language code and, for listed
 * channel and scene pairs, a package area code; a currency symbol is also stored here.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.util.HashMap;

/**
 * 全局参数统一类
 */
public class GlobalUtil {

    /**
     * 调用Api接口统一加入业务参数和行为标识参数
     */
    private static String gm = "";//游戏ID
    /**
     * These caches are filled only while empty, so a non-empty value is kept for the life of the
     * process and an empty lookup result is retried on the next build.
     */
    private static String ch = "";//渠道ID
    private static String os_type = "";//操作系统类型
    private static String os_ver = "";//系统版本号
    private static String dev_id = "";//设备号
    private static String ua = "";//user-agent
    private static String app_code = "";
    private static String game_code = "";
    private static String idfa = "";
    private static String imei = "";
    private static String oaid = "";
    private static String business_type = "";//业务ID
    private static String pid = "";
    private static String tmp_id = "";
    /**
     * Scene keys for buildApiPackageAreaCodeParams; no other scene adds package_area_code.
     */
    public static final String API_SCENE_INIT = "api_scene_init";//初始化
    public static final String API_SCENE_CREATE_ORDER = "api_scene_create_order";//下单

    /**
     * 带货币符号的货币
     */
    private static String sCurrencySymbol;

    /**
     * 存储货币符号
     */
    public static void setCurrencySymbol(String currencySymbol) {
        // Stored as given; a null or empty value makes getCurrencySymbol return an empty string.
        sCurrencySymbol = currencySymbol;
    }


    /**
     * 获取货币符号
     */
    public static String getCurrencySymbol() {
        // Both branches log at error level; a missing symbol yields an empty string, never null.
        if (!TextUtils.isEmpty(sCurrencySymbol)) {
            LOG.e("CURRENCY_TAG", "成功取值 sCurrencySymbol = " + sCurrencySymbol);
            return sCurrencySymbol;
        } else {
            LOG.e("CURRENCY_TAG", "#异常了，服务端初始化货币未返回/CP传递extension异常");
            return "";
        }
    }


    /**
     * 组装统计相关参数
     *
     * @param params
     * @return
     */
    public static HashMap<String, Object> buildApiStaticsParams(HashMap<String, Object> params) {

        try {

            // Context from the STSDK singleton, used for the device-ID, IMEI and app-version
            // lookups below.
            Activity activity = STSDK.getInstance().getContext();

            if (TextUtils.isEmpty(gm)) {
                gm = Constants.getGameId();
            }
            if (TextUtils.isEmpty(ch)) {
                ch = Constants.getChanelId();
            }

            // os_type is forced to 3, and ua, idfa and business_type to empty, on every call; pid
            // and tmp_id are read again from Constants each time instead of being cached.
            os_type = "3";

            if (TextUtils.isEmpty(os_ver)) {
                os_ver = DeviceUtil.getSystemVersionCode();
            }
            if (TextUtils.isEmpty(dev_id)) {
                dev_id = DeviceUtil.getUniquePsuedoID(activity);
            }
            ua = "";
            if (TextUtils.isEmpty(app_code)) {
                app_code = Constants.getGameId();
            }
            if (TextUtils.isEmpty(game_code)) {
                game_code = Constants.getGameId();
            }
            idfa = "";
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceUtil.getImei(activity);
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = Constants.oaid;
            }
            business_type = "";
            pid = Constants.getPid();
            tmp_id = Constants.getTmpId();

            //业务参数
            params.put("gm", gm);
            //行为标识参数
            params.put("ch", ch);
            params.put("os_type", os_type);
            params.put("os_ver", os_ver);
            params.put("dev_id", dev_id);
            params.put("ua", ua);
            params.put("app_code", app_code);
            params.put("game_code", game_code);
            params.put("idfa", idfa);
            params.put("imei", imei);
            params.put("oaid", oaid);
            // nua is always sent empty.
            params.put("nua", "");
            params.put("business_type", business_type);
            params.put("pid", pid);
            params.put("tmp_id", tmp_id);

            //行为标识参数(与控制逻辑相关)
            params.put("country_code", LocaleUtils.getInstance().getStaticsCountryCode());
            params.put("language_code", LocaleUtils.getInstance().getStaticsLanguageCode());
            params.put("time_zone", LocaleUtils.getInstance().getStaticsGmtOffset());
            // 配置账号地区码
            params.put("account_area_code", Constants.accountAreaCode);
            // sdk android 版本标识 ；string
            params.put("os", DeviceUtils.getOsField());
            // 应用版本号 string
            params.put("app_version", DeviceUtils.getAppVersionField(activity));
            // area_code carries the same country code as country_code.
            params.put("area_code", LocaleUtils.getInstance().getStaticsCountryCode());

        } catch (Exception e) {

        }

        // Returns the map it was given, now changed. An exception during the lookups skips every
        // put, and one in a locale call keeps only the keys put before it, with no sign of
        // failure; a null map throws inside the try and null is returned.
        return params;
    }

    /**
     * 获取bc下单简单部分参数
     *
     * @return
     */
    public static String getBcPaymentInfoString() {

        // Values go between quotes exactly as they are. dev_id is sent twice, as dev_id and
        // dev_uuid, dev_type is the bare number 1, and business_type and idfa are always empty.
        // The locale and app-version calls run outside the try, so an exception there reaches the
        // caller.
        try {

            // Fills the same shared caches as buildApiStaticsParams but not game_code or tmp_id. A
            // failure is printed, and the string is still built from whatever values are cached.
            Activity activity = STSDK.getInstance().getContext();

            if (TextUtils.isEmpty(gm)) {
                gm = Constants.getGameId();
            }
            if (TextUtils.isEmpty(ch)) {
                ch = Constants.getChanelId();
            }

            os_type = "3";

            if (TextUtils.isEmpty(os_ver)) {
                os_ver = DeviceUtil.getSystemVersionCode();
            }
            if (TextUtils.isEmpty(dev_id)) {
                dev_id = DeviceUtil.getUniquePsuedoID(activity);
            }
            ua = "";
            if (TextUtils.isEmpty(app_code)) {
                app_code = Constants.getGameId();
            }

            if (TextUtils.isEmpty(imei)) {
                imei = DeviceUtil.getImei(activity);
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = Constants.oaid;
            }
            pid = Constants.getPid();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //行为标识参数
        return "{"

                + "\"os_type\":\"" + os_type
                + "\",\"os_ver\":\"" + os_ver
                + "\",\"gm\":\"" + gm
                + "\",\"ch\":\"" + ch
                + "\",\"dev_id\":\"" + dev_id
                + "\",\"dev_uuid\":\"" + dev_id
                + "\",\"dev_type\":1"
                + ",\"pid\":\"" + pid
                + "\",\"ua\":\"" + ua
                + "\",\"business_type\":\"" + ""
                + "\",\"app_code\":\"" + app_code
                + "\",\"idfa\":\"" + ""
                + "\",\"imei\":\"" + imei
                + "\",\"oaid\":\"" + oaid

                //行为标识参数(与控制逻辑相关)
                + "\",\"country_code\":\"" + LocaleUtils.getInstance().getStaticsCountryCode()
                + "\",\"language_code\":\"" + LocaleUtils.getInstance().getStaticsLanguageCode()
                + "\",\"time_zone\":\"" + LocaleUtils.getInstance().getStaticsGmtOffset()
                // 配置账号地区码
                + "\",\"account_area_code\":\"" + Constants.accountAreaCode
                // sdk android 版本标识 ；string
                + "\",\"os\":\"" + DeviceUtils.getOsField()
                // 应用版本号 string
                + "\",\"app_version\":\"" + DeviceUtils.getAppVersionField(STSDK.getInstance().getContext())
                + "\",\"area_code\":\"" + LocaleUtils.getInstance().getStaticsCountryCode()
                + "\",\"nua\":\"\""

                + "}";

    }

    /**
     * 组装 接口公共参数
     * 带上lang参数的情况
     *
     * @param mParams
     * @return
     */
    public static HashMap<String, Object> buildApiCommonParams(HashMap<String, Object> mParams) {
        //行为标识参数
        mParams.put("lang", LocaleUtils.getInstance().getApiLang());
        // Returns the same map, with any earlier lang value replaced by the current API language.
        return mParams;
    }


    /**
     * 按渠道添加 package_area_code
     *
     * @param params
     * @return
     */
    public static HashMap<String, Object> buildApiPackageAreaCodeParams(String apiScene, HashMap<String, Object> params) {

        // Adds package_area_code only for the listed channel and scene pairs; otherwise it logs at
        // info level and returns the map unchanged.
        if (isChannel_Api_addPackageCode(apiScene)) {
            // 无条件的带上服务器返回的值
            params.put("package_area_code", Utils.getApiPackageAreaCode());
        } else {
            Log.i("Area_Related", "api package_area_code " + "不是要求的渠道，接口不需要传入这个字段" + " channel = " + Constants.getChanelId());
        }

        return params;
    }

    /**
     * 渠道 特化需求，此渠道的 初始化接口带上 package_area_code
     * 通过一个方法区分渠道
     *
     * @param apiScene -param 接口标识符
     * @return
     */
    public static boolean isChannel_Api_addPackageCode(String apiScene) {
        String channel = Constants.getChanelId();
        // Both scenes accept the same two channel IDs. Example: API_SCENE_CREATE_ORDER on one of
        // those channels returns true, while any other scene, null included, returns false on
        // every channel.
        if (TextUtils.equals(API_SCENE_INIT, apiScene)) {
            return TextUtils.equals("hktidegamesgoogle", channel) || TextUtils.equals("hkshengtiangamesgoogle", channel);
        } else if (TextUtils.equals(API_SCENE_CREATE_ORDER, apiScene)) {
            return TextUtils.equals("hktidegamesgoogle", channel) || TextUtils.equals("hkshengtiangamesgoogle", channel);
        } else {
            return false;
        }
    }


}
