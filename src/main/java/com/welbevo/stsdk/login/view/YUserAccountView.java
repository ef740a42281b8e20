/*
 * Shows the signed-in account's panel: the current account name, switch-account, service center
 * and Discord entries, agreement and privacy links, password change, account deletion, and a grid
 * for binding email and third-party providers. init fills the views in three passes: from the
 * locally stored User, then from the AccountInfo cached in UserManager, then from a fresh
 * account-info request whose result is cached and fed back into refreshViewsWithAccountInfo.
 * Binding a provider goes through ThirdLoginHelper's sign-in, whose listener passes the returned
 * token to a bind request authorized by the token in SharePreferenceManager, and then refetches
 * account info. Email, password and delete flows start YEmailVerifyActivity with request codes
 * that onActivityResult maps back to a close, a refresh or a token re-login. State is shared
 * through the UserManager and SharePreferenceManager singletons, so a change made by one flow is
 * seen by the next refresh.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.emailverify.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.emailverify.dialog.ModifyPasswordTipDialog;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.extra.LDM3FloatViewClickListener;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.adapter.ThirdBindAdapter;
import com.welbevo.stsdk.login.dialog.ServiceCenterDialog;
import com.welbevo.stsdk.login.dialog.SwitchAccountDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.thirdlogin.ThirdLoginHelper;
import com.welbevo.stsdk.thirdlogin.ThirdLoginListener;
import com.welbevo.stsdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.thirdlogin.x.utils.XLoginUtils;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.FunctionUtils;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.DeleteAccountDialog;
import com.welbevo.stsdk.widget.dialog.UnBindThirdTipDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Account panel built on BaseView; the overridden lifecycle hooks (onStart, init,
 * onActivityResult, onDestroy) drive setup, result handling and dialog cleanup.
 */
public class YUserAccountView extends BaseView{


    private static final String TAG = "YUserAccountView";
    /**
     * Set in the constructor; init falls back to getContext() if it is null. The provider login
     * paths cast it to Activity, so binding only works when this view was created with an Activity
     * context.
     */
    private Context mContext;

    /**
     * Because inflate is given this view as its root, the layout is attached to this view and the
     * call returns this view itself, so every findViewById below searches this view.
     */
    private View convertView;
    /**
     * Kept as a field only so onDestroy can dismiss it; each password click replaces it with a new
     * dialog.
     */
    private ModifyPasswordTipDialog modifyPasswordTipDialog;
    /**
     * Each delete click replaces it with a new dialog; onDestroy dismisses it if it is still
     * showing.
     */
    private DeleteAccountDialog deleteAccountDialog;
    /**
     * Created in init with no data; its item list is replaced each time
     * refreshViewsWithAccountInfo runs with a non-null AccountInfo.
     */
    private ThirdBindAdapter thirdBindAdapter;

