/*
 * Bridges the game's channel interface to the YFY platform SDK. The constructor starts SDK init
 * and registers one listener. Each game request (init, login, pay, logout, account switch) stores
 * its callback in a field and calls the platform, and the asynchronous listener later answers
 * through that stored callback. Most results go back as JSONObjects whose code is 0 on success and
 * a small number otherwise. Init can finish before or after Init is called, so its outcome is
 * cached in mInitResult and whichever side comes second delivers it. Role and server reports fill
 * one shared UserExtraData that is submitted on role events.
 */
package com.telravel.wings.sdkyfy;

import android.app.Activity;

import com.telravel.sdk.BaseChannel;
import com.telravel.sdk.IChannelCallback;
import com.telravel.sdk.SdkApi;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.platform.U8InitListener;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class YfyChannel extends BaseChannel {
    private YfyChannelConfig mConfig;
    private IChannelCallback mInitCallback;
    private IChannelCallback mLoginCallback;
    private IChannelCallback mSwitchAccountCallback;
    private IChannelCallback mLogoutCallback;
    private IChannelCallback mPayCallback;
    private IChannelCallback mQuitGameCallback;
    /**
     * Filled by the init listener and read by Init. On success it holds code 0 plus channel
     * details; on failure it holds code 1 or 99 with msg. The presence of a "code" key is how Init
     * tells a finished but failed init from one still pending.
     */
    private JSONObject mInitResult;
    private boolean mHasInit;
    /**
     * True only after a successful login or account switch was delivered. onLoginResult forwards
     * results only while it is false, so after one delivered success further login results are
     * dropped until it is cleared.
     */
    private boolean mHasLogin;
    /**
     * Sub-channel id taken from the successful init; ShowComment uses it to choose the fallback
     * review link.
     */
    private int mSubChannelId;
    /**
     * Order id of the latest Pay call, echoed as order_id in each pay result; a second Pay before
     * the first result arrives overwrites it.
     */
    private String mPayOrderId;
    /**
     * Reused for every report. OnServerInfo sets server fields here without submitting, so later
     * role reports that omit ServerId or ServerName still carry the last ones set.
     */
    private UserExtraData mUserExtraData = new UserExtraData();

    public YfyChannel(Activity activity, YfyChannelConfig config) {
        super(activity, config.Name);
        mConfig = config;
        // Created before SetupYfy because the init listener writes into it and may fire before
        // Init is called.
        mInitResult = new JSONObject();
        SetupYfy();
    }

    @Override
    public void Init(JSONObject data, IChannelCallback callback) {
        mInitCallback = callback;
        // Answers at once when SDK init has already finished: a success as below, a failure
        // with its code alone. Otherwise the init listener calls mInitCallback itself once the
        // init result arrives.
        if (mHasInit) {
            mInitCallback.Callback(mInitResult);
            SdkApi.OnEvent("OnSdkInit", mInitResult);
            YFYPlatform.getInstance().isOpenFloat(false);
        } else if (mInitResult.has("code")) {
            mInitCallback.Callback(mInitResult);
        }
    }

    @Override
    public void Login(JSONObject data, IChannelCallback callback) {
        mLoginCallback = callback;
        // Cleared so the next onLoginResult passes its !mHasLogin gate, even after an earlier
        // success.
        mHasLogin = false;
        YFYPlatform.getInstance().login(mMainActivity, true);
    }

    @Override
    public void Pay(JSONObject data, IChannelCallback callback) throws JSONException {
        mPayCallback = callback;
        // Kept in a field so onPayResult, which gets only a code and a message, can tag its result
        // with the order id. The reads below use strict getters, so a missing or non-convertible
        // key throws JSONException out of Pay before the platform is called.
        mPayOrderId = String.valueOf(data.getLong("OrderId"));
        PayParams params = new PayParams();

        params.setOrderID(mPayOrderId);
        params.setProductId(String.valueOf(data.getInt("ProductId")));
        params.setProductName(data.getString("ProductName"));
        // TotalPrice is read as text to choose the numeric type. For example, "6.99" contains a
        // dot and is passed as the double 6.99, while "30" is passed as the int 30.
        if (data.getString("TotalPrice").contains(".")) {
            params.setPrice(data.getDouble("TotalPrice"));
        } else {
            params.setPrice(data.getInt("TotalPrice"));
        }
        params.setRoleId(String.valueOf(data.getLong("RoleId")));
        params.setRoleName(data.getString("RoleName"));
        params.setRoleLevel(data.getInt("RoleLevel"));
        params.setServerId(String.valueOf(data.getInt("ServerId")));
        params.setServerName(data.getString("ServerName"));
        params.setExtension(data.getString("Extension"));
        params.setTimestamp(String.valueOf(data.getLong("Timestamp")));
        params.setSign(data.getString("OrderSign"));
        params.setBuyNum(data.getInt("ProductCount"));
        params.setCoinNum(data.getInt("RoleCoin"));
        // The description is the product name after a fixed prefix label.
        params.setProductDesc("购买物品:" + data.getString("ProductName"));
        params.setVip(String.valueOf(data.getInt("PlayerVip")));

        YFYPlatform.getInstance().pay(mMainActivity, params);
    }

    @Override
    public void Logout(JSONObject data, IChannelCallback callback) {
        mLogoutCallback = callback;
        // Completion arrives in the listener's onLogout, which calls the stored callback with
        // null.
        YFYPlatform.getInstance().logout();
    }

    @Override
    public void SwitchAccount(IChannelCallback callback) throws JSONException {
        mSwitchAccountCallback = callback;
        // The new account arrives through onSwitchAccount, which answers this callback.
        YFYPlatform.getInstance().switchLogin(mMainActivity);
    }

    @Override
    public Boolean GetIsLogined() {
        // Reflects only results that were delivered to a callback; see the gates in onLoginResult
        // and onSwitchAccount.
        return mHasLogin;
    }

    @Override
    public void ShowUserCenter() {
        YFYPlatform.getInstance().showAccountCenter();
    }

    @Override
    public void ShowComment() {
        // Prefers the SDK's own review screen. Otherwise only sub-channel 168 from init gets an
        // external link, and every other sub-channel does nothing.
        if (YFYPlatform.getInstance().supportReview()) {
            YFYPlatform.getInstance().openReview(null);
        } else if (mSubChannelId == 168) {
            SdkApi.OpenUrl("https://l.taptap.cn/LiQwLY6d?channel=rep-rep_rk5pbp7fcdl");
        }
    }

    @Override
    public Boolean GetSupportComment() {
        // Reports only SDK review support, so it returns false for sub-channel 168 even though
        // ShowComment opens a link there.
        return YFYPlatform.getInstance().supportReview();
    }

    @Override
    public void SetGameVersion(String ver) {
        YFYPlatform.getInstance().setGameCustomVersion(ver);
    }

    @Override
    public void SetGameScene(String scene) {
        YFYPlatform.getInstance().setGameScene(scene);
    }

    @Override
    public void SetLanguage(String lang) {
        YFYPlatform.getInstance().setSDKLanguageCode(lang);
    }

    @Override
    public void OnRoleInfo(JSONObject jsonRoleInfo) {
        // The work runs on the UI thread, so a JSONException from a missing key is only printed
        // and never reaches the caller, and that report is not submitted.
        mMainActivity.runOnUiThread(() -> {
            try {
                // Maps the Type name to a local index, then the index to the platform data type.
                // For example, "ENTER_GAME" gives index 1 and data type 3, while an unknown name
                // keeps -1 and returns without submitting.
                int type = -1;
                switch (jsonRoleInfo.getString("Type")) {
                    case "CREATE_ROLE":
                        type = 0;
                        break;
                    case "ENTER_GAME":
                        type = 1;
                        break;
                    case "EXIT_ROLE":
                        type = 2;
                        break;
                    case "RENAME":
                        type = 3;
                        break;
                }
                switch (type) {
                    case 0:
                        mUserExtraData.setDataType(2);
                        break;
                    case 1:
                        mUserExtraData.setDataType(3);
                        break;
                    case 2:
                        mUserExtraData.setDataType(9);
                        break;
                    case 3:
                        mUserExtraData.setDataType(10);
                        break;
                    default:
                        return;
                }
                // Level is read as a string and Gold as an int; the server fields are overwritten
                // only when present.
                mUserExtraData.setRoleID(jsonRoleInfo.getString("Id"));
                mUserExtraData.setRoleLevel(jsonRoleInfo.getString("Level"));
                mUserExtraData.setRoleName(jsonRoleInfo.getString("Name"));
                mUserExtraData.setMoneyNum(jsonRoleInfo.getInt("Gold"));
                if (jsonRoleInfo.has("ServerId")) {
                    mUserExtraData.setServerID(jsonRoleInfo.getString("ServerId"));
                }
                if (jsonRoleInfo.has("ServerName")) {
                    mUserExtraData.setServerName(jsonRoleInfo.getString("ServerName"));
                }
                YFYPlatform.getInstance().submitExtraData(mUserExtraData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void OnServerInfo(JSONObject jsonServerInfo) throws JSONException {
        // Only updates the shared record. Nothing is submitted until the next OnRoleInfo, which
        // then overwrites this data type.
        mUserExtraData.setDataType(1);
        mUserExtraData.setServerID(jsonServerInfo.getString("ServerId"));
        mUserExtraData.setServerName(jsonServerInfo.getString("ServerName"));
    }

    private void SetupYfy() {
        // Starts init and registers the single listener through which every asynchronous SDK
        // result returns. Because this runs from the constructor, the init result may arrive
        // before the game calls Init.
        YFYPlatform.getInstance().init(mMainActivity, mConfig.GameCode, mConfig.ClientSecret, mConfig.AppKey, new U8InitListener() {
            @Override
            public void onInitResult(int code, String result) {
                SdkApi.Log("onInitResult");
                try {
                    switch (code) {
                        // Code 53 is handled as success: it records the sub-channel id and fills
                        // mInitResult with code 0 and the channel details.
                        case 53:
                            String serverId = YFYPlatform.getInstance().getServerId();

                            ChannelInfo channelInfo = YFYPlatform.getInstance().getChannel();
                            mSubChannelId = channelInfo.getId();
                            mInitResult.put("code", 0);
                            mInitResult.put("channel", mConfig.Name);
                            mInitResult.put("channel_server_id", serverId);
                            mInitResult.put("sub_channel_id", channelInfo.getId());
                            mInitResult.put("sub_channel_version", channelInfo.getVersion());
                            mInitResult.put("channel_pid", YFYSDK.getInstance().getYFYPid());

                            String channelCountry = channelInfo.getFxAreaCode();
                            // Falls back to the configured default when the SDK reports an empty
                            // area code; the language below does the same.
                            channelCountry = channelCountry.isEmpty() ? mConfig.DefaultCountry : channelCountry;
                            mInitResult.put("channel_country", channelCountry);

                            String channelLanguage = YFYPlatform.getInstance().sdkLanguageCode();
                            channelLanguage = channelLanguage.isEmpty() ? mConfig.DefaultLanguage : channelLanguage;
                            mInitResult.put("channel_language", channelLanguage);
                            mInitResult.put("channel_dev_id", YFYSDK.getInstance().getDevID(mMainActivity));

                            // Set before the callback so that a later Init call replays this
                            // result instead of waiting. If Init has not run yet, only the flag
                            // and the result are kept.
                            mHasInit = true;
                            if (mInitCallback != null) {
                                mInitCallback.Callback(mInitResult);
                                SdkApi.OnEvent("OnSdkInit", mInitResult);
                                YFYPlatform.getInstance().isOpenFloat(false);
                            }
                            break;
                        case 54:
                            // Failures leave mHasInit false. Code 54 maps to 1 and any other
                            // non-success code maps to 99, each with the SDK message.
                            mInitResult.put("code", 1);
                            mInitResult.put("msg", result);
                            break;
                        default:
                            mInitResult.put("code", 99);
                            mInitResult.put("msg", result);
                            break;
                    }
                    // A failure reaches a callback that Init has already stored; Init answers
                    // any later one.
                    if (code != 53 && mInitCallback != null) {
                        mInitCallback.Callback(mInitResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onQueryAddictionResult(int i, String s) {

            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                SdkApi.Log("onLoginResult");
                try {
                    JSONObject loginResult = new JSONObject();
                    // Only code 4 counts as logged in; it is captured before the switch so
                    // mHasLogin can be set after the callback.
                    boolean hasLogined = code == 4;
                    switch (code) {
                        case 4:
                            loginResult.put("code", 0);
                            loginResult.put("token", uToken.getToken());
                            loginResult.put("uid", uToken.getUserID());
                            loginResult.put("channel_uid", uToken.getSdkUserID());
                            loginResult.put("acc_name", uToken.getUsername());

                            InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
                            String currency;
                            // Currency comes from init info and falls back to DefaultCurrency when
                            // that info is missing or its currency is empty. Both currency and
                            // store area are lowercased, so "USD" is sent as "usd".
                            if (initInfo != null) {
                                currency = initInfo.getCurrency();
                                currency = currency.isEmpty() ? mConfig.DefaultCurrency : currency;
                            } else {
                                currency = mConfig.DefaultCurrency;
                            }
                            loginResult.put("currency", currency.toLowerCase());
                            String storeArea = YFYPlatform.getInstance().storeAreaCode();
                            storeArea = storeArea.isEmpty() ? mConfig.DefaultCountry : storeArea;
                            loginResult.put("store_area", storeArea.toLowerCase());

                            SdkApi.Log("UID: " + uToken.getUserID() + "," +
                                    "SERVER_ID:" + YFYPlatform.getInstance().getServerId() + "," +
                                    "SUID:" + uToken.getSdkUserID() + "," +
                                    "MSG:" + uToken.getExtension());
                            break;
                        // Failure codes map 5 to 1, 4003 to 2, 6 to 3 and anything else to 99,
                        // each carrying the token's extension text as msg.
                        case 5:
                            loginResult.put("code", 1);
                            loginResult.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        case 4003:
                            loginResult.put("code", 2);
                            loginResult.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        case 6:
                            loginResult.put("code", 3);
                            loginResult.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                        default:
                            loginResult.put("code", 99);
                            loginResult.put("msg", uToken.getExtension());
                            SdkApi.Log("MSG:" + uToken.getExtension());
                            break;
                    }

                    // Results are dropped once a success was delivered, until Login or onLogout
                    // clears the flag. A failure leaves the flag false, so retries still reach the
                    // callback. Nothing is delivered before Login has stored a callback.
                    if (!mHasLogin && mLoginCallback != null) {
                        mLoginCallback.Callback(loginResult);
                        mHasLogin = hasLogined;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                SdkApi.Log("onSwitchAccount");
                try {
                    JSONObject loginResult = new JSONObject();
                    loginResult.put("code", 0);
                    loginResult.put("token", uToken.getToken());
                    loginResult.put("uid", uToken.getUserID());
                    loginResult.put("acc_name", uToken.getUsername());

                    SdkApi.Log("onSwitchAccount: UID: " + uToken.getUserID() + "," +
                            "SERVER_ID:" + YFYPlatform.getInstance().getServerId() + "," +
                            "SUID:" + uToken.getSdkUserID() + "," +
                            "MSG:" + uToken.getExtension());

                    // Login state becomes true only when a switch callback exists to receive the
                    // result.
                    if (mSwitchAccountCallback != null) {
                        mSwitchAccountCallback.Callback(loginResult);
                        mHasLogin = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                SdkApi.Log("onLogout");
                // Logouts started from the SDK side also land here. Without a stored Logout
                // callback, the game is told through SdkApi.Logout instead. Once Logout has been
                // called, its callback stays set and also receives later logouts.
                mHasLogin = false;
                if (mLogoutCallback != null) {
                    mLogoutCallback.Callback(null);
                } else {
                    SdkApi.Logout();
                }
            }

            @Override
            public void onPayResult(int code, String message) {
                SdkApi.Log("onPayResult: " + code + " msg:" + message);
                // Code 35 produces no result, so the pay callback is not called for that report.
                if (code == 35) {
                    return;
                }
                try {
                    JSONObject payResult = new JSONObject();
                    payResult.put("order_id", mPayOrderId);
                    // Mapping is 10 to 0, 11 and 34 to 1, 4005 to 2, and 33 to 4. Any other code
                    // sends only order_id with no code key.
                    switch (code) {
                        case 10:
                            payResult.put("code", 0);
                            break;
                        case 11:
                        case 34:
                            payResult.put("code", 1);
                            break;
                        case 4005:
                            payResult.put("code", 2);
                            break;
                        case 33:
                            payResult.put("code", 4);
                            break;
                    }
                    if (mPayCallback != null) {
                        mPayCallback.Callback(payResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRealNameResult(int i, String s) {

            }
        });

        // The exit listener finishes the activity and then ends the whole process.
        YFYPlatform.getInstance().setExitLisener(() -> {
            mMainActivity.finish();
            System.exit(0);
        });

        // 语言改变
        YFYPlatform.getInstance().setOnLanguageChangeToCPListener(languageCode -> {
            // Forwards the language code chosen inside the SDK to the game.
            SdkApi.ChangeLanguage(languageCode);
        });
    }
}
