/*
 * Runs a GeeTest v4 captcha on an Activity and passes the four fields of a successful check to a
 * caller callback. validation builds the client through init, registers success, failure and show
 * listeners, starts verification, and returns the client so the caller can later pass it to
 * destroy. The callback fires only when the SDK reports success and the result JSON parses.
 * Otherwise the only outcome is a toast or a printed stack trace.
 */
package com.welbevo.stsdk.geetest;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class CaptchaUtils {
    private static final String TAG = "CaptchaUtils";

    /**
     * 二次校验
     * @param activity 展示验证码的Activity
     * @param listener 校验成功回调
     * @return 验证码客户端，Activity为空时返回null
     */
    public static GTCaptcha4Client validation(Activity activity, final OnGeeTestValidationSuccess listener) {
        // init returns null for a null Activity. In that case nothing is registered or started,
        // and validation returns null.
        final GTCaptcha4Client gtCaptcha4Client = init(activity);
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                @Override
                public void onSuccess(boolean isSuccess, String gtResult) {
                    LOG.i(TAG, "gtCaptcha4Client onSuccess status = " + isSuccess + " response = " + gtResult + " isMainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
                    // When isSuccess is false the result is ignored: no callback runs and no toast
                    // is shown.
                    if (isSuccess) {
                        // 解析校验结果并回调
                        try {
                            JSONObject res_json = new JSONObject(gtResult);
                            // optString returns "" for a missing field, so the listener can
                            // receive empty strings rather than nulls.
                            String lotNumber = res_json.optString("lot_number");
                            String captcha_output = res_json.optString("captcha_output");
                            String pass_token = res_json.optString("pass_token");
                            String gen_time = res_json.optString("gen_time");

                            if (listener != null) {
                                listener.onSuccess(lotNumber, captcha_output, pass_token, gen_time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            STToast.show(STSDK.getInstance().getContext(), "Validation Error GTCaptcha4Client ParseJsonError Exception = " + e.getMessage());
                        }
                    }
                }
            }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                @Override
                public void onFailure(String errorInfo) {
                    try {
                        JSONObject object = new JSONObject(errorInfo);
                        String code = object.optString("code");
                        String desc = object.optString("desc");
                        // Every failure code except -14460 is shown in a toast. That code is
                        // dropped silently, and an unparsable errorInfo is only printed.
                        if (!TextUtils.equals("-14460", code)) {
                            STToast.show(STSDK.getInstance().getContext(), "JiYan:(code: " + code + " desc : " + desc);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                @Override
                public void onWebViewShow() {
                    LOG.i(TAG, "gtCaptcha4Client onWebViewShow isMainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
                }
            }).verifyWithCaptcha();
        }
        return gtCaptcha4Client;
    }

    /**
     * Accepts null and swallows any Throwable from destroy, so callers can call it
     * unconditionally.
     */
    public static void destroy(GTCaptcha4Client gt4Client) {
        if (gt4Client != null) {
            try {
                gt4Client.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     */
    private static GTCaptcha4Client init(Activity activity) {
        // The timeout is 10000 ms, and the grid page does not close on an outside touch.
        if (activity != null) {
            //初始化验证码配置
            GTCaptcha4Config.Builder configBuilder = new GTCaptcha4Config.Builder()
                    //是否开启调试模式
                    .setDebug(false)
                    //设置请求超时时间（ms）
                    .setTimeOut(10000)
                    //设置宫格验证码点击外部是否消失
                    .setCanceledOnTouchOutside(false);

            String gtLang = LocaleUtils.getInstance().getGTLang();
            LOG.i(TAG, "gtLang = " + gtLang);
            // The language is set only when LocaleUtils returns a non-empty code; otherwise the
            // SDK default applies.
            if (!TextUtils.isEmpty(gtLang)) {
                configBuilder.setLanguage(gtLang);
            }

            // The captcha id comes from an app string resource named gt_captcha_id.
            String captchaId = ResourceUtil.getString(activity, "gt_captcha_id");
            HashMap<String, Object> params = new HashMap<>();
            // 设置宫格页面显示方式
            params.put("displayMode", 1);
            /**
             * 支持 http/https 等协议
             */
            params.put("protocol", "https://");
            /**宫格页面背景：支持 rgb、rgba、hex、色值字符串*/
            params.put("bgColor", "#00000000");
            configBuilder.setParams(params);

            //生成配置对象
            GTCaptcha4Config config = configBuilder.build();

            ///初始化验证框
            return GTCaptcha4Client.getClient(activity).init(captchaId, config);
        }
        return null;
    }

    /**
     * Receives, in order, the lot_number, captcha_output, pass_token and gen_time fields of the
     * success JSON.
     */
    public interface OnGeeTestValidationSuccess {
        void onSuccess(String lotNumber, String captchaOutput, String passToken, String genTime);
    }

}
