/*
 * Turns the game's calls into calls on the user plug-in, YFYSDK and YGamesSDK, and turns YFYSDK's
 * results back into calls on the game's listeners. init must come first: it stores the game's
 * U8InitListener, starts YFYSDK and builds the plug-in that the forwarding methods use. login and
 * pay record which of them ran last, so the shared no-network code -1009 reaches the right
 * callback. Before handing off to YGamesSDK, pay builds the order JSON from PayParams, the
 * logged-in token and the init info.
 */
package com.selvabex.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.U8UserAdapter;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.YGamesSDK;
import com.selvabex.sdk.YGamesUser;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.listener.OnExitListener;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnReviewCompleteListener;
import com.selvabex.sdk.plugin.ServerIdUtils;
import com.selvabex.sdk.plugin.YFYAppReview;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * The game-facing facade of the framework. init builds the user plug-in and turns YFYSDK's results
 * into U8InitListener calls. The user plug-in's methods run only when it declares them in
 * isSupportMethod.
 */
public class YFYPlatform {

    private static final String TAG = "YFYPlatform";

    /**
     * -1009 (no network) is reported by both login and pay, so the operation that runs decides
     * where it goes.
     */
    private static final int OPERATION_LOGIN = 1;
    private static final int OPERATION_PAY = 2;

    /**
     * Created on the first getInstance call and then kept; the constructor is private, so the SDK
     * listener below is registered once per process.
     */
    private static YFYPlatform instance;

    /**
     * Set by init; the methods that forward to the plug-in need init to have run first.
     */
    private U8UserAdapter userPlugin;
    /**
     * Replaced by each init; the SDK listener reads this field when a result arrives, so results
     * go to the latest listener.
     */
    private U8InitListener initListener;
    /**
     * May be null; result 36 is then dropped.
     */
    private OnExitListener exitListener;
    /**
     * 0 until the first login or pay; any value other than OPERATION_PAY sends -1009 to
     * onLoginResult.
     */
    private int currentOperation;

    /**
     * Registers, once, the listener that turns YFYSDK's results into calls on the game's
     * U8InitListener (the one given to the latest init).
     */
    private YFYPlatform() {
        // The anonymous listener reads initListener, exitListener and currentOperation when a
        // result arrives rather than capturing them, so a later init or setter call takes effect.
        YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // Codes not listed fall to default and reach no game callback.
                switch (code) {
                    case 53:
                    case 54:
                        initListener.onInitResult(code, msg);
                        break;
                    case 5:
                        // A failed login that arrives as a plain result is wrapped in a UToken
                        // built from the message, so onLoginResult still receives a token.
                        initListener.onLoginResult(code, new UToken(msg));
                        break;
                    // Example: after pay sets currentOperation to 2, a -1009 goes to
                    // onPayResult(-1009, msg); after login sets it to 1, the same code goes to
                    // onLoginResult.
                    case -1009:
                        if (currentOperation == OPERATION_PAY) {
                            initListener.onPayResult(code, msg);
                        } else {
                            initListener.onLoginResult(code, new UToken(msg));
                        }
                        break;
                    case 10:
                    case 11:
                    case 33:
                    case 40:
                        initListener.onPayResult(code, msg);
                        break;
                    case 36:
                        if (exitListener != null) {
                            exitListener.onExit();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAuthResult(UToken authResult) {
                // Success maps to 4 and failure to 5, and the SDK's token is passed on as it is.
                initListener.onLoginResult(authResult.isSuc() ? 4 : 5, authResult);
            }

            @Override
            public void onLogout() {
                initListener.onLogout();
            }
        });
    }

    public static YFYPlatform getInstance() {
        if (instance == null) {
            instance = new YFYPlatform();
        }
        return instance;
    }

    /**
     * Hands the activity and keys to YFYSDK (which loads the SDK params), then builds the user
     * plug-in, which starts the SDK init. The init result arrives later as onInitResult(53/54).
     */
    public void init(Activity activity, String gameCode, String appSecret, String appKey, U8InitListener listener) {
        Log.i(TAG, "init gameCode = " + gameCode);
        // Stored before the YFYSDK init and the plug-in construction, so an init result (53 or 54)
        // delivered during either call already finds the listener.
        this.initListener = listener;
        YFYSDK.getInstance().init(activity, gameCode, appSecret, appKey);
        userPlugin = new YGamesUser(activity);
    }

