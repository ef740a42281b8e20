/*
 * Handles guest accounts: it logs in with a guest passport and password stored in
 * SharePreferenceManager, or, when none are stored, registers a new random guest account behind a
 * GeeTest captcha. It also decides whether a guest is asked to bind an account before paying.
 * Results reach the caller only through OnApiSuccessListener, and failures are reported by toast
 * and log, except that a 429 response reports CODE_LOGIN_FAIL and finishes the activity. Stored
 * guest credentials are rewritten after each successful login or registration, and after a
 * password change by the same user.
 */
package com.welbevo.stsdk.login.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.dialog.VisitorTipsDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.impl.OnVisitorResultToPay;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;
import com.welbevo.stsdk.utils.Utils;

import java.security.SecureRandom;
import java.util.HashMap;

public class VisitorTools {
    /**
     * Callbacks for a finished guest flow. The method argument is "login" or "register", and
     * realPwd is the plain password that is also written to preferences. Registration calls
     * onOnlySaveRegisterLocalData first and onSuccess only after the tips dialog is confirmed,
     * while login calls onSuccess alone.
     */
    public interface OnApiSuccessListener {
        void onSuccess(User user, String method, String thirdType, String realPwd);

        void onOnlySaveRegisterLocalData(User user, String method, String thirdType, String realPwd);
    }

    /**
     * Counts consecutive retries after ACCOUNT_REGISTERED_CODE. Because it is static, overlapping
     * registrations share it. It is reset to zero on success and on any error that is not retried.
     */
    private static int accountRegisteredCount = 0;
    private static final int ACCOUNT_REGISTERED_CODE = 10410;
    private static final int ACCOUNT_REGISTERED_RETRY_MAX = 2;

    /**
     * Entry point for the guest flow. With both a stored passport and password it logs in and
     * returns null. Otherwise it starts registration and returns the captcha client, which is also
     * null if starting the captcha failed, so callers must accept a null result.
     */
    public static GTCaptcha4Client visitor(final Activity context, final OnApiSuccessListener onApiSuccessListener) {
        GTCaptcha4Client gt4Client = null;
        String visitorPassport = SharePreferenceManager.getInstance(context).getVisitorPassport();
        String visitorPwd = SharePreferenceManager.getInstance(context).getVisitorPwd();
        if (!TextUtils.isEmpty(visitorPassport) && !TextUtils.isEmpty(visitorPwd)) {
            visitorLogin(context, onApiSuccessListener);
        } else {
            gt4Client = visitorRegister(context, onApiSuccessListener);
        }
        return gt4Client;
    }

