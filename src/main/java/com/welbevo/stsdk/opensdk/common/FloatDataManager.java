/*
 * Persists the floating-view configuration and an on/off flag in a private SharedPreferences file,
 * through a lazily created process-wide singleton. Writes run on a background worker from
 * TideGamesAsyncExecutor and are saved through PreferenceHelper, while reads happen on the calling
 * thread. The config is stored as Gson JSON and parsed again on each getFloatData call, and the
 * flag is cached in memory as a string after its first read or write. Because writes are
 * asynchronous, a read right after a set may still see the old value.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;

public class FloatDataManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatDataManager sInstance;

    private static final String PREF_FILE = "sdk_float_data";

    private static final String KEY_FLOAT_DATA = "float_data";

    private static final String KEY_IS_SHOW_FLOAT = "key_is_show_float";

    /**
     * In-memory copy of the flag as "true" or "false". Null means not yet loaded, so
     * getIsOpenFloat falls back to preferences.
     */
    private String isOpenFloatString;

    private SharedPreferences mSharedPreferences;

    private FloatDataManager(Context context) {
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call's context is used, and later calls return the same instance whatever
     * they pass. If that first context was null, mSharedPreferences stays null and reads fall to
     * their catch defaults: a null config and a flag of true.
     */
    public static FloatDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatDataManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatDataManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setFloatData(final FloatConfig fc) {
        // 异步保存数据到 SharedPreferences

        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        if (fc != null) {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(fc);
                            editor.putString(KEY_FLOAT_DATA, jsonString);
                        } else {
                            // A null config is stored as an empty string, which getFloatData
                            // treats as no data and answers with null.
                            editor.putString(KEY_FLOAT_DATA, "");
                        }
                        PreferenceHelper.getInstance().save(editor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public FloatConfig getFloatData() {
        // 同步读取数据

        try {

            // Returns null when nothing is stored, when the stored string is empty, or when
            // parsing throws.
            String jsonString = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonString, new TypeToken<FloatConfig>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setIsOpenFloat(final boolean isOpenFloat) {
        TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {

                try {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean(KEY_IS_SHOW_FLOAT, isOpenFloat);
                    PreferenceHelper.getInstance().save(editor);
                    // The cache is updated only inside the worker after the save call, so until
                    // the worker runs, getIsOpenFloat may return the previous value.
                    isOpenFloatString = "" + isOpenFloat;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    public boolean getIsOpenFloat() {
        try {
            if (!TextUtils.isEmpty(isOpenFloatString)) {
                boolean isOpenFloat = Boolean.parseBoolean(isOpenFloatString);
                Log.i("FLOAT_VIEW_TEST", "内存变量 isOpenFloat = " + isOpenFloat);

                return isOpenFloat;
            }
            // 默认需要显示
            boolean isOpenFloat = mSharedPreferences.getBoolean(KEY_IS_SHOW_FLOAT, true);
            Log.i("FLOAT_VIEW_TEST", "sp变量 isOpenFloat = " + isOpenFloat);
            // Caching the stored value, which defaults to true when nothing was saved, lets later
            // calls skip SharedPreferences.
            isOpenFloatString = "" + isOpenFloat;
            return isOpenFloat;
        } catch (Exception e) {
            // Any exception while reading reports the float as shown.
            return true;
        }
    }
}
