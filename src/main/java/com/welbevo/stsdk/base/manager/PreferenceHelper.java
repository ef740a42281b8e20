package com.welbevo.stsdk.base.manager;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginPreferenceHelper;

/**
 * The SDK's name for YFYPluginPreferenceHelper: getInstance and save are inherited, so
 * PreferenceHelper.getInstance().save(editor) saves through the same helper.
 */
public abstract class PreferenceHelper extends YFYPluginPreferenceHelper {
}
