/*
 * Dispatches logins to four network helpers and sends their outcomes through authSuccess and
 * authFailed to one shared listener. The process-wide instance keeps the Facebook and Google
 * values passed to init, and isInstall reads them. Facebook and LINE results arrive only after the
 * host forwards its onActivityResult calls to onActivityResultFb and onActivityResultLine.
 */
package com.welbevo.stsdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.thirdlogin.google.GoogleLoginUtils;
import com.welbevo.stsdk.thirdlogin.line.LineLoginUtils;

import standin.facebook.FacebookSignIn;
import standin.line.LineSignIn;

/**
 * Entry point of the Facebook, Google, X and LINE logins. Every login ends in authSuccess with
 * the network's token or in authFailed with a message, and both reach the listener last set with
 * setThirdLoginListener, on the main thread.
 */
public class ThirdLoginHelper {

    private static final String TAG = "ThirdLoginHelper";

    /**
     * Created lazily on the first getInstance call and held in a static field, so the listener and
     * config outlive any one Activity.
     */
    private static ThirdLoginHelper instance;

    /**
     * Only one listener is held; setting a new one replaces the previous one, and results that
     * arrive while it is null are logged and dropped.
     */
    private ThirdLoginListener thirdLoginListener;

    /**
     * googleClientToken is read only by isInstall; loginGg takes its client id as a parameter
     * instead.
     */
    private String fbAppId;
    private String fbClientToken;
    private String googleClientToken;

    /**
     * One helper per network, created with the singleton and reused for every attempt.
     */
    private final FacebookSignIn fbLogin = new FacebookSignIn();
    private final GoogleLoginUtils ggLogin = new GoogleLoginUtils();
    private final LineSignIn lineLogin = new LineSignIn();
    private final XLogin xLogin = new XLogin();

    public static ThirdLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdLoginHelper();
        }
        return instance;
    }

    private ThirdLoginHelper() {
    }

    /**
     * Takes the manifest values: the Facebook application id and client token, and the Google web
     * client id. Called again before every login or bind, so the last values win.
     */
    public void init(String fbAppId, String fbClientToken, String googleClientToken) {
        this.fbAppId = fbAppId;
        this.fbClientToken = fbClientToken;
        this.googleClientToken = googleClientToken;
        // The Facebook helper is set up again on every init, so a changed id or token takes effect
        // for the next login.
        fbLogin.setup(fbAppId, fbClientToken);
    }

    public void setThirdLoginListener(ThirdLoginListener thirdLoginListener) {
        this.thirdLoginListener = thirdLoginListener;
    }

    /**
     * Whether the network is configured: Facebook needs its application id and client token,
     * Google its web client id, X the twitter_* strings, and LINE the line_channel_id string.
     */
    public boolean isInstall(Activity activity, ThirdLoginType type) {
        if (type == ThirdLoginType.FB) {
            return !TextUtils.isEmpty(fbAppId) && !TextUtils.isEmpty(fbClientToken);
        } else if (type == ThirdLoginType.GG) {
            return !TextUtils.isEmpty(googleClientToken);
        } else if (type == ThirdLoginType.TWITTER) {
            // X decides from the Activity's resources rather than from values passed to init.
            return xLogin.isInstall(activity);
        } else if (type == ThirdLoginType.LINE) {
            // A missing line_channel_id resource comes back as "" from getLineChannelId, so this
            // returns false instead of throwing.
            return !TextUtils.isEmpty(getLineChannelId(activity));
        }
        return false;
    }

    public void loginFb(Activity activity) {
        fbLogin.login(activity, new FacebookSignIn.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                // The listener always gets code 200 for a success.
                authSuccess(200, accessToken, ThirdLoginType.FB);
            }
        });
    }

    /**
     * @param webClientId the server's Google web client id
     */
    public void loginGg(Activity activity, String webClientId) {
        // Calls the static GoogleLoginUtils.login, not the ggLogin instance kept in this class.
        GoogleLoginUtils.login(activity, webClientId);
    }

    /**
     * Success carries the OAuth2 authorization code, which the server redeems with the redirect
     * URI twitter&lt;twitter_app_id&gt;://authorize and the attempt's XLoginUtils.getCodeVerifier().
     */
    public void loginTwitter(Activity activity) {
        xLogin.login(activity);
    }

    public void loginLine(Activity activity) {
        // The channel id is looked up on each login, so it is "" when the resource is missing.
        lineLogin.login(activity, getLineChannelId(activity), new LineSignIn.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                LineLoginUtils.log("LINE login success");
                authSuccess(200, accessToken, ThirdLoginType.LINE);
            }
        });
    }

    /**
     * Forwards the host's activity result to the Facebook helper; without this forwarding that
     * helper never sees the result.
     */
    public void onActivityResultFb(int requestCode, int resultCode, Intent data) {
        fbLogin.onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResultLine(int requestCode, int resultCode, Intent data) {
        lineLogin.onActivityResult(requestCode, resultCode, data);
    }

    public void authSuccess(int code, String token, ThirdLoginType type) {
        // Logs the type and code but not the token.
        LOG.i(TAG, "authSuccess type = " + type + " code = " + code);
        if (thirdLoginListener != null) {
            thirdLoginListener.onLoginSuccess(code, token, type);
        }
    }

    public void authFailed(int code, String msg, ThirdLoginType type) {
        LOG.i(TAG, "authFailed type = " + type + " code = " + code + " msg = " + msg);
        if (thirdLoginListener != null) {
            thirdLoginListener.onLoginFalied(code, msg, type);
        }
    }

    /**
     * GoogleLoginUtils.logout clears the Google credential state.
     */
    public GoogleLoginUtils getGgLogin() {
        return ggLogin;
    }

    public FacebookSignIn getFbLogin() {
        return fbLogin;
    }

    /**
     * The LINE channel id from the string resource line_channel_id, or "" when it is missing.
     */
    private String getLineChannelId(Activity activity) {
        try {
            // Any exception from the resource lookup becomes "", which isInstall treats as not
            // configured.
            return ResourceUtil.getString(activity, "line_channel_id");
        } catch (Exception e) {
            LineLoginUtils.log("line_channel_id 配置异常");
            return "";
        }
    }
}
