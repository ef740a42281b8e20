/*
 * Handler that LanguageManager.changeLanguage passes a chosen language code to, e.g. ja or
 * zh-Hans.
 */
package com.welbevo.stsdk.opensdk.language.listener;

public interface OnChangeLanguageListener {
    /**
     * @param toLanguageName 需要渠道层切换后的语言
     */
    void  toChange(String toLanguageName);
}
