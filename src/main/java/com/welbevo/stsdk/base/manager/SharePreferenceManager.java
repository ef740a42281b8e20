/*
 * Wraps one private SharedPreferences file, named by PREF_FILE, in a process-wide singleton that
 * the SDK reads and writes through typed getters and setters. Each setter opens a fresh editor,
 * puts its value or values and passes the editor to PreferenceHelper.save, so writes from separate
 * calls are never batched. Some keys are fixed constants, some are a constant plus "_" plus an
 * account, and some are handed in whole by the caller, all in the same file. Getters fall back to
 * defaults that differ from key to key (null, "", 0, 1, "1", false or 10086).
 */
package com.welbevo.stsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.user.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePreferenceManager {
    private static final String PREF_FILE = "st_sdk";//所有保存的信息表的文件名称
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_APP_SECRET = "app_secret";
    private static final String KEY_GAME_ID = "st_game_id";

    private static final String KEY_FIRST_OPEN = "st_FIRST_OPEN";//用以判断是否第一次打开游戏
    private static final String KEY_FIRST_OPEN_REYUN = "st_FIRST_OPEN_REYUN";//用于判断热云是否初次打开标识

    private static final String KEY_UUID = "key_st_uuid";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_REYUN_TONGJI_STATUS = "reyun_tongji_status";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_USER_ID = "key_sp_st_sdk_user_id";
    private static final String KEY_LAUNCH_TIME = "launch_time";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_RESET_PW = "key_reset_pw";//用户是否修改过密码,key_uid
    private static final String KEY_LOGIN_COUNT = "key_login_count";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_LOGIN_TYPE = "key_login_type";

    private static final String KEY_TOURIST = "key_tourist";
    private static final String KEY_PARAMS_X = "key_params_x";
    private static final String KEY_PARAMS_Y = "key_params_y";

    private static final String KEY_PLUGIN_VERSION_STATE = "plugin_version_state";//插件版本更新状态
    private static final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code";
    private static final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name";
    private static final String KEY_AREA_POSITION = "key_area_position";

    private static final String KEY_SP_SDK_AREA = "sdk_key_sp_area_local"; // 保存海外方的渠道标识到本地


    private static final String KEY_VISITOR_ACCOUNT = "key_visitor_passport_new";
    private static final String KEY_VISITOR_UID = "key_visitor_uid_new";
    private static final String KEY_VISITOR_PWD = "key_visitor_pwd_new";

    private static final String KEY_VISITOR_PAY_TIPS_TIME = "key_visitor_pay_tips_time";//保存支付时试玩账号弹tips的时间
    /**
     * Volatile so that a thread taking the unlocked path in getInstance sees a fully constructed
     * instance rather than a half-built one.
     */
    private static volatile SharePreferenceManager sInstance;
    /**
     * Bound once in the constructor; every getter and setter below goes through this one
     * SharedPreferences object.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Keeps only the SharedPreferences obtained from the context, not the context itself.
     */
    private SharePreferenceManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer null test skips the monitor once the instance exists, and
     * the inner test stops two threads that both saw null from building two instances. Only the
     * first caller's context is used; context arguments on later calls are ignored.
     */
    public static SharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    private static final String TAG = "SharePreferenceManager";


    // 保存设备唯一标识码
    public void setDeviceUuid(String deviceUuid) {
        // Passing null through putString is treated by SharedPreferences as removing the key, so
        // getDeviceUuid would then return its null default again.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_DEVICE_UUID, deviceUuid);
        PreferenceHelper.getInstance().save(editor);
    }

    // 获取通用唯一识别码(Universally Unique Identifier)
    public String getUuid() {
        // Returns null when no uuid has been saved, so callers need a null check here, unlike
        // getUserId which returns "".
        return mSharedPreferences.getString(KEY_UUID, null);
    }

    // 保存通用唯一识别码
    public void setUuid(String uuid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_UUID, uuid);
        PreferenceHelper.getInstance().save(editor);
    }

    // 获取通用设备唯一识别码(Universally Unique Identifier)
    public String getDeviceUuid() {
        return mSharedPreferences.getString(KEY_DEVICE_UUID, null);
    }

    public void setLaunchTime(long launchTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(KEY_LAUNCH_TIME, launchTime);
        PreferenceHelper.getInstance().save(editor);
    }

    public long getLaunchTime() {
        // Returns 0 when no launch time has been stored.
        return mSharedPreferences.getLong(KEY_LAUNCH_TIME, 0);
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_ID, userId);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getUserId() {
        // Defaults to "" rather than null, so an unset user id passes a null check but fails
        // TextUtils.isEmpty.
        return mSharedPreferences.getString(KEY_USER_ID, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_NAME, userName);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, null);
    }

    public void setAppSecret(String appSecret) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_SECRET, appSecret);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getAppSecret() {
        // App secret and game id default to null while getAppKey defaults to "", so callers must
        // test each in its own way.
        return mSharedPreferences.getString(KEY_APP_SECRET, null);
    }

    public void setGameId(String gameId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_GAME_ID, gameId);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getGameId() {
        return mSharedPreferences.getString(KEY_GAME_ID, null);
    }

    public void setAppKey(String appKey) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_KEY, appKey);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getAppKey() {
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    public void setFirstOpenFlag(String user_id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stores a user id string, not a boolean, so getFirstOpenFlag returns "" until some id has
        // been saved and callers compare against that id.
        editor.putString(KEY_FIRST_OPEN, user_id);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getFirstOpenFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN, "");
    }

    public void setFirstOpenREYUNFlag(String user_id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FIRST_OPEN_REYUN, user_id);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getFirstOpenREYUNFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN_REYUN, "");
    }

    public void setPluginVersionState(int versionState) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_STATE, versionState);
        PreferenceHelper.getInstance().save(editor);
    }

    public int getPluginVersionState() {
        // Defaults to 1, not 0, when no plugin version state has been stored.
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_STATE, 1);
    }

    public void setSdkVersion(String sdkVersion) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SDK_VERSION, sdkVersion);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getSdkVersion() {
        return mSharedPreferences.getString(KEY_SDK_VERSION, null);
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_CODE, pluginVersionCode);
        PreferenceHelper.getInstance().save(editor);
    }

    public int getPluginVersionCode() {
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_CODE, 0);
    }

    public void setPluginVersionName(String pluginVersionName) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_PLUGIN_VERSION_NAME, pluginVersionName);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getPluginVersionName() {
        return mSharedPreferences.getString(KEY_PLUGIN_VERSION_NAME, null);
    }

    //保存悬浮球红点消失时间
    public void setFloatItemRedSpotHideTime(String key, long clickFloatItemTime) {
        // The key comes from the caller and shares the file with the fixed keys, so it must not
        // equal any of them; a putLong here would replace a value of another type, and a later
        // getString on that key would throw ClassCastException.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, clickFloatItemTime);
        PreferenceHelper.getInstance().save(editor);
    }

    // 获取悬浮球红点消失时间
    public long getFloatItemRedSpotHideTime(String key) {
        // Returns 0L when the key is absent.
        return mSharedPreferences.getLong(key, 0L);
    }

    public void setReYunTongjiStatus(int status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_REYUN_TONGJI_STATUS, status);
        PreferenceHelper.getInstance().save(editor);
    }

    public int getReYunTongjiStatus() {
        // Returns 0 when no status has been stored.
        return mSharedPreferences.getInt(KEY_REYUN_TONGJI_STATUS, 0);
    }

    public void setUserType(String account, String userType) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key is scoped per account: account "u42" is stored under "key_user_type_u42"; a null
        // account becomes "key_user_type_null" through string concatenation.
        editor.putString(KEY_USER_TYPE + "_" + account, userType);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getKeyUserType(String account) {
        // Any account with no stored type reads as "1", which isTempAccount counts as a visitor.
        return mSharedPreferences.getString(KEY_USER_TYPE + "_" + account, "1");
    }

    // 存储通用字符串
    public void addString(String key, String string) {
        // Same free-form key rule as setFloatItemRedSpotHideTime: the key must not clash with the
        // fixed keys in this file.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, string);
        PreferenceHelper.getInstance().save(editor);
    }

    // 获取通用字符串
    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        // Same lookup as the two-argument overload, with "" as the fallback.
        return mSharedPreferences.getString(key, "");
    }

    //保存是否重新设置过密码
    public void saveResetPw(String account, boolean isReset) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Per-account boolean; isResetPw returns false for any account never saved here.
        editor.putBoolean(KEY_RESET_PW + "_" + account, isReset);
        PreferenceHelper.getInstance().save(editor);
    }

    //是否重新设置过密码
    public boolean isResetPw(String account) {
        return mSharedPreferences.getBoolean(KEY_RESET_PW + "_" + account, false);
    }

    //保存登录次数
    public void saveLoginCount(String account, int loginCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_LOGIN_COUNT + "_" + account, loginCount);
        PreferenceHelper.getInstance().save(editor);
    }

    public void addLoginCount(String account) {
        // Read then write with two separate calls: a stored count of 2 is saved as 3, and an
        // account with nothing stored starts from 0 and is saved as 1.
        int count = getLoginCount(account) + 1;
        saveLoginCount(account, count);
    }

    //获取登录次数
    public int getLoginCount(String account) {
        return mSharedPreferences.getInt(KEY_LOGIN_COUNT + "_" + account, 0);
    }

    public boolean isTempAccount(String account) {
        // Null or empty accounts return false before any lookup, so they never fall through to the
        // "1" default and count as visitors.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        //用户类型为"1"(默认值)时视为游客账号
        if ("1".equals(getKeyUserType(account))) {
            // Example: account "abc" with no saved type reads "1" and returns true; after
            // setUserType("abc", "2") it returns false.
            return true;
        } else {
            return false;
        }
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_TOKEN, token);
        PreferenceHelper.getInstance().save(editor);
    }

    //保存登录区域的参数
    public void setKeyAreaPosition(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_AREA_POSITION, value);
        PreferenceHelper.getInstance().save(editor);
    }

    //获取登录区域的参数
    public int getKeyAreaPosition() {
        // Returns 0 when no area position has been stored.
        return mSharedPreferences.getInt(KEY_AREA_POSITION, 0);
    }

    public void deleteToken() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // After removal getToken returns null, the same as when no token was ever saved.
        editor.remove(KEY_TOKEN);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, null);
    }

    //保存登录方式
    public void setLoginType(String loginType) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_LOGIN_TYPE, loginType);
        PreferenceHelper.getInstance().save(editor);
    }

    //获取登录方式，默认"1"
    public String getLoginType() {
        return mSharedPreferences.getString(KEY_LOGIN_TYPE, "1");
    }

    public void setParamsX(int paramsX) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_X, paramsX);
        PreferenceHelper.getInstance().save(editor);
    }

    public void setParamsY(int paramsY) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PARAMS_Y, paramsY);
        PreferenceHelper.getInstance().save(editor);
    }

    public int getParamsX() {
        // Both coordinates fall back to 10086 when nothing has been saved, so an unsaved position
        // and a saved value of 10086 cannot be told apart.
        return mSharedPreferences.getInt(KEY_PARAMS_X, 10086);
    }

    public int getParamsY() {
        return mSharedPreferences.getInt(KEY_PARAMS_Y, 10086);
    }

    public void setVisitorInfo(String passport, String uid, String pwd) {
        // All three values go into one editor and one save call, so they are written together; any
        // exception is printed and swallowed, and the caller is not told.
        try {
            LOG.d(TAG, " setVisitorInfo visitorPassport = " + passport);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY_VISITOR_ACCOUNT , passport);
            editor.putString(KEY_VISITOR_UID , uid);
            editor.putString(KEY_VISITOR_PWD, pwd);
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVisitorPassport() {
        try{
            // Returns "" both when the key is missing and when reading throws, for example
            // ClassCastException if the key holds another type.
            return mSharedPreferences.getString(KEY_VISITOR_ACCOUNT, "");
        }catch (Exception e){
            return "";
        }
    }

    public String getVisitorUid() {
        try{
            return mSharedPreferences.getString(KEY_VISITOR_UID, "");
        }catch (Exception e){
            return "";
        }
    }

    public String getVisitorPwd() {
        try{
            return mSharedPreferences.getString(KEY_VISITOR_PWD, "");
        }catch (Exception e){
            return "";
        }
    }

    // 保存当前用户弹出试玩账号支付提示的日期（uid_日期）
    public void saveVisitorPayTipsTime() {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // The uid is "" when there is no current user or its uid is empty, so such saves are
            // recorded as "_" followed by the date.
            String uid = UserManager.getInstance().getUser() != null && !TextUtils
                    .isEmpty(UserManager.getInstance().getUser().getUid()) ?
                    UserManager.getInstance().getUser().getUid()
                    : "";

            // Example: uid "1001" gives "1001_" followed by today's date formatted as yyyy-MM-dd
            // in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String value = uid + "_" + dateFormat.format(date);
            LOG.d(TAG, " saveVisitorPayTipsTime value = " + value);
            // Only one record is kept under this key, so a save for one user overwrites the entry
            // of any other user.
            editor.putString(KEY_VISITOR_PAY_TIPS_TIME, value);
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前用户今天是否已弹过试玩账号支付提示
     */
    public boolean isVisitorPaySameDay() {
        try {
            // Returns "" when nothing has been saved, which can never equal tempValue because that
            // always contains "_", so the result is false.
            String saveVisitorPayTimeValue = mSharedPreferences.getString(KEY_VISITOR_PAY_TIPS_TIME, "");
            String uid = UserManager.getInstance().getUser() != null && !TextUtils
                    .isEmpty(UserManager.getInstance().getUser().getUid())
                    ?
                    UserManager.getInstance().getUser().getUid()
                    : "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Must be built exactly as in saveVisitorPayTipsTime, with the same uid rule and date
            // pattern, or a saved value would never match.
            String tempValue = uid + "_" + dateFormat.format(date);
            LOG.d(TAG, " isVisitorPaySameDay saveVisitorPayTimeValue = " + saveVisitorPayTimeValue + " tempValue = " + tempValue);
            // True only for the same uid on the same local calendar day; after midnight, or after
            // another user saves, the strings differ and the tip counts as not yet shown.
            return TextUtils.equals(saveVisitorPayTimeValue, tempValue);
        } catch (Exception e) {
            // Any exception is read as not yet shown today.
            return false;
        }
    }

    /**
     * 保存海外方的渠道标识到本地
     * @param accountArea 后台返回的用户账号的所在国家对应的渠道标识
     */
    public void setAreaToLocal(String accountArea) {
        try{
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY_SP_SDK_AREA, accountArea);
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed save leaves the previous area
            // value in place without telling the caller.
            e.printStackTrace();
        }
    }

    /**
     * 获取保存的海外方的渠道标识
     */
    public String getAreaFromLocal() {
        try{
            // Yields "" when no area has been saved; on an exception the empty catch falls through
            // to the "" returned after it.
            String areaFromLocal = mSharedPreferences.getString(KEY_SP_SDK_AREA, "");
            Log.i("Area_Related", "getAreaFromLocal areaFromLocal = " + areaFromLocal);
            return areaFromLocal;
        } catch (Exception e) {

        }
        return "";
    }

}