    private static GTCaptcha4Client visitorRegister(final Activity context, final OnApiSuccessListener onApiSuccessListener) {
        GTCaptcha4Client gt4Client;
        try {
            // All network work happens inside the captcha success callback, so if that callback
            // never fires, no registration request is sent.
            gt4Client = CaptchaUtils.validation(context, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    try {
                        // Credentials are generated locally with a passport length of 8 to 19 and
                        // a password length of 8 to 15, since nextInt(n) returns 0 to n-1. For
                        // example, draws of 3 and 0 give an 11-character passport and an
                        // 8-character password.
                        SecureRandom secureRandom = new SecureRandom();
                        String randomPassport = Utils.generateAccount((secureRandom.nextInt(12) + 8));
                        String randomPassword = Utils.generatePassword((secureRandom.nextInt(8) + 8));

                        HashMap<String, Object> parms = new HashMap<>();
                        parms.put("passport", randomPassport);
                        parms.put("password", randomPassword);
                        parms.put("lot_number", lot_number);
                        parms.put("captcha_output", captcha_output);
                        parms.put("pass_token", pass_token);
                        parms.put("gen_time", gen_time);
                        parms.put("lot_platform", "android");
                        parms.put("guest", "1");
                        // The map goes through buildApiStaticsParams and then
                        // buildApiCommonParams, and the combined result is what is sent.
                        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(parms));

                        HttpService.getInstance().Regis_With_Passport_Password(params)
                                .compose(new InitConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(context, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User data, String method) {
                                        if (data != null) {
                                            // Credentials are saved before the dialog appears, so
                                            // even if the user never confirms it, the next
                                            // visitor() call takes the login path with this
                                            // account.
                                            accountRegisteredCount = 0;
                                            SharePreferenceManager.getInstance(context).setVisitorInfo(randomPassport, data.getUid(), randomPassword);
                                            // Any exception from the save-only hook is swallowed
                                            // so that the tips dialog is still shown.
                                            try {
                                                if (onApiSuccessListener != null) {
                                                    onApiSuccessListener.onOnlySaveRegisterLocalData(data, "register", "5", randomPassword);
                                                }
                                            } catch (Throwable e2) {
                                            }
                                            // onSuccess is delivered only from the right button,
                                            // and the left button does nothing. If the dialog is
                                            // closed that way, the caller has received only the
                                            // save-only callback.
                                            VisitorTipsDialog.showDialog(context, "", ResourceUtil.getString(context, "sdk_confirm"), new VisitorTipsDialog.OnActionListener() {
                                                @Override
                                                public void onRight() {
                                                    if (onApiSuccessListener != null) {
                                                        onApiSuccessListener.onSuccess(data, "register", "5", randomPassword);
                                                    }
                                                }

                                                @Override
                                                public void onLeft() {

                                                }
                                            });
                                        } else {
                                            // A success callback with null data counts as a
                                            // failure: it is toasted and logged, and the listener
                                            // is not called.
                                            String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + "Register Data Empty (channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                                            STToast.show(context, stringMsg);
                                            STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable exception) {
                                        String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                        STToast.show(context, stringMsg);
                                        STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg + "(" + ExtSDKTools.getChannelCode() + ":" + -1 + ",type:H)");
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Retry rule: the first two ACCOUNT_REGISTERED_CODE errors
                                        // raise the counter to 1 and then 2, and each restarts the
                                        // whole flow with a new captcha and new random
                                        // credentials. A third such error finds the counter at 2,
                                        // fails the check, and falls through to the normal error
                                        // toast.
                                        if (code == ACCOUNT_REGISTERED_CODE && accountRegisteredCount < ACCOUNT_REGISTERED_RETRY_MAX) {
                                            accountRegisteredCount++;
                                            // The retry starts before the log line and returns
                                            // without showing a toast.
                                            visitorRegister(context, onApiSuccessListener);
                                            String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                            STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
                                            return;
                                        }
                                        accountRegisteredCount = 0;
                                        // For HTTP-level failures the server message is replaced
                                        // by a code-based text. A 429 instead reports
                                        // CODE_LOGIN_FAIL to the SDK result callback and finishes
                                        // the activity, leaving only a log entry and no toast.
                                        if (InnerResourceUtils.isHttpNot200(msg)) {
                                            if (code == 429) {
                                                String temp = InnerResourceUtils.string_429();
                                                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                                context.finish();
                                                String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + temp + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                                                STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
                                                return;
                                            }
                                            msg = InnerResourceUtils.string_http_not_200_with_code(code);
                                        }
                                        String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                        STToast.show(context, stringMsg);
                                        STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    } catch (Exception e) {
                        // Covers failures while preparing or sending the request inside the
                        // captcha callback. These are toasted and logged as type N.
                        String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + e.getMessage() + "(" + "channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                        STToast.show(context, stringMsg);
                        STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
                    }
                }
            });

        } catch (Exception e) {
            // Reached when starting captcha validation itself throws. Returning null tells
            // visitor()'s caller that no captcha client is active.
            String stringMsg = ResourceUtil.getString(context, "sdk_register_failed") + ": " + e.getMessage() + "(" + "channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
            STToast.show(context, stringMsg);
            STNTSLogUtils.log("【ExampleStudio】GUEST註冊失敗:" + stringMsg);
            gt4Client = null;
        }
        return gt4Client;
    }

    /**
     * Logs in with the stored guest credentials. It reads preferences again and repeats the
     * emptiness check from visitor(), and when either value is empty it only shows a toast.
     */
    private static void visitorLogin(final Activity context, final OnApiSuccessListener onApiSuccessListener) {
        try {
            final String passportInSharePreference = SharePreferenceManager.getInstance(context).getVisitorPassport();
            final String passwordInSharePreference = SharePreferenceManager.getInstance(context).getVisitorPwd();

            if (TextUtils.isEmpty(passportInSharePreference) || TextUtils.isEmpty(passwordInSharePreference)) {
                STToast.show(context, ResourceUtil.getString(context, "sdk_login_failed") + ": " + "Account Or Password Empty" + " (channel : " + ExtSDKTools.getChannelCode() + ",type: N)");
                return;
            }
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put("passport", passportInSharePreference);
            parms.put("password", passwordInSharePreference);
            HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(parms));
            HttpService.getInstance().PassLogin(params)
                    .compose(new InitConvertSchedulers<User>())
                    .subscribe(new HttpSubscriber(context, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                        @Override
                        public void onSucceed(User data, String method) {
                            if (data != null) {
                                // Rewrites the stored entry with the uid returned by the server,
                                // keeping the same passport and password.
                                SharePreferenceManager.getInstance(context).setVisitorInfo(passportInSharePreference, data.getUid(), passwordInSharePreference);
                                if (onApiSuccessListener != null) {
                                    onApiSuccessListener.onSuccess(data, "login", "5", passwordInSharePreference);
                                }
                            } else {
                                String stringMsg = ResourceUtil.getString(context, "sdk_login_failed") + ": " + "Login Data Empty (channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                                STToast.show(context, stringMsg);
                                STNTSLogUtils.log("【ExampleStudio】GUEST登入失敗:" + stringMsg + "passport=" + passportInSharePreference);
                            }
                        }

                        @Override
                        public void onError(Throwable exception) {
                            String stringMsg = ResourceUtil.getString(context, "sdk_login_failed") + ": " + InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(context, stringMsg);
                            STNTSLogUtils.log("【ExampleStudio】GUEST登入失敗:" + stringMsg + "passport=" + passportInSharePreference);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // For a 429, the fixed message is used only for the log, and the
                            // activity finishes without a toast. Other HTTP failures get a
                            // code-based toast, and server errors get the server's message.
                            String stringMsg;
                            try {
                                if (InnerResourceUtils.isHttpNot200(msg)) {
                                    if (code == 429) {
                                        stringMsg = InnerResourceUtils.string_429_Fixed();
                                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                        context.finish();
                                    } else {
                                        stringMsg = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                        STToast.show(context, stringMsg);
                                    }
                                } else {
                                    stringMsg = ResourceUtil.getString(context, "sdk_login_failed") + ": " + msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(context, stringMsg);
                                }
                            } catch (Exception e) {
                                // If building or showing the message throws, this fallback text is
                                // only logged, never toasted.
                                stringMsg = ResourceUtil.getString(context, "sdk_login_failed") + ": " + e.getMessage() + "(" + "channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                            }
                            STNTSLogUtils.log("【ExampleStudio】GUEST登入失敗:" + stringMsg + "passport=" + passportInSharePreference);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            String stringMsg = ResourceUtil.getString(context, "sdk_login_failed") + ": " + e.getMessage() + "(" + "channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
            STToast.show(context, stringMsg);
            STNTSLogUtils.log("【ExampleStudio】GUEST登入失敗:" + stringMsg);
        }
    }

    /**
     * Keeps the stored guest password current after a password change. It writes only when a
     * stored guest uid and passport exist and that uid equals the current user's uid, so for any
     * other account the call does nothing. All errors are ignored.
     */
    public static void syncVisitorModifyLocalPassword(Context context, String password) {
        try {
            String uid = SharePreferenceManager.getInstance(context).getVisitorUid();
            String passport = SharePreferenceManager.getInstance(context).getVisitorPassport();
            User user = UserManager.getInstance().getUser();
            if (user != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(passport) && TextUtils.equals(uid, user.getUid())) {
                SharePreferenceManager.getInstance(context).setVisitorInfo(passport, uid, password);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * Decides whether a payment goes straight through or first shows the bind prompt. It uses
     * cached account info when present and otherwise requests it. A null result, a failed request
     * or any exception all lead to toPay rather than a prompt.
     */
    public static void checkPay(final Activity context, final OnVisitorResultToPay onVisitorResultToPayInterface) {
        try {
            AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                checkToPayInner(context, accountInfo, onVisitorResultToPayInterface);
            } else {
                UserManager.getInstance().requestAccountInfoApiWithCallBack(context, new UserManager.OnAccountInfoApiCallback() {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        if (data != null) {
                            checkToPayInner(context, data, onVisitorResultToPayInterface);
                        } else {
                            if (onVisitorResultToPayInterface != null) {
                                onVisitorResultToPayInterface.toPay();
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (onVisitorResultToPayInterface != null) {
                            onVisitorResultToPayInterface.toPay();
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (onVisitorResultToPayInterface != null) {
                onVisitorResultToPayInterface.toPay();
            }
        }
    }

    private static void checkToPayInner(final Activity context, AccountInfo data, final OnVisitorResultToPay onVisitorResultToPayInterface) {
        try {
            boolean isToPay = false;
            // These flags are true when the field is empty, despite their names. The prompt is
            // considered only when every linked identifier is missing: Twitter, Line, Apple,
            // Google, Facebook, email and phone.
            boolean isTwitter = TextUtils.isEmpty(data.twitterId);
            boolean isLine = TextUtils.isEmpty(data.lineId);
            boolean isApple = TextUtils.isEmpty(data.appleId);
            boolean isGoogle = TextUtils.isEmpty(data.googleId);
            boolean isFaceBook = TextUtils.isEmpty(data.faceBookId);
            boolean isMail = TextUtils.isEmpty(data.email);
            boolean isPhone = TextUtils.isEmpty(data.phone);
            if (isTwitter && isLine && isApple && isGoogle && isFaceBook && isMail && isPhone) {
                isToPay = true;
            }

            // An account with at least one linked identifier pays immediately.
            if (!isToPay) {
                if (onVisitorResultToPayInterface != null) {
                    onVisitorResultToPayInterface.toPay();
                }
            } else {
                // When preferences report isVisitorPaySameDay, payment continues without asking.
                // Otherwise the prompt time is saved before the dialog is shown, so a later call
                // that finds the flag true skips the dialog even if this one was dismissed.
                boolean isVisitorPaySameDay = SharePreferenceManager.getInstance(context).isVisitorPaySameDay();
                if (isVisitorPaySameDay) {
                    if (onVisitorResultToPayInterface != null) {
                        onVisitorResultToPayInterface.toPay();
                    }
                } else {
                    SharePreferenceManager.getInstance(context).saveVisitorPayTipsTime();
                    // The left button continues the payment. The right button reports code 11 with
                    // an empty message and opens the account centre, and it never calls toPay, so
                    // that payment attempt ends there.
                    VisitorTipsDialog.showDialog(context, ResourceUtil.getString(context, "sdk_pay_continue"), ResourceUtil.getString(context, "sdk_go_to_bind"), new VisitorTipsDialog.OnActionListener() {
                        @Override
                        public void onLeft() {
                            if (onVisitorResultToPayInterface != null) {
                                onVisitorResultToPayInterface.toPay();
                            }
                        }

                        @Override
                        public void onRight() {
                            try {
                                STSDK.getInstance().onResult(11, "");
                                STSDK.getInstance().showAccountCenter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            if (onVisitorResultToPayInterface != null) {
                onVisitorResultToPayInterface.toPay();
            }
        }
    }
}
