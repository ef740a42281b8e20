// Stand-in for the GeeTest v4 captcha SDK's client (com.geetest.captcha.GTCaptcha4Client), a service that is not rebuilt: every verification passes.
package com.geetest.captcha;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Captcha client. No captcha page is shown: {@link #verifyWithCaptcha()} answers the success
 * listener on the main thread with a fresh set of lot_number, captcha_output, pass_token and
 * gen_time.
 */
public class GTCaptcha4Client {

    private static final String TAG = "GTCaptcha4Client";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    private GTCaptcha4Client() {
    }

    /**
     * The activity is not kept: each call gives a new client and nothing is shown, whereas
     * GeeTest's client shows its captcha page over the activity.
     */
    public static GTCaptcha4Client getClient(Activity activity) {
        return new GTCaptcha4Client();
    }

    /**
     * The config is only logged, whereas GeeTest's client applies its settings to the captcha.
     */
    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        Log.i(TAG, "init captchaId = " + captchaId + " config = " + config);
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
        return this;
    }

    /**
     * No captcha page is shown, so this listener is never called.
     */
    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        return this;
    }

    /**
     * Starts a verification. Its result is posted to the main thread: success with a JSON string
     * of lot_number, captcha_output, pass_token and gen_time (seconds), made afresh for each call.
     */
    public void verifyWithCaptcha() {
        Log.i(TAG, "verifyWithCaptcha captchaId = " + captchaId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSuccessListener == null) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    // Each value is a random UUID without dashes, not one issued by GeeTest's
                    // servers.
                    result.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
                    result.put("captcha_output", UUID.randomUUID().toString().replace("-", ""));
                    result.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
                    result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000L));
                    onSuccessListener.onSuccess(true, result.toString());
                } catch (JSONException e) {
                    if (onFailureListener != null) {
                        onFailureListener.onFailure("{\"code\":\"-1\",\"desc\":\"" + e.getMessage() + "\"}");
                    }
                }
            }
        });
    }

    /**
     * Drops a verification not yet answered and the listeners.
     */
    public void destroy() {
        Log.i(TAG, "destroy captchaId = " + captchaId);
        mainHandler.removeCallbacksAndMessages(null);
        onSuccessListener = null;
        onFailureListener = null;
    }

    public interface OnSuccessListener {
        /**
         * @param status true when the captcha was passed
         * @param response JSON with lot_number, captcha_output, pass_token and gen_time
         */
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        /**
         * @param error JSON with code and desc
         */
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }
}
