/*
 * Derives locale strings for the SDK: a language-country tag, a country code and a GMT offset for
 * statistics, plus language codes for API requests and for the GT service. getApiLang and
 * getGTLang share one decision tree. A language chosen in LanguageManager wins. Otherwise the
 * system language, script and country pick a code. An empty result falls back to the SDK default
 * language from STSDK. System language and country come from the SDK activity's configuration,
 * falling back to Locale.getDefault() when that activity is null, while the script always comes
 * from Locale.getDefault().
 */
package com.welbevo.stsdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.language.LanguageManager;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils {

    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static LocaleUtils instance;

    public static LocaleUtils getInstance(){
        if(instance == null){
            instance = new LocaleUtils();
        }
        return instance;
    }
    /**
     * 获取用于埋点的语言信息
     */
    public String getStaticsLanguageCode(){
        try {
            Locale locale = Locale.getDefault();
            // Joins language and country with a hyphen, so "zh" and "CN" give "zh-CN"; a locale
            // without a country yields a trailing hyphen, as in "en-".
            return locale.getLanguage()+"-"+locale.getCountry();
        }catch (Exception e){
            return "en-US";
        }
    }

    /**
     * Keeps "US" when the default locale's country is empty or reading it throws, so fr_FR gives
     * "FR" but a bare fr gives "US".
     */
    public String getStaticsCountryCode(){
        String cc = "US";
        try {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            if(!TextUtils.isEmpty(country)){
                cc = country;
            }
        }catch (Exception e){

        }

        return cc;
    }

    /**
     * Used by both language-code builders; getLocaleWithContext already falls back to the default
     * locale when the activity is null or its configuration cannot be read.
     */
    private String getSystemLanguage() {
        Locale locale = getLocaleWithContext(STSDK.getInstance().getContext());
        return locale.getLanguage();
    }


    /**
     * Prefers the context's resource configuration over the JVM default; a null context, or any
     * exception while reading it, returns Locale.getDefault().
     */
    public static Locale getLocaleWithContext(Context context) {
        Locale locale;
        try {
            locale = context != null ? getAppLocaleLegacy(context) : Locale.getDefault();
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    private static Locale getAppLocaleLegacy(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }

    /**
     * Reads the activity's base-context configuration and logs it; unlike getSystemLanguage, an
     * exception yields "US" rather than the default locale's value.
     */
    private String getSystemCountry() {
        Locale locale;
        try {
            Activity context = STSDK.getInstance().getContext();
            if (context != null) {
                locale = context.getBaseContext().getResources().getConfiguration().locale;
                LOG.i("CaptchaUtils", "getSystemCountry == " + locale.getCountry() + " dis= " + locale.getDisplayCountry());
            } else {
                locale = Locale.getDefault();
            }
            return locale.getCountry();
        } catch (Exception e) {
            return "US";
        }
    }

    /**
     * 用于获取时区信息
     */
    public String getStaticsGmtOffset(){
        // getRawOffset excludes daylight saving, so a UTC+1 zone reports "GMT+01:00" even during
        // summer time.
        return createGmtOffsetString(true,true,TimeZone.getDefault().getRawOffset());
    }

    /**
     * Formats a millisecond offset as [GMT]±HH[:]MM, with minutes truncated toward zero. For
     * example, 19800000 ms gives 330 minutes, which splits into 5 and 30 for "GMT+05:30".
     * Likewise, -18000000 gives -300 and "GMT-05:00". Any offset under one minute in magnitude
     * becomes 0 and gets '+'.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign;
        if(offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        } else {
            sign = '+';
        }

        // Capacity 9 fits the longest form, "GMT+05:30".
        StringBuilder builder = new StringBuilder(9);
        if(includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if(includeMinuteSeparator) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros to width digits, so 5 becomes "05"; a value already wider is appended
     * whole.
     */
    private static void appendNumber(StringBuilder builder, int width, int value) {
        String string = Integer.toString(value);
        for(int i = 0; i < width - string.length(); i++) {
            builder.append('0');
        }

        builder.append(string);
    }


    /**
     * 返回国内使用的语言参数 如果用户没有指定 则使用本地的语言参数
     * @return 全部大写 EN、CN、JP、KR、ZH_CN 如果都没有匹配到 那么使用用户提供的默认参数
     */
    public String getApiLang(){
        // A chosen language maps only if it is exactly zh-Hans, zh-Hant, ja, ko or en; anything
        // else ends in the SDK default.
        String selectedLan =  LanguageManager.getInstance().getSDKCurrentLanguage();
        String result;

        if(TextUtils.isEmpty(selectedLan)){
            //使用本地语言
            result = "EN";
            String sysLang = getSystemLanguage();
            String sysCountry = getSystemCountry();
            String script = Locale.getDefault().getScript();
            // For Chinese the script decides first, Hans giving CN and Hant giving ZH_CN. The
            // country decides only without either script, so zh_CN gives CN while zh_TW gives
            // ZH_CN.
            if(sysLang.startsWith("zh")){
                if(TextUtils.equals("Hans",script)){
                    result = "CN";
                }else {
                    if(TextUtils.equals("Hant",script)){
                        result = "ZH_CN";
                    }else {
                        if(TextUtils.equals("CN",sysCountry)){
                            result = "CN";
                        }else {
                            result = "ZH_CN";
                        }
                    }
                }

            }else if(sysLang.startsWith("ja")) {
                result = "JP";
            }else if(sysLang.startsWith("ko")) {
                result = "KR";
            }else if(sysLang.startsWith("en")) {
                result = "EN";
            } else{
                // An unsupported system language such as "fr" clears the EN preset, so the SDK
                // default applies below.
                result = "";
            }

        }else {
            if(TextUtils.equals("zh-Hans",selectedLan)){
                result = "CN";
            }else if(TextUtils.equals("zh-Hant",selectedLan)){
                result = "ZH_CN";
            }else if(TextUtils.equals("ja",selectedLan)){
                result = "JP";
            }else if(TextUtils.equals("ko",selectedLan)){
                result = "KR";
            }else if(TextUtils.equals("en",selectedLan)){
                result = "EN";
            } else{
                result = "";
            }

        }
        if(TextUtils.isEmpty(result)){
            // The SDK default is returned as is, without being checked against the five codes.
            result = STSDK.getInstance().getDefaultLanguage();
        }
        return result;

    }

    /**
     * 返回极验使用的语言参数 如果用户没有指定 则使用本地的语言参数
     * @return eng、zho、zho-tw、jpn、kor 如果都没有匹配到 那么根据用户提供的默认参数转换
     */
    public String getGTLang(){
        String selectedLan =  LanguageManager.getInstance().getSDKCurrentLanguage();
        // Every branch below overwrites this preset, so an unmatched language ends in
        // defaultToGtLang rather than "eng".
        String result ="eng";

        if(TextUtils.isEmpty(selectedLan)){
            //使用本地语言
            String sysLang = getSystemLanguage();
            String sysCountry = getSystemCountry();
            String script = Locale.getDefault().getScript();
            // Same script-then-country rule as getApiLang, giving zho for Simplified Chinese and
            // zho-tw for Traditional or non-CN Chinese.
            if(sysLang.startsWith("zh")){
                if(TextUtils.equals("Hans",script)){
                    result =  "zho";
                }else {
                    if(TextUtils.equals("Hant",script)){
                        result = "zho-tw";
                    }else {
                        if(TextUtils.equals("CN",sysCountry)){
                            result =  "zho";
                        }else {
                            result =  "zho-tw";
                        }
                    }
                }
            }else if(sysLang.startsWith("ja")) {
                result =  "jpn";
            }else if(sysLang.startsWith("ko")) {
                result =  "kor";
            }else if(sysLang.startsWith("en")) {
                result =  "eng";
            } else{
                result = "";
            }

        }else {
            if(TextUtils.equals("zh-Hans",selectedLan)){
                result =  "zho";
            }else if(TextUtils.equals("zh-Hant",selectedLan)){
                result =  "zho-tw";
            }else if(TextUtils.equals("ja",selectedLan)){
                result =  "jpn";
            }else if(TextUtils.equals("ko",selectedLan)){
                result =  "kor";
            }else if(TextUtils.equals("en",selectedLan)){
                result =  "eng";
            } else{
                result = "";
            }

        }
        if(TextUtils.isEmpty(result)){
           // This can still return "", whenever the SDK default is none of the five API codes.
           result = defaultToGtLang();
        }
        return result;

    }

    /**
     *  String LANG_CN = "CN";  // 中文简体
     *     String LANG_EN = "EN";  // 英语
     *     String LANG_JP = "JP";  // 日文
     *     String LANG_KR = "KR";  // 韩文
     *     String LANG_ZH_CN = "ZH_CN";  // 中文繁体
     */
    private String defaultToGtLang(){
        // Translates the SDK default from API codes to GT codes, for example ZH_CN to zho-tw and
        // CN to zho; TextUtils.equals tolerates a null default, which ends in "".
        String defaultLang = STSDK.getInstance().getDefaultLanguage();
        if(TextUtils.equals(defaultLang,"EN")){
            return "eng";
        }else if(TextUtils.equals(defaultLang,"JP")){
            return "jpn";
        }else if(TextUtils.equals(defaultLang,"ZH_CN")){
            return "zho-tw";
        }else if(TextUtils.equals(defaultLang,"KR")){
            return "kor";
        }else if(TextUtils.equals(defaultLang,"CN")){
            return "zho";
        }else {
            return "";
        }

    }

}