    public void login(Activity activity, boolean isAuto) {
        // Recorded before the plug-in call so a -1009 from this login is routed to onLoginResult.
        currentOperation = OPERATION_LOGIN;
        // A method the plug-in does not declare is skipped silently, here and in the other
        // forwarding methods.
        if (userPlugin.isSupportMethod("login")) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin.isSupportMethod("logout")) {
            userPlugin.logout();
        }
    }

    public void switchLogin(Activity activity) {
        if (userPlugin.isSupportMethod("switchLogin")) {
            userPlugin.switchLogin();
        }
    }

    public void exit() {
        if (userPlugin.isSupportMethod("exit")) {
            userPlugin.exit();
        }
    }

    public boolean showAccountCenter() {
        if (userPlugin.isSupportMethod("showAccountCenter")) {
            return userPlugin.showAccountCenter();
        }
        return false;
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin.isSupportMethod("submitExtraData")) {
            userPlugin.submitExtraData(data);
        }
    }

    public void isOpenFloat(boolean isOpenFloat) {
        if (userPlugin.isSupportMethod("isOpenFloat")) {
            userPlugin.isOpenFloat(isOpenFloat);
        }
    }

    /**
     * Fills the pay's currency (from the init info) and its order JSON (yfyResult, read by
     * YGamesSDK into StPayInfo) from the params and the logged-in user, then pays through
     * YGamesSDK.
     */
    public void pay(Activity activity, PayParams params) {
        // Set first so a -1009 during this pay goes to onPayResult.
        currentOperation = OPERATION_PAY;
        InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
        // Currency is "" while the init info is not yet available.
        params.setCurrency(initInfo != null ? initInfo.getCurrency() : "");
        // Null before login; passport and uid are then sent as "".
        UToken token = YFYSDK.getInstance().getUToken();
        try {
            JSONObject order = new JSONObject();
            // appId and game_code below both carry the same game code.
            order.put("appId", YFYSDK.getInstance().getGameCode());
            order.put("timestamp", params.getTimestamp());
            order.put("game_order_id", params.getOrderID());
            order.put("passport", token != null ? token.getUsername() : "");
            order.put("uid", token != null ? token.getUserID() : "");
            order.put("game_code", YFYSDK.getInstance().getGameCode());
            // The application's label as declared for the app, resolved through the package
            // manager.
            order.put("game_name", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
            order.put("game_platform", "android");
            order.put("server_code", params.getServerId());
            order.put("server_name", params.getServerName());
            order.put("product_id", params.getProductId());
            order.put("product_name", params.getProductName());
            // 6.0 is sent as "6" and 6.5 as "6.5".
            order.put("price", BigDecimal.valueOf(params.getPrice()).stripTrailingZeros().toPlainString());
            order.put("role_id", params.getRoleId());
            order.put("role_name", params.getRoleName());
            // String.valueOf, so a level of 12 is sent as "12".
            order.put("role_level", String.valueOf(params.getRoleLevel()));
            order.put("sign", params.getSign());
            order.put("channel_code", YFYSDK.getInstance().getCurrChannel());
            order.put("extension", params.getExtension());
            params.setYfyResult(order.toString());
        } catch (JSONException e) {
            // On a JSON error yfyResult is left as it was, and the pay still goes to YGamesSDK
            // below.
            e.printStackTrace();
        }
        YGamesSDK.getInstance().pay(params);
    }

    /**
     * The user plug-in's channel info.
     */
    public ChannelInfo getChannel() {
        return userPlugin.getChannel();
    }

    public String getServerId() {
        // Same value as ServerIdUtils.getServerId: "" until the init info exists.
        return ServerIdUtils.getServerId();
    }

    public String sdkLanguageCode() {
        return YFYSDK.getInstance().sdkLanguageCode();
    }

    public void setSDKLanguageCode(String languageCode) {
        YFYSDK.getInstance().setSDKLanguageCodeByCP(languageCode);
    }

    /**
     * The store (Google account) country, "" until known.
     */
    public String storeAreaCode() {
        return YFYSDK.getInstance().getGoogleCountryCode();
    }

    public void setGameCustomVersion(String version) {
        YFYSDK.getInstance().setGameCustomVersion(version);
    }

    public void setGameScene(String scene) {
        YFYSDK.getInstance().setGameScene(scene);
    }

    public boolean supportReview() {
        return YFYAppReview.getInstance().isSupportReview();
    }

    public void openReview(OnReviewCompleteListener listener) {
        YFYAppReview.getInstance().openReview(listener);
    }

    /**
     * Called when the user confirms the exit (result 36).
     */
    public void setExitLisener(OnExitListener listener) {
        // Replaces any earlier listener; null stops exit results from reaching the game.
        this.exitListener = listener;
    }

    /**
     * Called with the language code when the user picks a language inside the SDK.
     */
    public void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener listener) {
        // Stored in YFYSDK, not in this class.
        YFYSDK.getInstance().setOnLanguageChangeToCPListener(listener);
    }
}
