package com.welbevo.stsdk.opensdk.language.listener;

/**
 * Registered listeners receive every language change broadcast by LanguageManager.
 */
public interface OnLanguageChangeListener {
    /**
     * @param toLanguageName 需要渠道层切换后的语言
     * @param needSDKRestartActivityAndShowRoot 切换语言后是否需要融合层去重启Activity
     */
    void  onChange(String toLanguageName,boolean needSDKRestartActivityAndShowRoot);
}