    /**
     * The three values are read once in the constructor and handed to ThirdLoginHelper.init before
     * every provider login; the Google value is also passed to loginGg.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_TOKEN;
    private String GOOGLE_CLIENT_TOKEN;

    public YUserAccountView(Context context) {
        super(context);
        this.mContext = context;
        // The first two keys are the manifest meta-data names used by the Facebook Android SDK.
        FB_APP_ID = DeviceUtil.getMeteData(context, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Signs out the Google session held by ThirdLoginHelper each time the view starts, so a
        // later Google bind begins signed out; it is skipped when the context is not an Activity
        // because logout needs one.
        if (mContext instanceof Activity) {
            ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) mContext);
        }
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Guards the case where the constructor received null, so the findViewById lookups below
        // still resolve resources.
        if (mContext == null){
            mContext = getContext();
        }
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_user_account_view"), this);
        // The adapter is attached before it has data; the grid stays empty until
        // refreshViewsWithAccountInfo supplies a list.
        GridView thirdBindGV = convertView.findViewById(ResourceUtil.getId(mContext, "third_bind_grid_view"));
        thirdBindAdapter = new ThirdBindAdapter();
        thirdBindGV.setAdapter(thirdBindAdapter);

        //先从本地拿数据 展示界面
        refreshViewsLocal();

        // The order matters: the local User fills the name first, the cached AccountInfo (if any)
        // wires the account actions at once, and the request then replaces it with fresh data.
        refreshViewsWithAccountInfo();
        // True only when nothing is cached. Example: on a first open AccountInfo is null, so
        // apiLoading is true and the request runs with IDialog.FORBID_LOADING; on a later open it
        // is false and IDialog.UN_LOADING is used.
        boolean apiLoading = UserManager.getInstance().getAccountInfo() == null;
        refreshViewsWithApi(apiLoading);
    }


    /**
     * 从本地拿数据刷新界面 已获取的数据，用于填充界面
     */
    private void refreshViewsLocal() {
        //本地读取User
        User user = UserManager.getInstance().getUser();
        // With no stored User the current-account text keeps whatever the layout gives it.
        if (user != null) {
            TextView currentAccount = convertView.findViewById(ResourceUtil.getId(mContext, "float_current_account"));
            currentAccount.setText(user.getShow_user());
        }

        // Switch account only asks for confirmation here; the actual logout happens in onConfirm.
        // Any exception while building or showing the dialog is printed and the click does
        // nothing.
        convertView.findViewById(ResourceUtil.getId(mContext, "float_switch_account_iv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SwitchAccountDialog switchDialog = new SwitchAccountDialog(mContext);
                    switchDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            // The panel is closed before STSDK logs out, so the logout is not
                            // running under an open account panel.
                            finish();
                            STSDK.getInstance().doLogout(mContext);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    switchDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both entries below are shown or hidden by FunctionUtils feature flags; their click
        // listeners are set either way but cannot fire while the view is GONE.
        boolean serviceCenterEntranceOpen = FunctionUtils.isServiceCenterEntranceOpen();
        ViewGroup serviceCenterContainer = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_service_center"));
        serviceCenterContainer.setVisibility(serviceCenterEntranceOpen?View.VISIBLE:View.GONE);
        serviceCenterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceCenterDialog.showServiceDialog(mContext);
            }
        });

