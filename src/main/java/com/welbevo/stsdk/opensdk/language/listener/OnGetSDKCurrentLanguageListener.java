/*
 * Supplies the current language code, which LanguageManager logs and matches against popup rows.
 */
package com.welbevo.stsdk.opensdk.language.listener;

public interface OnGetSDKCurrentLanguageListener {
    /**
     * 获取当前语言
     * @return
     */
    public String getSDKCurrentLanguage();
}
