/*
 * Callback that LanguageManager invokes during activity creation, before the content view is set,
 * and on configuration changes.
 */
package com.welbevo.stsdk.opensdk.language.listener;

import android.app.Activity;
import android.content.res.Configuration;

public interface OnActivityLifeByLanguageListener {
    void onActivityOnCreateBeforeSetContentView(Activity activity);
    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);
}
