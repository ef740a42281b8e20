/*
 * Process-wide singleton that holds the framework state and fans events out to registered
 * listeners. YFYApplication calls setApplication at process start, which loads the properties
 * asset into SDKParams; YFYPlatform later calls init with the game activity and the keys. Events
 * from the SDK (results, login, logout, language, country, game version and scene) are stored
 * where needed, then relayed to every listener in registration order on the calling thread. All
 * listener lists are copy-on-write, so registering during a dispatch is allowed and affects only
 * later dispatches.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.listener.IGameCustomVersionReportListener;
import com.selvabex.sdk.listener.IGameSceneReportListener;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnLanguageChangeToSDKListener;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;
import com.utils.android.library.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Core of the channel framework: the SDK params, the application and game activity, the keys the
 * game passes in, the activity lifecycle, and the results of the SDK, which go to every
 * IU8SDKListener. The "set...Listener"/"add...Listener"/"setActivityCallback" methods add to a
 * list, because several parts register; only setOnLanguageChangeToCPListener keeps a single
 * listener (the game's), replacing the previous one.
 */
public class YFYSDK {

    private static final String TAG = "YFYSDK";

    private static final String PARAMS_FILE = "u8_developer_config.properties";
    private static final String KEY_CHANNEL = "U8_CHANNEL";
    private static final String KEY_CHANNEL_ID = "U8_Channel_code";
    private static final String KEY_PID = "U8_PID";
    private static final String KEY_SERVER_URL = "U8_SERVER_URL";
    /**
     * The framework's init info as JSON, for example {"currency":"HKD","loop_query":30}.
     */
    private static final String KEY_INIT_INFO = "U8_INIT_INFO";

    private static YFYSDK instance;

    private Application application;
    /**
     * The game activity passed to init; null before init.
     */
    private Activity context;
    /**
     * Loaded once, by whichever of setApplication or init runs first, and never reloaded
     * afterwards.
     */
    private SDKParams sdkParams;
    /**
     * The keys from init are kept as given and are null before init.
     */
    private String gameCode;
    private String appSecret;
    private String appKey;
    /**
     * Rebuilt on every init-success result and left null when the params hold no usable init info.
     */
    private InitInfo initInfo;
    /**
     * Set only by a successful login; cleared by onLogout or by a failed login.
     */
    private UToken uToken;
    /**
     * 1 = the user agreed to the privacy terms, -1 = still pending.
     */
    private int agreeReport = -1;
    private String googleCountryCode = "";
    /**
     * The language chosen by the game or in the SDK ("zh-Hant", "ja", ...). "" when none is chosen.
     */
    private String sdkLanguageCode = "";
    private String defaultLanguage;
    private String[] supportsLanguage;
    private String gameCustomVersion = "";
    private OnLanguageChangeToCPListener onLanguageChangeToCPListener;

    /**
     * Copy-on-write: each dispatch iterates a snapshot, so a callback that registers another
     * during a dispatch does not see it called until the next event. Adding the same object twice
     * makes it run twice.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new CopyOnWriteArrayList<>();
    private final List<IU8SDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<IGoogleCountryCodeListener> googleCountryCodeListeners = new CopyOnWriteArrayList<>();
    private final List<OnLanguageChangeToSDKListener> onLanguageChangeToSDKListeners = new CopyOnWriteArrayList<>();
    private final List<IGameCustomVersionReportListener> gameCustomVersionReportListeners = new CopyOnWriteArrayList<>();
    private final List<IGameSceneReportListener> gameSceneReportListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper at construction, so posts always land on the UI thread, whatever
     * thread created the singleton.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private YFYSDK() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object, so
     * all state here is shared by every caller.
     */
    public static YFYSDK getInstance() {
        if (instance == null) {
            instance = new YFYSDK();
        }
        return instance;
    }

    /**
     * Called at application start, before any application proxy's onProxyCreate. Loads the SDK
     * params.
     */
    public void setApplication(Application application) {
        this.application = application;
        // The guard keeps the asset from being read again if init already loaded it.
        if (sdkParams == null) {
            sdkParams = readSDKParams(application);
        }
    }

