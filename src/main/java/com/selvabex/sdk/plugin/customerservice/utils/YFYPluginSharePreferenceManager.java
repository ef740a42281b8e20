/*
 * Keeps the floating ball's configuration and screen position in a private preferences file. The
 * configuration is stored as one JSON string and read back into a YFYPluginFloatConfig, while x
 * and y are stored as separate ints. A single instance is built from the context given on the
 * first getInstance call, and contexts passed later are ignored.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.utils.android.library.manager.PreferenceHelper;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatConfig;

import org.json.JSONObject;

public class YFYPluginSharePreferenceManager {

    private SharedPreferences mSharedPreferences;
    private AssetManager mAssetManager;
    private static final String PREF_FILE = "yfy_plugin_sdk_float_data";//偏好文件
    private static final String KEY_FLOAT_DATA = "yfy_plugin_float_data";//悬浮球数据
    private static final String KEY_PARAMS_X = "yfy_plugin_key_params_x";//x坐标
    private static final String KEY_PARAMS_Y = "yfy_plugin_key_params_y";//y坐标

    /**
     * The second null check inside the lock, together with the volatile field, ensures only one
     * manager is built even if the first calls race.
     */
    public static YFYPluginSharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (YFYPluginSharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new YFYPluginSharePreferenceManager(context);
                }
            }
        }

        return sInstance;
    }

    private static volatile YFYPluginSharePreferenceManager sInstance;


    private YFYPluginSharePreferenceManager(Context context) {
        // Opened once and reused by every getter and setter below.
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        mAssetManager = context.getAssets();
    }

    /**
     * 设置悬浮球数据
     * */
    public void setFloatData(JSONObject ballJSONObject) {
        try {
            String jsonString;
            // A null config is stored as an empty string, which getFloatData reads back as null.
            if (ballJSONObject != null) {
                jsonString = ballJSONObject.toString();
            } else {
                jsonString = "";
            }
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY_FLOAT_DATA, jsonString);
            // This save goes through the library's PreferenceHelper, while the position setters
            // use YFYPluginPreferenceHelper.
            PreferenceHelper.getInstance().save(editor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取悬浮球数据
     * */
    public YFYPluginFloatConfig getFloatData() {
        try {
            // Missing or empty data returns null, and malformed JSON is caught and returns null
            // too.
            String data = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                JSONObject floatDataJO = new JSONObject(data);
                YFYPluginFloatConfig floatConfig = new YFYPluginFloatConfig();
                // optString gives an empty string for a missing field, so a config can come back
                // with empty icon or url values.
                floatConfig.setIcon(floatDataJO.optString("icon"));
                floatConfig.setLeft_icon(floatDataJO.optString("left_icon"));
                floatConfig.setRight_icon(floatDataJO.optString("right_icon"));
                floatConfig.setUrl(floatDataJO.optString("url"));
                return floatConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置悬浮球坐标x
     * */
    public void setParamsX(int paramsX) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_X, paramsX);
        // apply makes the value visible to getParamsX at once, and the disk write finishes later;
        // the same holds for y.
        YFYPluginPreferenceHelper.getInstance().save(editor);

    }
    /**
     * 设置悬浮球坐标y
     * */
    public void setParamsY(int paramsY) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_Y, paramsY);
        YFYPluginPreferenceHelper.getInstance().save(editor);

    }

    /**
     * 获取悬浮球坐标x
     * */
    public int getParamsX() {
        // Returns 10086 when no x has been saved; getParamsY does the same for y.
        return mSharedPreferences.getInt(KEY_PARAMS_X, 10086);
    }

    /**
     * 获取悬浮球坐标y
     * */
    public int getParamsY() {
        return mSharedPreferences.getInt(KEY_PARAMS_Y, 10086);
    }

}
