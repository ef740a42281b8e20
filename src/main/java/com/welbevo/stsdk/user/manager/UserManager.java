/*
 * Keeps the logged-in User and its AccountInfo in memory for the whole process. setUser and
 * deleteUser change memory at once and write the user id to SharedPreferences on a background
 * executor. The two request methods fetch AccountInfo using the current user's passport and cache
 * it on success. One variant only logs the outcome; the other also reports it to a caller's
 * callback. Login status depends on the in-memory User alone, so it is lost when the process ends,
 * even though the stored id remains.
 */
package com.welbevo.stsdk.user.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;

import java.util.HashMap;

/**
 * 当前登录用户信息管理
 */
public class UserManager {
    private static String TAG = "UserManager";

    private User mUser = null;
    private AccountInfo accountInfo = null;

    /**
     * volatile is needed for the double-checked locking in getInstance: without it another thread
     * could see a non-null reference to an object that is not fully constructed.
     */
    private static volatile UserManager sInstance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * The in-memory user is replaced first, so getUser and hasLogin reflect the change as soon as
     * this returns, before the background write has run. Always returns true, even if scheduling
     * the write fails.
     */
    public boolean setUser(User data) {
        mUser = data;
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        Activity context = STSDK.getInstance().getContext();
                        // The id is stored only when an Activity context is available and the user
                        // has a non-empty uid. Passing null clears the in-memory user but leaves
                        // the stored id as it was.
                        if (context != null && data != null && !TextUtils.isEmpty(data.getUid())) {
                            SharePreferenceManager.getInstance(context).setUserId(data.getUid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public User getUser() {
        return mUser;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * True only while a User object is held; AccountInfo is not considered.
     */
    public boolean hasLogin() {
        return mUser != null;
    }

    /**
     * Clears both fields immediately, then overwrites the stored user id with an empty string in
     * the background. Always returns true.
     */
    public boolean deleteUser() {
        accountInfo = null;
        mUser = null;
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        Activity context = STSDK.getInstance().getContext();
                        if (context != null) {
                            SharePreferenceManager.getInstance(context).setUserId("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 请求用户信息并缓存
     */
    public void requestAccountInfoApiToCache() {
        // Does nothing when no user is logged in; no request is made and nothing is cached.
        User user = getUser();
        if (user != null) {
            String passport = user.getPassport();
            HashMap<String, Object> params = new HashMap<>();
            params.put("passport", passport);
            // The passport is the only request-specific parameter; buildApiCommonParams adds the
            // shared fields to it.
            HashMap<String, Object> pageData = GlobalUtil.buildApiCommonParams(params);
            HttpService.getInstance().UserLoginInfoGet(pageData)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber<AccountInfo>(STSDK.getInstance().getContext(), IDialog.UN_LOADING, new HttpResponseListener<AccountInfo>() {
                        @Override
                        public void onSucceed(AccountInfo data, String method) {
                            // A null body on success leaves the cached AccountInfo unchanged.
                            if (data != null) {
                                setAccountInfo(data);
                                STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code=200,message=success," + data.toString());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Errors here are logged only; the previously cached AccountInfo is
                            // kept.
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code =-1,errorMsg=" + errorMsg);
                        }

                        @Override
                        public void onError(int httpCode, String message) {
                            // If InnerResourceUtils classes the message as a non-200 response, it
                            // is replaced by generic text built from the code and tagged "type:
                            // H". Otherwise the server message is kept and tagged "type: S". For
                            // example, code 1001 with message "bad" gives "bad(<channel>:
                            // 1001,type: S)".
                            if (InnerResourceUtils.isHttpNot200(message)) {
                                message = InnerResourceUtils.string_http_not_200_with_code(httpCode) + "(" + ExtSDKTools.getChannelCode() + ": " + httpCode + ",type: H)";
                            } else {
                                message = message + "(" + ExtSDKTools.getChannelCode() + ": " + httpCode + ",type: S)";
                            }
                            STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code =" + httpCode + ",errorMsg=" + message);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }


    /**
     * 请求用户信息，结果通过回调返回
     */
    public void requestAccountInfoApiWithCallBack(Activity context, OnAccountInfoApiCallback onAccountInfoApiCallback) {

        // Every failure path (no user, a thrown exception, or either onError) calls onFailed. A
        // success with a null body calls neither callback.
        try {
            User user = getUser();
            if (user != null) {
                String passport = user.getPassport();
                HashMap<String, Object> params = new HashMap<>();
                params.put("passport", passport);
                HashMap<String, Object> pageData = GlobalUtil.buildApiCommonParams(params);
                HttpService.getInstance().UserLoginInfoGet(pageData)
                        .compose(new InitConvertSchedulers<>())
                        .subscribe(new HttpSubscriber<AccountInfo>(context, IDialog.FORBID_LOADING, new HttpResponseListener<AccountInfo>() {
                            @Override
                            public void onSucceed(AccountInfo data, String method) {
                                // The data is cached before the callback runs, so code in
                                // onSuccess can already read it through getAccountInfo.
                                if (data != null) {
                                    setAccountInfo(data);
                                    if (onAccountInfoApiCallback != null) {
                                        onAccountInfoApiCallback.onSuccess(data);
                                    }
                                    STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code =200,message=success," + data.toString());
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The callback is notified before the error text is built and
                                // logged.
                                if (onAccountInfoApiCallback != null) {
                                    onAccountInfoApiCallback.onFailed();
                                }
                                String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code =-1,errorMsg=" + errorMsg);
                            }

                            @Override
                            public void onError(int httpCode, String message) {
                                // onFailed runs first, then the message is reformatted the same
                                // way as in the caching variant.
                                if (onAccountInfoApiCallback != null) {
                                    onAccountInfoApiCallback.onFailed();
                                }
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    message = InnerResourceUtils.string_http_not_200_with_code(httpCode) + "(" + ExtSDKTools.getChannelCode() + ": " + httpCode + ",type: H)";
                                } else {
                                    message = message + "(" + ExtSDKTools.getChannelCode() + ": " + httpCode + ",type: S)";
                                }
                                STNTSLogUtils.log("【CenturyGamesSDK】獲取用戶信息返回，code =" + httpCode + ",errorMsg=" + message);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            } else {
                // Without a logged-in user the callback fails at once and no request is sent.
                if (onAccountInfoApiCallback != null) {
                    onAccountInfoApiCallback.onFailed();
                }
            }
        } catch (Throwable e) {
            // Anything thrown while building or subscribing the request is turned into onFailed
            // rather than passed to the caller.
            if (onAccountInfoApiCallback != null) {
                onAccountInfoApiCallback.onFailed();
            }
        }

    }

    /**
     * Result of requestAccountInfoApiWithCallBack: onSuccess receives the non-null AccountInfo
     * that was just cached, and onFailed carries no detail.
     */
    public interface OnAccountInfoApiCallback {
        void onSuccess(AccountInfo data);

        void onFailed();
    }

}