    /**
     * Called by YFYPlatform.init once the game activity is there. Stores the activity and the
     * game's keys, loads the SDK params if the application has not, and fires onCreate on the
     * activity callbacks registered so far.
     */
    public void init(Activity activity, String gameCode, String appSecret, String appKey) {
        this.context = activity;
        this.gameCode = gameCode;
        this.appSecret = appSecret;
        this.appKey = appKey;
        // Fallback for when setApplication was not called, so getApplication and
        // GoogleBillingConfUt still have an application.
        if (application == null) {
            application = activity.getApplication();
        }
        // Normally the params were already loaded at application start; they are read here, from
        // the activity's assets, only when that did not happen.
        if (sdkParams == null) {
            sdkParams = readSDKParams(activity);
        }
        // Only callbacks registered before this call receive onCreate; a callback added later
        // never gets it.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    /**
     * Parses the asset as UTF-8 properties into a new map and trims keys and values; for example,
     * the line "U8_PID = 12 " becomes key U8_PID with value "12". A missing or unreadable asset is
     * logged and yields empty params, never null, so later lookups fall back to their defaults
     * instead of failing.
     */
    private SDKParams readSDKParams(Context context) {
        Map<String, String> configs = new HashMap<>();
        try {
            Properties properties = new Properties();
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(PARAMS_FILE), "UTF-8");
            try {
                properties.load(reader);
            } finally {
                reader.close();
            }
            for (String key : properties.stringPropertyNames()) {
                configs.put(key.trim(), properties.getProperty(key).trim());
            }
        } catch (IOException e) {
            Log.w(TAG, "read " + PARAMS_FILE + " failed: " + e.getMessage());
        }
        return new SDKParams(configs);
    }

    /**
     * The param's value, or "" when there are no params or the key is absent.
     */
    private String getParam(String key) {
        // Missing params and absent keys both become "", so callers test the result with
        // TextUtils.isEmpty rather than for null.
        if (sdkParams == null || !sdkParams.contains(key)) {
            return "";
        }
        return sdkParams.getString(key);
    }

