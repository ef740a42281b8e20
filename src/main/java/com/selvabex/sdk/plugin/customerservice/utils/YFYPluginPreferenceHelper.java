/*
 * Chooses how a SharedPreferences editor is written. One subclass commits synchronously, the other
 * applies in the background, and getInstance lazily creates a shared helper that is always the
 * applying one.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.SharedPreferences;

/**
 * SharedPreferences 保存方式
 */

public abstract class YFYPluginPreferenceHelper {
    private static YFYPluginPreferenceHelper sHelper;



    private static class OlderPreferenceHelper extends YFYPluginPreferenceHelper {

        @Override
        public void save(SharedPreferences.Editor editor) {
            // commit writes to disk on the calling thread and returns a success flag, which is
            // dropped here.
            editor.commit();

        }
    }
    private static class NewPreferenceHelper extends YFYPluginPreferenceHelper {


        public void save(SharedPreferences.Editor editor) {

            // apply updates the in-memory values at once and writes them to disk later.
            editor.apply();
        }
    }

    public static YFYPluginPreferenceHelper getInstance() {
        if (sHelper == null) {
                sHelper = new NewPreferenceHelper();
        }
        return sHelper;
    }

    public abstract void save(SharedPreferences.Editor editor);
}
