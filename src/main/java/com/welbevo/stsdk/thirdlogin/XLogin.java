/*
 * Runs the Twitter sign-in and passes its outcome to ThirdLoginHelper as TWITTER-typed success or
 * failure. login checks the network, calls XLoginUtils.start, then registers a listener on the
 * XAuthImpRegister singleton whose three callbacks each post their report to the main looper.
 * isInstall only checks that three Twitter string resources are non-empty.
 */
package com.welbevo.stsdk.thirdlogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.thirdlogin.x.impl.XAuthImpRegister;
import com.welbevo.stsdk.thirdlogin.x.listener.XAuthListener;
import com.welbevo.stsdk.thirdlogin.x.utils.XLoginUtils;
import com.welbevo.stsdk.utils.Utils;

public class XLogin {

    public void login(Activity activity) {
        // With no network, the failure is reported right away and no auth flow is started.
        if (!Utils.isNetworkAvailable(activity)) {
            ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "sdk_net_work_error"), ThirdLoginType.TWITTER);
            return;
        }

        XLoginUtils.start(activity);

        // Each callback reposts to the main looper, so ThirdLoginHelper is called on the UI thread
        // whatever thread the auth result arrives on.
        XAuthImpRegister.getInstance().setXAuthListener(new XAuthListener() {
            @Override
            public void onAuthSuccess(final String code) {
                Handler mMainHandler = new Handler(Looper.getMainLooper());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 200 marks success, and the code from the auth flow is passed on
                        // unchanged as the credential.
                        ThirdLoginHelper.getInstance().authSuccess(200, code, ThirdLoginType.TWITTER);
                    }
                });


            }

            @Override
            public void onAuthFail(String errorMsg) {

                Handler mMainHandler = new Handler(Looper.getMainLooper());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is resolved against STSDK's current context, not the
                        // activity given to login.
                        Activity mActivity = STSDK.getInstance().getContext();
                        ThirdLoginHelper.getInstance()
                                .authFailed(-1, ResourceUtil.getString(mActivity, "third_login_auth_fail"), ThirdLoginType.TWITTER);
                    }
                });

            }

            @Override
            public void onAuthCancel() {
                Handler mMainHandler = new Handler(Looper.getMainLooper());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity mActivity = STSDK.getInstance().getContext();
                        // A cancel is reported through authFailed with -1 too; only the message
                        // key tells it apart from a failure.
                        ThirdLoginHelper.getInstance()
                                .authFailed(-1, ResourceUtil.getString(mActivity, "third_login_auth_cancel"), ThirdLoginType.TWITTER);
                    }
                });

            }
        });
    }

    public boolean isInstall(Activity activity) {

        // Twitter授权相关配置
        String appId = "";
        String client_id = "";
        String client_scheme = "";
        try {
            // If a lookup throws, the values not yet read stay empty strings, so the checks below
            // return false.
            appId = ResourceUtil.getString(activity, "twitter_app_id");
            client_id = ResourceUtil.getString(activity, "twitter_client_id");
            client_scheme = ResourceUtil.getString(activity, "twitter_app_scheme");
        } catch (Exception e) {
            XLoginUtils.log("appId、client_id、client_scheme配置异常");
        }

        // The checks run in order and stop at the first empty value, which is logged; true is
        // returned only when all three are set.
        if (TextUtils.isEmpty(appId)) {
            XLoginUtils.log("没有配置 appId");
            return false;
        }

        if (TextUtils.isEmpty(client_id)) {
            XLoginUtils.log("没有配置 client_id");
            return false;
        }

        if (TextUtils.isEmpty(client_scheme)) {
            XLoginUtils.log("没有配置 twitter_app_scheme");
            return false;
        }

        return true;
    }


}