    /*********************************** activity lifecycle ***********************************/

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // No duplicate check is made: each add means one more call per event.
        activityCallbacks.add(callback);
    }

    /**
     * Each relay in this section calls the callbacks in registration order on the caller's thread.
     * An exception thrown by one callback stops the loop, so the callbacks after it are not
     * called.
     */
    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    /**
     * Every callback receives every result, so each must filter by its own requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /*********************************** results ***********************************/

    public void setSDKListener(IU8SDKListener listener) {
        // Appends rather than replaces, so the game's listener and the plug-in listeners all
        // receive each result.
        sdkListeners.add(listener);
    }

    /**
     * On 53 (init success) the init info is built first, so the listeners can read it.
     */
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult code = " + code + " msg = " + msg);
        // The init info is reread on every 53, so a second init success rereads the params. An
        // empty or non-JSON init info leaves initInfo null.
        if (code == 53) {
            initInfo = readInitInfo();
        }
        for (IU8SDKListener listener : sdkListeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * A result with the SDK's own code, such as 54 (init failed) with the HTTP or server code. The
     * listeners get code and msg.
     */
    public void onResult(int code, int subCode, String msg) {
        Log.i(TAG, "onResult code = " + code + " subCode = " + subCode);
        onResult(code, msg);
    }

    /**
     * The SDK's login JSON (uid, passport, token, ...). The token is built from it: uid as user
     * and SDK user id, passport as user name, the JSON as extension. JSON that cannot be read gives
     * a failed token.
     */
    public void onLoginResult(String result) {
        Log.i(TAG, "onLoginResult " + result);
        UToken token;
        try {
            // Example: {"uid":"1001","passport":"abc","token":"t"} gives 1001 as both the user id
            // and the SDK user id, abc as the name and t as the token. Missing keys become ""
            // through optString.
            JSONObject json = new JSONObject(result);
            String uid = json.optString("uid");
            token = new UToken(uid, uid, json.optString("passport"), json.optString("token"), result);
        } catch (JSONException e) {
            // Input that is not a JSON object, such as a JSON array, lands here and builds the
            // token from the raw text alone.
            token = new UToken(result);
        }
        // A failed token clears any earlier login instead of keeping it, so getUToken never
        // returns the previous user after a failed attempt.
        uToken = token.isSuc() ? token : null;
        // Two separate loops: every listener receives the raw JSON before any listener receives
        // the token.
        for (IU8SDKListener listener : sdkListeners) {
            listener.onLoginResult(result);
        }
        for (IU8SDKListener listener : sdkListeners) {
            listener.onAuthResult(token);
        }
    }

    public void onLogout() {
        Log.i(TAG, "onLogout");
        // Cleared before notifying, so listeners already see getUToken() as null.
        uToken = null;
        for (IU8SDKListener listener : sdkListeners) {
            listener.onLogout();
        }
    }

    /**
     * Leaves the stored token unchanged; only onLogout or a new login result changes it.
     */
    public void onSwitchAccount() {
        Log.i(TAG, "onSwitchAccount");
        for (IU8SDKListener listener : sdkListeners) {
            listener.onSwitchAccount();
        }
    }

    /**
     * The token of the logged-in user, or null when nobody is logged in.
     */
    public UToken getUToken() {
        return uToken;
    }

    private InitInfo readInitInfo() {
        String initInfoJson = getParam(KEY_INIT_INFO);
        // An absent key and an empty value both give null without logging; only malformed JSON
        // logs a warning.
        if (TextUtils.isEmpty(initInfoJson)) {
            return null;
        }
        try {
            return new InitInfo(new JSONObject(initInfoJson));
        } catch (JSONException e) {
            Log.w(TAG, KEY_INIT_INFO + " is not JSON: " + initInfoJson);
            return null;
        }
    }

    /**
     * Null before init succeeds or when the params hold no init info.
     */
    public InitInfo getInitInfo() {
        return initInfo;
    }

    /*********************************** context ***********************************/

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        // Compares loopers, so a caller already on the UI thread runs the runnable synchronously
        // and sees its effect before returning. Callers on other threads have it queued, and it
        // may run after their call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /*********************************** identity and config ***********************************/

    public String getGameCode() {
        return gameCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The channel (U8_CHANNEL), "" when not configured.
     */
    public String getCurrChannel() {
        return getParam(KEY_CHANNEL);
    }

    /**
     * The channel id (U8_Channel_code), 0 when not configured.
     */
    public int getChannelId() {
        // Example: U8_Channel_code=105 gives 105. A value that is not a decimal int, such as
        // "10a", makes Integer.parseInt throw NumberFormatException to the caller.
        String channelId = getParam(KEY_CHANNEL_ID);
        if (TextUtils.isEmpty(channelId)) {
            return 0;
        }
        return Integer.parseInt(channelId);
    }

    public String getYFYPid() {
        return getParam(KEY_PID);
    }

    public String getU8ServerURL() {
        return getParam(KEY_SERVER_URL);
    }

    public int getSDKVersionCode() {
        return Constants.VERSION_CODE;
    }

    /**
     * Null until the SDK params are loaded.
     */
    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Uses the activity passed in, not the one stored by init.
     */
    public String getDevID(Activity activity) {
        return DeviceUtil.getUniquePsuedoID(activity);
    }

    /**
     * The MSA device ids. The MSA service is not part of this build, so this is always null.
     */
    public Miit getMiit() {
        return null;
    }

    /*********************************** consent ***********************************/

    public int getAgreeReport() {
        return agreeReport;
    }

    /**
     * Stored as given; there is no range check, so values other than 1 and -1 are kept as well.
     */
    public void setAgreeReport(int agreeReport) {
        this.agreeReport = agreeReport;
    }

    /*********************************** Google country ***********************************/

    /**
     * "" until setGoogleCountryCode is called.
     */
    public String getGoogleCountryCode() {
        return googleCountryCode;
    }

    /**
     * The value is stored before notifying, so a listener that calls getGoogleCountryCode inside
     * onListener gets the new value. Nothing is persisted here.
     */
    public void setGoogleCountryCode(String googleCountryCode) {
        this.googleCountryCode = googleCountryCode;
        for (IGoogleCountryCodeListener listener : googleCountryCodeListeners) {
            listener.onListener(googleCountryCode);
        }
    }

    /**
     * A listener added later is not called with the current value; to catch up, it has to read
     * getGoogleCountryCode itself.
     */
    public void setGoogleCountryCodeListener(IGoogleCountryCodeListener listener) {
        googleCountryCodeListeners.add(listener);
    }

    /*********************************** language ***********************************/

    public String sdkLanguageCode() {
        return sdkLanguageCode;
    }

    /**
     * A language chosen inside the SDK: stored, passed to the SDK listeners and to the game's
     * listener.
     */
    public void setSDKLanguageCode(String languageCode, boolean isApplayService) {
        // The SDK listeners are told before the game's listener, all on the calling thread.
        changeSDKLanguage(languageCode, isApplayService);
        // Null until the game registers a listener; a choice made before that reaches only the SDK
        // listeners.
        if (onLanguageChangeToCPListener != null) {
            onLanguageChangeToCPListener.onChange(languageCode);
        }
    }

    /**
     * A language set by the game: stored and passed to the SDK listeners, which apply it. It is not
     * sent back to the game.
     */
    public void setSDKLanguageCodeByCP(String languageCode) {
        changeSDKLanguage(languageCode, true);
    }

    private void changeSDKLanguage(String languageCode, boolean isApplayService) {
        Log.i(TAG, "setSDKLanguageCode " + languageCode + " isApplayService = " + isApplayService);
        // Null is stored as "", which turns off applySDKLanguage, but the listeners still receive
        // the original null.
        this.sdkLanguageCode = languageCode == null ? "" : languageCode;
        for (OnLanguageChangeToSDKListener listener : onLanguageChangeToSDKListeners) {
            listener.onChange(languageCode, isApplayService);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications to the game.
     */
    public void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener listener) {
        this.onLanguageChangeToCPListener = listener;
    }

    public void addOnLanguageChangeToSDKListeners(OnLanguageChangeToSDKListener listener) {
        onLanguageChangeToSDKListeners.add(listener);
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setSupportsLanguage(String[] supportsLanguage) {
        this.supportsLanguage = supportsLanguage;
    }

    /**
     * An SDK activity is about to set its content: its resources get the chosen language.
     */
    public void onActivityOnCreateBeforeSetContentView(Activity activity) {
        applySDKLanguage(activity);
    }

    /**
     * A configuration change resets the locale, so the chosen language is applied again.
     */
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        applySDKLanguage(activity);
    }

    private void applySDKLanguage(Activity activity) {
        // With no language chosen, the activity keeps the system locale.
        if (TextUtils.isEmpty(sdkLanguageCode)) {
            return;
        }
        Resources resources = activity.getResources();
        // The current configuration is copied, and the locale change is made on the copy before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // Underscores become hyphens so that forLanguageTag can parse the code. For example,
        // "zh_TW" becomes "zh-TW", giving language zh and region TW; "ja" passes through
        // unchanged.
        configuration.setLocale(Locale.forLanguageTag(sdkLanguageCode.replace('_', '-')));
        // Changes this activity's Resources directly, so resources loaded after this call use the
        // new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /*********************************** game info ***********************************/

    public String getGameCustomVersion() {
        return gameCustomVersion;
    }

    public void setGameCustomVersion(String version) {
        // Stored before notifying, in the same order as setGoogleCountryCode.
        this.gameCustomVersion = version;
        for (IGameCustomVersionReportListener listener : gameCustomVersionReportListeners) {
            listener.onReport(version);
        }
    }

    public void addGameCustomVersionReportListener(IGameCustomVersionReportListener listener) {
        gameCustomVersionReportListeners.add(listener);
    }

    /**
     * The scene is not stored and has no getter: only the listeners registered at the time of the
     * call see it.
     */
    public void setGameScene(String scene) {
        for (IGameSceneReportListener listener : gameSceneReportListeners) {
            listener.onReport(scene);
        }
    }

    public void addGameSceneReportListener(IGameSceneReportListener listener) {
        gameSceneReportListeners.add(listener);
    }
}
