// Stand-in for the preference saver of the maker's Android utility library (com.utils.android.library.manager.PreferenceHelper), which no registry serves.
package com.utils.android.library.manager;

import android.content.SharedPreferences;

/**
 * Saves a SharedPreferences editor.
 */
public class PreferenceHelper {

    private static PreferenceHelper sHelper;

    public static PreferenceHelper getInstance() {
        if (sHelper == null) {
            sHelper = new PreferenceHelper();
        }
        return sHelper;
    }

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    public void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