        boolean open = FunctionUtils.isServiceDiscardOpen();
        ViewGroup discordContainer = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_discard"));
        discordContainer.setVisibility(open?View.VISIBLE:View.GONE);
        discordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this panel before STSDK opens Discord.
                YUserAccountView.this.finish();
                STSDK.getInstance().showDiscord();
            }
        });

        convertView.findViewById(ResourceUtil.getId(mContext, "sdk_user_agreement_tv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement and privacy URLs come from SDKMatrix.configUrl; an empty or null
                // URL makes the click do nothing instead of opening a blank custom tab.
                String agreement = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreement)){
                    CustomTabsUtils.openChromeCustomTab(mContext, agreement);
                }
            }
        });
        convertView.findViewById(ResourceUtil.getId(mContext, "sdk_privacy_policy_tv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacy = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacy)){
                    CustomTabsUtils.openChromeCustomTab(mContext, privacy);
                }
            }
        });

        convertView.findViewById(ResourceUtil.getId(mContext, "float_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YUserAccountView.this.finish();
            }
        });
    }

    /**
     * 用内存中已获取的账号信息刷新界面
     */
    private void refreshViewsWithAccountInfo() {
        // Everything below depends on account info, so with no cached AccountInfo the password,
        // delete and grid actions stay unwired until refreshViewsWithApi succeeds and calls this
        // method again.
        final AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
        if (accountInfo == null){
            return;
        }

        // Each run sets new listeners that capture the current accountInfo, so a refetch replaces
        // listeners holding an older object.
        convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_modify_password")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accountEmail = accountInfo.email;
                // With an email bound, the password change goes straight to verification; without
                // one, the tip dialog leads to binding an email first, and the result returns
                // under REQUEST_CODE_BIND_EMAIL_F_MDY.
                if (!TextUtils.isEmpty(accountEmail)){
                    YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_MODIFY_PSD, accountEmail, YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD);
                }else {
                    modifyPasswordTipDialog = new ModifyPasswordTipDialog(mContext);
                    modifyPasswordTipDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            // accountEmail is empty on this branch; it is passed as is.
                            YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_BIND_EMAIL_F_MDY, accountEmail, YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_F_MDY);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    modifyPasswordTipDialog.show();
                }
            }
        });

        convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_delete")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accountEmail = accountInfo.email;
                // Both branches show DeleteAccountDialog; the boolean is false when an email is
                // bound and true when not. Confirming starts account deletion or, without an
                // email, email binding under REQUEST_CODE_BIND_EMAIL_F_OTH.
                if (!TextUtils.isEmpty(accountEmail)){
                    deleteAccountDialog = new DeleteAccountDialog(mContext, false);
                    deleteAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_DELETE_ACCOUNT, accountEmail, YEmailVerifyActivity.REQUEST_CODE_DELETE_ACCOUNT);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    deleteAccountDialog.show();
                }else {
                    deleteAccountDialog = new DeleteAccountDialog(mContext, true);
                    deleteAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH, accountEmail, YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_F_OTH);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    deleteAccountDialog.show();
                }
            }
        });

        //初始化数据源: 1 邮箱, 2 Google, 3 Facebook, 4 Twitter, 5 PC悬浮窗入口, 6 Line
        List<Integer> thirdBindDatas = new ArrayList<>();
        // Items go in this order: email always, then Twitter, Facebook, Line and Google, then the
        // LDM3 entry. A provider is added only when SDKMatrix.login is non-null and its flag is
        // exactly "1". Example: allow_twitter "1", allow_facebook "0", allow_line null,
        // allow_google "1", off PC and no LDM3 listener gives [EMAIL, TWITTER, GOOGLE].
        thirdBindDatas.add(ThirdBindAdapter.TYPE_EMAIL);
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_twitter(), "1") && !DeviceUtils.isOnPCEnv(mContext)) {
            //PC渠道不展示Twitter
            thirdBindDatas.add(ThirdBindAdapter.TYPE_TWITTER);
        }
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1")) {
            thirdBindDatas.add(ThirdBindAdapter.TYPE_FACEBOOK);
        }
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_line(), "1")) {
            thirdBindDatas.add(ThirdBindAdapter.TYPE_LINE);
        }
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_google(), "1")) {
            thirdBindDatas.add(ThirdBindAdapter.TYPE_GOOGLE);
        }
        // The LDM3 entry appears only while a listener is registered with STSDK, and clicking it
        // calls that listener.
        if (STSDK.getInstance().getLdm3FloatViewClickListener() != null) {
            thirdBindDatas.add(ThirdBindAdapter.TYPE_LDM3);
        }
        thirdBindAdapter.setData(thirdBindDatas);

        // isBind comes from the adapter. For a bound provider the click asks to unbind it; for an
        // unbound one it initializes ThirdLoginHelper and starts that provider's login, whose
        // result arrives at getThirdLoginListener.
        thirdBindAdapter.setOnBindItemClickListener(new ThirdBindAdapter.OnBindItemClickListener() {
            @Override
            public void onClick(Integer bindType, boolean isBind) {
                if (bindType.intValue() == ThirdBindAdapter.TYPE_EMAIL) {
                    // An email that is already bound goes to change step 1, which onActivityResult
                    // chains to step 2; an unbound one goes to binding.
                    String accountEmail = accountInfo.email;
                    if (!TextUtils.isEmpty(accountInfo.email)) {
                        YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1, accountEmail, YEmailVerifyActivity.REQUEST_CODE_EMAIL_STEP1);
                    } else {
                        YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH, accountEmail, YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_F_OTH);
                    }
                } else if (bindType.intValue() == ThirdBindAdapter.TYPE_GOOGLE) {
                    if (isBind) {
                        unBindThird(bindType);
                    } else {
                        // initThirdLogin must run first so that the helper is initialized with
                        // this view's keys and reports the login to this view's listener.
                        initThirdLogin();
                        googleQuickImgClick();
                    }
                } else if (bindType.intValue() == ThirdBindAdapter.TYPE_FACEBOOK) {
                    if (isBind) {
                        unBindThird(bindType);
                    } else {
                        initThirdLogin();
                        faceBookQuickImgClick();
                    }
                } else if (bindType.intValue() == ThirdBindAdapter.TYPE_TWITTER) {
                    if (isBind) {
                        unBindThird(bindType);
                    } else {
                        initThirdLogin();
                        xQuickImgClick();
                    }
                } else if (bindType.intValue() == ThirdBindAdapter.TYPE_LINE) {
                    if (isBind) {
                        unBindThird(bindType);
                    } else {
                        initThirdLogin();
                        lineQuickImgClick();
                    }
                } else if (bindType.intValue() == ThirdBindAdapter.TYPE_LDM3) {
                    // Calls the registered listener and then closes the panel; an exception in
                    // either is printed and leaves the panel open if it came from the listener.
                    try {
                        LDM3FloatViewClickListener ldm3FloatViewClickListener = STSDK.getInstance().getLdm3FloatViewClickListener();
                        if (ldm3FloatViewClickListener != null) {
                            ldm3FloatViewClickListener.onClick();
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs before every provider login, so the singleton helper is re-initialized and its listener
     * is replaced with a new one each time.
     */
    private void initThirdLogin() {
        // 第三方登陆SDK
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_TOKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
    }

    private void faceBookQuickImgClick() {
        // isInstall decides between starting the login with a progress indicator and showing a
        // config-error toast. The progress is dismissed later by the listener's success or failure
        // callback.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "FaceBook Config Error");
            dismissProgress();
        }
    }

    private void googleQuickImgClick() {
        // Same pattern as Facebook, but loginGg also receives the Google client token read in the
        // constructor.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            ThirdLoginHelper.getInstance().loginGg((Activity) mContext, GOOGLE_CLIENT_TOKEN);
            showProgres();
        } else {
            STToast.show(mContext, "Google Config Error");
            dismissProgress();
        }
    }

    private void xQuickImgClick() {
        // Unlike the other providers, progress is shown before the login call here.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.TWITTER)) {
            // shown first: without network the failure (which dismisses it) comes at once
            showProgres();
            ThirdLoginHelper.getInstance().loginTwitter((Activity) mContext);
        } else {
            STToast.show(mContext, "Twitter Config Error");
            dismissProgress();
        }
    }

    private void lineQuickImgClick() {
        // Same pattern as Facebook: login first, then the progress indicator.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.LINE)) {
            ThirdLoginHelper.getInstance().loginLine((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "Line Config Error");
            dismissProgress();
        }
    }


    //最终回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook and Line handlers before the request-code
        // checks, because those logins also return through this callback and would otherwise never
        // reach the listener.
        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);
        ThirdLoginHelper.getInstance().onActivityResultLine(requestCode, resultCode, data);

        LOG.i(TAG, "requestCode = " + requestCode);
        // Each branch acts only when a result Intent came back; resultCode is never checked, so
        // any returned Intent counts as completion.
        if (requestCode == YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD) {
            if (data != null) {
                try {
                    // A completed password change closes the panel.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_F_OTH) {
            if (data != null) {
                try {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                    // After binding an email from another flow, the panel shows success and
                    // refetches, so the grid's email entry and the captured accountInfo are
                    // updated.
                    refreshViewsWithApi(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_F_MDY) {
            if (data != null) {
                try {
                    // Same refetch as above, without the success toast.
                    refreshViewsWithApi(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == YEmailVerifyActivity.REQUEST_CODE_DELETE_ACCOUNT) {
            if (data != null) {
                try {
                    // A completed deletion closes the panel.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == YEmailVerifyActivity.REQUEST_CODE_EMAIL_STEP1) {
            if (data != null) {
                try {
                    // Step 1 only verifies the current email; its success opens step 2 with an
                    // empty email to enter the new one.
                    YEmailVerifyActivity.start(this, YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2,
                            "", YEmailVerifyActivity.REQUEST_CODE_EMAIL_STEP2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == YEmailVerifyActivity.REQUEST_CODE_EMAIL_STEP2) {
            if (data != null) {
                try {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                    // After the email change, the stored token is used to log in again, and then
                    // the views are refreshed.
                    callTokenLoginInThread(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过token登录
     */
    private void callTokenLoginInThread( final Context context) {
        // With no context there is nothing to read preferences from, so the re-login and the
        // refresh after it are skipped.
        if (context == null) {
            return;
        }
        final String token = SharePreferenceManager.getInstance(context).getToken();
        final String loginType = SharePreferenceManager.getInstance(context).getLoginType();

        // If either the stored token or the login type is empty, no request is made and the views
        // are not refreshed.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(loginType)) {
            HashMap<String, Object> params = new HashMap<>();
            // The request body starts empty and is filled only by the statics and common parameter
            // builders.
            HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(params));
            HttpService.getInstance()
                    .TokenLongin(token, commonParams)
                    .compose(new InitConvertSchedulers())
                    .subscribe(new HttpSubscriber(
                            context,
                            IDialog.FORBID_LOADING,
                            new SimpleNetResponseListener<User>(){
                                @Override
                                public void onSucceed(User data, String msg) {
                                    try {
                                        // The local account database row is rewritten with the new
                                        // uid, display name, token and passport, keeping the
                                        // previous login type; the last field is written as an
                                        // empty string.
                                        DataHelperUtil helper = new DataHelperUtil(STSDK.getInstance().getContext());
                                        helper.open();
                                        helper.update(data.getUid(), data.getShow_user(), data.getToken(), loginType, data.getPassport(), "");

                                        // The returned User is marked "login", and its token
                                        // replaces the stored one, so later bind and unbind
                                        // requests authorize with it.
                                        data.setLogin_type("login");
                                        SharePreferenceManager.getInstance(context).setToken(data.getToken());
                                        SharePreferenceManager.getInstance(context).setLoginType(loginType);
                                        //存到 当前账号相关的 内存中
                                        UserManager.getInstance().setUser(data);
                                        // The cached AccountInfo still names the passport from
                                        // before the email change; the refetch must use the new one.
                                        UserManager.getInstance().setAccountInfo(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    // The refresh runs in onComplete, after onSucceed has stored
                                    // the new User and cleared AccountInfo. refreshViewsWithApi
                                    // then finds no cached AccountInfo and takes the passport from
                                    // the new User.
                                    refreshViewsLocal();
                                    refreshViewsWithApi(true);
                                }
                            }
                    ));
        }
    }

    /**
     * On success msg carries the provider token and is passed to the matching bind request.
     * Progress is dismissed before binding, and a bind that throws is logged and shown as a toast
     * instead of reaching the caller.
     */
    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String msg, ThirdLoginType loginType) {
                LOG.i(TAG, msg);
                dismissProgress();
                if (loginType == ThirdLoginType.FB) {
                    try {
                        bindFaceBook(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.GG) {
                    try {
                        bindGoogle(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.TWITTER) {
                    try {
                        bindTwitter(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.LINE) {
                    try {
                        bindLine(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                }
            }

            @Override
            public void onLoginFalied(int code, String msg, ThirdLoginType loginType) {
                // A failed or cancelled provider login ends the progress and shows the provider's
                // message; nothing is bound and no refetch happens.
                LOG.i(TAG, msg);
                dismissProgress();
                STToast.show(mContext, msg);
            }
        };
    }

    //绑定Facebook
    private void bindFaceBook(String access_token) {
        // The provider token goes in the body with tmp_id; the request itself is authorized with
        // the SDK token stored in preferences.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tmp_id", Constants.getTmpId());
        params.put("access_token", access_token);
        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);

        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindFaceBook(token, commonParams)
                .compose(new InitConvertSchedulers())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String msg) {
                        // Success always dismisses progress and shows the toast, but the account
                        // info is refetched only when the response has data, so a null payload
                        // leaves the grid in its old bound state.
                        dismissProgress();
                        STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                        if (data == null) {
                            return;
                        }
                        refreshViewsWithApi(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Transport failures are tagged "type: H" with the channel code. Response
                        // errors are tagged H when isHttpNot200 recognizes msg and S otherwise; an
                        // S error shows the server message followed by the channel code and
                        // numeric code in parentheses.
                        String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                        STToast.show(mContext, error);
                        dismissProgress();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String error = null;
                        if (InnerResourceUtils.isHttpNot200(msg)) {
                            error = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                        } else {
                            error = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                        }
                        STToast.show(mContext, error);
                        dismissProgress();
                    }
                }));
    }

    //绑定google
    private void bindGoogle(String access_token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tmp_id", Constants.getTmpId());
        params.put("access_token", access_token);
        // Google's bind also sends game_code, which the Facebook and Line binds do not.
        params.put("game_code", Constants.getGameId());

        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindGoogle(token, commonParams)
                .compose(new InitConvertSchedulers())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String msg) {
                        dismissProgress();
                        STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                        if (data == null)
                            return;
                        refreshViewsWithApi(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable exception) {
                        String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                        STToast.show(mContext, error);
                        dismissProgress();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String error = null;
                        if (InnerResourceUtils.isHttpNot200(msg)) {
                            error = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                        } else {
                            error = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                        }
                        STToast.show(mContext, error);
                        dismissProgress();
                    }
                }));
    }

    //绑定推特
    private void bindTwitter(String access_token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tmp_id", Constants.getTmpId());
        params.put("access_token", access_token);
        String appId = "";
        try {
            appId = ResourceUtil.getString(mContext, "twitter_app_id");
        } catch (Exception e) {
            LOG.i(TAG, "appId或client_id 配置异常");
        }
        params.put("redirect_uri", "twitter" + appId + "://authorize");
        // Under the OAuth 2.0 PKCE scheme, the server's code exchange needs the same verifier that
        // started the authorization, so it is taken from XLoginUtils rather than made here.
        params.put("code_verifier", XLoginUtils.getCodeVerifier());
        params.put("game_code", Constants.getGameId());
        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .TwitterBind(token, commonParams)
                .compose(new InitConvertSchedulers())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String msg) {
                        dismissProgress();
                        STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                        if (data == null)
                            return;
                        refreshViewsWithApi(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable exception) {
                        String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                        STToast.show(mContext, error);
                        dismissProgress();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String error = null;
                        if (InnerResourceUtils.isHttpNot200(msg)) {
                            error = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                        } else {
                            error = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                        }
                        STToast.show(mContext, error);
                        dismissProgress();
                    }
                }));
    }

    //绑定Line
    private void bindLine(String access_token) {
        // Same shape as the Facebook bind: tmp_id and the provider token, authorized by the stored
        // SDK token.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tmp_id", Constants.getTmpId());
        params.put("access_token", access_token);
        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .LineBind(token, commonParams)
                .compose(new InitConvertSchedulers())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String msg) {
                        dismissProgress();
                        STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_bind_success"));
                        if (data == null) {
                            return;
                        }
                        refreshViewsWithApi(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable exception) {
                        String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                        STToast.show(mContext, error);
                        dismissProgress();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String error = null;
                        if (InnerResourceUtils.isHttpNot200(msg)) {
                            error = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                        } else {
                            error = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                        }
                        STToast.show(mContext, error);
                        dismissProgress();
                    }
                }));

    }


    //账号信息[用户信息] 进行展示
    private void refreshViewsWithApi(final boolean needBindAccountApiLoading) {
        // The passport comes from the cached AccountInfo if there is one, else from the stored
        // User, else it stays "". After the email-change re-login AccountInfo has been cleared, so
        // the new User's passport is used.
        String passport = "";
        AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            passport = accountInfo.passport;
        } else {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                passport = user.getPassport();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("passport", passport);

        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);
        //发送请求
        HttpService.getInstance()
                .UserLoginInfoGet(commonParams)
                .compose(new InitConvertSchedulers())
                .subscribe(new HttpSubscriber(
                        getContext(),
                        needBindAccountApiLoading ? IDialog.FORBID_LOADING : IDialog.UN_LOADING,
                        new HttpResponseListener<AccountInfo>() {
                            @Override
                            public void onSucceed(AccountInfo data, String msg) {
                                // A null payload keeps the old cache, but
                                // refreshViewsWithAccountInfo still runs and rebuilds the views
                                // from whatever is cached.
                                if (data != null) {
                                    UserManager.getInstance().setAccountInfo(data);
                                    STNTSLogUtils.log("【AcmeKit】獲取用戶信息返回，code =200,message=success,"
                                            + data.toString());
                                }
                                refreshViewsWithAccountInfo();
                            }

                            @Override
                            public void onError(Throwable exception) {
                                // Failures only show a toast and log; the cached AccountInfo and
                                // the current views are left as they were.
                                String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STToast.show(mContext, error);
                                STNTSLogUtils.log("【AcmeKit】獲取用戶信息返回，code =-1,errorMsg=" + error);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                String err = null;
                                if (InnerResourceUtils.isHttpNot200(msg)) {
                                    err = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                                } else {
                                    err = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                }
                                STToast.show(mContext, err);
                                STNTSLogUtils.log("【AcmeKit】獲取用戶信息返回，code =" + code + ",errorMsg=" + err);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                ));
    }


    /**
     * Unbinding is refused when no AccountInfo is cached or no email is bound; each refusal is
     * shown as a toast and logged with the type. Otherwise a confirmation dialog calls
     * callUnBindApi, and any exception in these checks becomes a toast tagged "type: N".
     */
    public void unBindThird(final Integer bindType) {
        try {
            final AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                String error = "UnBindError accountInfo == null (channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                STToast.show(mContext, error);
                STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + bindType + ",error=" + error);
            } else {
                if (TextUtils.isEmpty(accountInfo.email)) {
                    String error = ResourceUtil.getString(mContext, "float_third_un_bind_must_bind_email");
                    STToast.show(mContext, error);
                    STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + bindType + ",error=" + error);
                } else {
                    UnBindThirdTipDialog.showDialog(mContext, new BaseDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            callUnBindApi(bindType);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            String error = "UnBindError Exception == " + e.getMessage() + " bindType = " + bindType + " (channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
            STToast.show(mContext, error);
            STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + bindType + ",error=" + error);
        }
    }


    /**
     * Picks the unbind endpoint from the bind type; the body holds only the common parameters, and
     * the stored token authorizes the request.
     */
    private void callUnBindApi(final Integer bindType) {
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(params);
        Observable observable = null;
        if (bindType.intValue() == ThirdBindAdapter.TYPE_GOOGLE) {
            observable = HttpService.getInstance().unBindGoogle(token, commonParams);
        } else if (bindType.intValue() == ThirdBindAdapter.TYPE_FACEBOOK) {
            observable = HttpService.getInstance().unBindFacebook(token, commonParams);
        } else if (bindType.intValue() == ThirdBindAdapter.TYPE_TWITTER) {
            observable = HttpService.getInstance().unBindTwitter(token, commonParams);
        } else if (bindType.intValue() == ThirdBindAdapter.TYPE_LINE) {
            observable = HttpService.getInstance().unBindLine(token, commonParams);
        }
        // Only the four provider types map to an endpoint; any other value, such as EMAIL or LDM3,
        // leaves observable null and ends in an error toast and log without a request.
        if (observable == null) {
            String error = "UnBindError observable == null (channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
            STToast.show(mContext, error);
            STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + bindType + ",error=" + error);
        } else {
            observable
                    .compose(new InitConvertSchedulers())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object data, String msg) {
                            dismissProgress();
                            STToast.show(mContext, ResourceUtil.getString(mContext, "float_third_un_bind_success"));
                            // As with binding, a null payload shows the success toast but skips
                            // the provider sign-out and the refetch.
                            if (data == null)
                                return;
                            // After a Google or Facebook unbind, the local provider session is
                            // signed out so a later bind starts a fresh login; Twitter and Line
                            // have no sign-out here. The Facebook sign-out is wrapped so that any
                            // Throwable it raises does not stop the refresh.
                            if (bindType.intValue() == ThirdBindAdapter.TYPE_GOOGLE) {
                                if (mContext instanceof Activity) {
                                    ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) mContext);
                                }
                            } else if (bindType.intValue() == ThirdBindAdapter.TYPE_FACEBOOK) {
                                try {
                                    ThirdLoginHelper.getInstance().getFbLogin().logout();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // Refetches so the grid shows the provider as unbound.
                            refreshViewsWithApi(true);
                            STNTSLogUtils.log("【三方账号解绑】解绑成功，third_type=" + String.valueOf(bindType) + ",channel =" + ExtSDKTools.getChannelCode());
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable exception) {
                            String error = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, error);
                            dismissProgress();
                            STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + String.valueOf(bindType) + ",error=" + error);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            String error = null;
                            if (InnerResourceUtils.isHttpNot200(msg)) {
                                error = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                            } else {
                                error = msg + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                            }
                            STToast.show(mContext, error);
                            dismissProgress();
                            STNTSLogUtils.log("【三方账号解绑】解绑失败，third_type=" + String.valueOf(bindType) + ",error=" + error);
                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A dialog is dismissed and its field cleared only while it is showing; one already
            // closed keeps its reference. Any Throwable from dismissing is printed rather than
            // thrown out of onDestroy.
            if (modifyPasswordTipDialog != null && modifyPasswordTipDialog.isShowing()) {
                modifyPasswordTipDialog.dismiss();
                modifyPasswordTipDialog = null;
            }
            if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
                deleteAccountDialog.dismiss();
                deleteAccountDialog = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

}
