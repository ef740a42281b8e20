/*
 * Sends a completed in-app purchase to the server's payment-notify endpoint and turns the reply
 * into one of the HttpRequestCallback outcomes. doPostPaySuccY packs the purchase fields into a
 * map and hands it to doPostPay. doPostPay adds the payment info string and the common API
 * parameters, runs the request on the io scheduler with RetryWhenNetwork retries, and delivers the
 * result on the main thread. A reply with status "success" goes to onSuccess; other replies,
 * unreadable bodies, request errors and setup exceptions map to onRepair, onFail4040 or onFail as
 * traced below. getLang is a separate helper that builds a language-country tag from the device
 * locale.
 */
package com.welbevo.stsdk.pay.http;

import android.os.Build;
import android.os.LocaleList;

import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.STNTSLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PayHttpManager {


    private static final String TAG = PayHttpManager.class.getName();

    /**
     * Joins language and country with a dash, e.g. "en-US"; on API 24 and above it takes the first
     * entry of the default locale list. A locale without a country gives a bare trailing dash,
     * such as "en-".
     */
    public static String getLang() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else
            locale = Locale.getDefault();
        SDKLog.d(TAG, locale.getLanguage() + "-" + locale.getCountry());
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Stores each argument under the server's field name; HashMap accepts nulls, so null arguments
     * are sent as null values. doPostPay catches its own exceptions, so this catch covers only the
     * map-filling step and reports through onFail rather than onRepair.
     */
    public static void doPostPaySuccY(String uid, String token, String google_order_id, String order_id, String product_id, String package_name, HttpRequestCallback callback) {
        HashMap<String, Object> arguments = new HashMap<>();
        try {
            arguments.put("token", token);
            arguments.put("uid", uid);
            arguments.put("google_order_id", google_order_id);
            arguments.put("order_id", order_id);
            arguments.put("product_id", product_id);
            arguments.put("package_name", package_name);
            PayHttpManager.doPostPay(arguments, callback);
        } catch (Exception e) {
            SDKLog.i("doPostNewPaySuccY", e.getMessage());
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    /**
     * The callback may be null, and every branch checks it before use. The caller's map is
     * modified in place.
     */
    public static void doPostPay(HashMap<String, Object> arguments, HttpRequestCallback callback) {

        try {
            // This mutates the caller's map, so a map reused for another call already carries this
            // key.
            arguments.put("bc_payment_info", GlobalUtil.getBcPaymentInfoString());
            try {
                // The JSON is built only for the log line; any failure is swallowed so logging can
                // never stop the request.
                JSONObject jsonObject = new JSONObject(arguments);
                STNTSLogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口开始请求 请求参数 = " + jsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The request body is the map returned here, not arguments itself.
            HashMap<String, Object> args = GlobalUtil.buildApiCommonParams(arguments);

            // Work and unsubscription run on io, results arrive on the main thread, and the true
            // flag delays errors until pending items are delivered; resubscription on failure is
            // decided by RetryWhenNetwork.
            HttpService.getInstance().GooglePayNotify(
                            args
                    )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            // The empty defaults mean a reply without these fields falls into the
                            // failure branch.
                            String code = "";
                            String msg = "";
                            String status = "";
                            try {

                                JSONObject json = new JSONObject(data);
                                status = json.optString("status");
                                // optInt yields 0 for a missing or non-numeric code, so code
                                // becomes "0" and ends in onFail; a numeric string such as "5000"
                                // is parsed to 5000.
                                code = json.optInt("code") + "";

                                msg = json.optString("msg");
                            } catch (Exception e) {
                                SDKLog.i("doPostNewPaySuccY json", e.getMessage());
                                if (callback != null) {
                                    // An unparseable body is reported as repairable with the flag
                                    // true, the same as a network error, while a server-requested
                                    // repair passes false.
                                    callback.onRepair(true, e.getMessage());
                                }
                                return;
                            }

                            // Only the exact lowercase "success" counts, e.g.
                            // {"status":"success","msg":"ok"} calls onSuccess("ok") before the
                            // success log.
                            if (status.equals("success")) {

                                if (callback != null) {
                                    callback.onSuccess(msg);
                                }
                                try {
                                    STNTSLogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求成功 请求结果 = " + data);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    STNTSLogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求失败 请求结果 = " + data);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // Example: a non-success status with code 5000 calls
                                // onRepair(false, msg), 4040 calls onFail4040(msg), and any other
                                // code, including 0, calls onFail(msg).
                                if ("5000".equalsIgnoreCase(code)) {
                                    //需要补单
                                    if (callback != null) {
                                        callback.onRepair(false, msg);
                                    }
                                } else if ("4040".equalsIgnoreCase(code)) {
                                    if (callback != null) {
                                        callback.onFail4040(msg);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(msg);
                                    }

                                }

                            }
                        }

                        @Override
                        public void onError(@androidx.annotation.NonNull Throwable e) {
                            // The base listener's own error handling runs before the callback is
                            // told.
                            super.onError(e);
                            SDKLog.i("doPostNewPaySuccY onError", e.getMessage());

                            if (e != null)
                                try {
                                    STNTSLogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求失败 请求结果 = " + e.getMessage());
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            if (callback != null) {
                                // Errors that get past the retry logic end here and are reported
                                // as repairable with the flag true.
                                callback.onRepair(true, e.getMessage());
                            }
                        }

                    }));
        } catch (Exception e) {
            // Exceptions while building parameters or the request are reported like network
            // errors, through onRepair(true, ...).
            SDKLog.i("doPostNewPaySuccY", e.getMessage());
            if (callback != null) {
                callback.onRepair(true, e.getMessage());
            }
        }

    }
}
