/*
 * Runs the browser side of an X (Twitter) OAuth 2.0 login with PKCE. getTwitterLoginUrl builds the
 * authorize URL and stores a fresh state and code_verifier in static fields. parseOnNewIntent
 * later checks the redirect against that stored state and reports the outcome through the listener
 * held by XAuthImpRegister. Because the state and verifier are shared statics, each new URL
 * replaces those of any earlier attempt. getCodeVerifier must therefore be read after the redirect
 * that belongs to the same URL.
 */
package com.welbevo.stsdk.thirdlogin.x.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.thirdlogin.x.activity.XSchemeEmptyActivity;
import com.welbevo.stsdk.thirdlogin.x.impl.XAuthImpRegister;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.TreeMap;

public class XLoginUtils {

    private static final String TAG = "Twitter_Related";

    /**
     * One shared SecureRandom supplies both the state value and the PKCE verifier bytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The state of the most recent authorize URL. volatile lets the redirect handler, which may
     * run on another thread, see the latest value; it is null before any URL is built and after a
     * code or error has been consumed.
     */
    private static volatile String pendingState;

    private static volatile String codeVerifier;

    /**
     * Builds a 32-character lowercase hex string from 16 random bytes.
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0–255 before formatting, so byte -1
            // becomes "ff" and not a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * PKCE：每次登录生成新的随机code_verifier，返回它的SHA-256（S256）code_challenge
     */
    private static String newCodeChallenge() {
        // 32 random bytes, Base64url-encoded without padding, give a 43-character verifier.
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // Assigning the verifier here is a side effect: the challenge is derived from this same
        // value, and the server later needs it to redeem the code.
        codeVerifier = Base64.encodeToString(bytes, flags);
        try {
            // The challenge is the SHA-256 of the verifier's ASCII bytes, encoded with the same
            // flags; the 32-byte digest also becomes 43 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, flags);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 最近一次登录的code_verifier，服务端用授权码换取token时需要
     */
    public static String getCodeVerifier() {
        // Returns null until the first login URL is built, and the newest verifier after that.
        return codeVerifier;
    }

    public static  void start(Context context){
        try {
            Intent intent = new Intent(context, XSchemeEmptyActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context passed in is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取X的登录地址
     */
    public static String getTwitterLoginUrl(Context context) {
        String appId = "";
        String client_id = "";
        try {
            appId = ResourceUtil.getString(context,"twitter_app_id");
            client_id = ResourceUtil.getString(context,"twitter_client_id");
        } catch (Exception e) {
            LOG.i(TAG,"appId或client_id 配置异常");
        }
        // The redirect URI uses the configured app id as a custom scheme, so the browser's
        // redirect comes back to the app as an intent.
        String redirectUri = "twitter"+appId+"://authorize";
        String state = newState();
        // The state is stored before the URL is returned, so a redirect can never arrive ahead of
        // the value it is checked against.
        pendingState = state;
        // newCodeChallenge runs while this string is built, so each call replaces codeVerifier
        // along with pendingState.
        String url = "https://twitter.com/i/oauth2/authorize?response_type=code&client_id="+client_id+"&redirect_uri="+redirectUri+"&state="+state+"&code_challenge="+newCodeChallenge()+"&code_challenge_method=S256&scope=users.read%20tweet.read";
        log("重定向uri = "+redirectUri+" 打开twitter的登录地址 = "+url);
        return url;
    }

    /**
     * Returns true once the redirect has been turned into a listener callback, including failure
     * callbacks. It returns false when there is no intent, the intent has no data, or anything
     * throws, in which case no callback is made.
     */
    public static boolean parseOnNewIntent(Context context,Intent intent){
        try {
            if (intent == null){
                log("onNewIntent intent为空");
                return false;
            }
            String uri = intent.getDataString();
            if (TextUtils.isEmpty(uri)){
                log("onNewIntent intent dataString为空");
                return false;
            }
            URI dataUri=URI.create(uri);
            TreeMap<String, String> params=UrlUtils.getQueryParams(dataUri,false);
            if (params != null){
                String expectedState = pendingState;
                // An absent or mismatched state is reported as failure, and this branch leaves
                // pendingState unchanged. A later redirect that carries the matching state can
                // still succeed.
                if (expectedState == null || !TextUtils.equals(expectedState, params.get("state"))) {
                    log("授权失败 state校验不通过");
                    xAuthFail(ResourceUtil.getString(context, "third_login_auth_fail"));
                } else if (params.containsKey("code") && !TextUtils.isEmpty(params.get("code"))){
                    pendingState = null;
                    String authCode = params.get("code");
                    log("授权成功");
                    xAuthSuccess(authCode);
                } else if (params.containsKey("error") && !TextUtils.isEmpty(params.get("error"))) {
                    pendingState = null;
                    String error = params.get("error");
                    // access_denied is reported as a cancel; any other error string is passed to
                    // onAuthFail unchanged.
                    if (TextUtils.equals("access_denied",error)){
                        log("授权取消 error = "+error);
                        xAuthCancel();
                    }else {
                        log("授权失败 error = "+error);
                        xAuthFail(error);
                    }
                } else {
                    xAuthFail(ResourceUtil.getString(context, "third_login_auth_fail"));
                }
            }else {
                xAuthFail(ResourceUtil.getString(context,"third_login_auth_fail"));
            }
            // Reached on every branch above, including the failure callbacks.
            return true;
        } catch (Throwable e) {
           return false;
        }
    }

    public static void log(String msg){
        // Null and empty messages are not logged.
        if (!TextUtils.isEmpty(msg)){
            LOG.i(TAG,msg);
        }
    }

    public static void  xAuthSuccess(String authCode){
        try {
            // With no listener registered the result is dropped, and exceptions thrown by the
            // listener are swallowed, so a callback never fails the caller; xAuthFail and
            // xAuthCancel follow the same pattern.
            if (XAuthImpRegister.getInstance().getxAuthListener() != null){
                XAuthImpRegister.getInstance().getxAuthListener().onAuthSuccess(authCode);
            }
        } catch (Throwable e) {
        }
    }

    public static void  xAuthFail(String message){
        try {
            if (XAuthImpRegister.getInstance().getxAuthListener() != null){
                XAuthImpRegister.getInstance().getxAuthListener().onAuthFail(message);
            }
        } catch (Throwable e) {
        }
    }

    public static void  xAuthCancel(){
        try {
            if (XAuthImpRegister.getInstance().getxAuthListener() != null){
                XAuthImpRegister.getInstance().getxAuthListener().onAuthCancel();
            }
        } catch (Throwable e) {
        }
    }

}
