/*
 * Bridges the application lifecycle between the YFY framework and STSDK. onProxyAttachBaseContext
 * stores the base context and marks the privacy agreement as reported. It then cross-registers
 * listeners so that country codes from the account and billing sides, and language changes, pass
 * between YFYSDK and STSDK. onProxyCreate runs initSDK and installs an activity callback that runs
 * initSDK again whenever an activity is created. mContext is filled only by
 * onProxyAttachBaseContext, so that call must come before onProxyCreate.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.impl.IGooglePayCountryByBillingListener;
import com.welbevo.stsdk.opensdk.language.listener.OnActivityLifeByLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnChangeLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnGetSDKCurrentLanguageListener;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKApplication;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;
import com.selvabex.sdk.billing_conf.GoogleBillingConfUt;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.listener.OnLanguageChangeToSDKListener;

/**
 * @Description: 应用代理
 */

public class YGamesApplication extends STSDKApplication implements IApplicationListener {

    private Context mContext;
    /**
     * Starts true and is only ever flipped to false by initSDK once the agreement flag reads 1;
     * nothing in the class sets it back to true.
     */
    private boolean isFirstInit = true; //是否是第一次执行sdkInit

    @Override
    public void onProxyCreate() {
        super.onCreate();
        // Passes the context stored by onProxyAttachBaseContext; if that proxy was not called
        // first this is null, which initSDK never dereferences.
        initSDK(mContext);

        // Registered after super.onCreate and the first initSDK, so initSDK runs once directly
        // here and again from every later activity onCreate the adapter receives.
        activityCallback();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.mContext = base;
        // Stores 1 as the agreement flag before any listener is set; that is the value initSDK
        // tests for.
        YFYSDK.getInstance().setAgreeReport(1);

        // 初始化用户所处地区国家码
        try {
            // The area code YFYSDK reports is forwarded unchanged to STSDK; a throw inside the
            // callback is printed and swallowed, so it never reaches YFYSDK.
            YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                @Override
                public void onListener(String area) {
                    try {
                        //sdk获取国家码，然后追踪参数
                        STSDK.setAccountAreaCode(area);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 当GoogleBilling初始化时，会回调.
        try {
            // The enclosing try also wraps every registration below, so if registering this
            // billing listener throws, none of the language listeners are set.
            STSDK.getInstance().setGooglePayCountryByBillingCurrencyListener(new IGooglePayCountryByBillingListener() {
                @Override
                public void onListener(final String area) {
                    try {
                        // Reads and writes the stored code off the calling thread; doInBackground
                        // returns the code to apply, and an empty result means nothing changes.
                        TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<String>() {
                            @Override
                            protected String doInBackground() {
                                String curGoogleCountryCode = "";
                                try {
                                    String googleCountryCodeFromSp = GoogleBillingConfUt.getGoogleCountryCodeFromSp();
                                    String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
                                    // The billing area is adopted only when neither the persisted
                                    // code nor the in-memory YFY code exists. Example: both empty
                                    // and area "HK" means "HK" is saved and returned, and
                                    // onPostExecute sets it in YFYSDK. If the persisted code is
                                    // non-empty, it is only logged and "" is returned. An empty
                                    // area with both codes empty also returns "".
                                    if (TextUtils.isEmpty(googleCountryCodeFromSp) && TextUtils.isEmpty(googleCountryCode)) {
                                        if (!TextUtils.isEmpty(area)) {
                                            GoogleBillingConfUt.saveGoogleCountryCodeToSp(area);
                                            curGoogleCountryCode = area;
                                        }
                                    } else {
                                        LOG.i("GoogleBillingConfig_Tag", "货币本地SP或者YFY的内存国家地域不为空，无需进行重新设置 = " + area);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Stays "" if either lookup or the save throws, so a failure
                                // leaves the YFY code untouched.
                                return curGoogleCountryCode;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // Skips the "" returned when the billing area was not adopted or
                                // an error occurred.
                                if (!TextUtils.isEmpty(result)) {
                                    YFYSDK.getInstance().setGoogleCountryCode(result);
                                }
                            }
                        });

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            //YFY通知sdk语言切换
            try {
                YFYSDK.getInstance().addOnLanguageChangeToSDKListeners(new OnLanguageChangeToSDKListener() {
                    @Override
                    public void onChange(String language, boolean isApplayService) {
                        try {
                            // STSDK is notified first. Then, if STSDK holds a current activity,
                            // its init API is requested again with that activity and a null second
                            // argument; with no activity, only the notification happens.
                            STSDK.getInstance().notifyOnLanguageChangeListener(language, isApplayService);
                            Activity activity = STSDK.getInstance().getContext();
                            if (activity != null) {
                                SDKMatrix.requestSDKInitApi(activity, null);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                // Lets YFYSDK see each activity before its content view is set and on
                // configuration changes, as STSDK reports them; errors from YFYSDK are printed and
                // not rethrown.
                STSDK.getInstance().setOnActivityLifeByLanguageListener(new OnActivityLifeByLanguageListener() {
                    @Override
                    public void onActivityOnCreateBeforeSetContentView(Activity activity) {
                        try {
                            YFYSDK.getInstance().onActivityOnCreateBeforeSetContentView(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
                        try {
                            YFYSDK.getInstance().onActivityConfigurationChanged(activity,configuration);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            //YFY获取sdk的当前语言
            try {
                STSDK.getInstance().setOnGetSDKCurrentLanguageListener(new OnGetSDKCurrentLanguageListener() {
                    @Override
                    public String getSDKCurrentLanguage() {
                        try {
                            // Any throw yields "" instead of propagating into STSDK.
                            return YFYSDK.getInstance().sdkLanguageCode();
                        } catch (Throwable e) {
                            return "";
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            //YFY通知sdk切换语言
            try {
                STSDK.getInstance().setOnChangeLanguageListener(new OnChangeLanguageListener() {
                    @Override
                    public void toChange(String language) {
                        try {
                            // Always passes false as the second argument, whereas the YFY-to-STSDK
                            // direction above forwards the isApplayService flag it receives.
                            YFYSDK.getInstance().setSDKLanguageCode(language,false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

    /**
     * 设置Activity回调
     */
    private void activityCallback() {
        // The adapter overrides only onCreate, and it reads the context from YFYSDK at that moment
        // instead of using mContext.
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {


            @Override
            public void onCreate() {
                super.onCreate();

                Context context = YFYSDK.getInstance().getContext();
                initSDK(context);
            }
        });
    }

    /**
     * 初始化
     */
    private void initSDK(final Context context) {
        // If getAgreeReport returns the 1 stored in onProxyAttachBaseContext, the first call flips
        // isFirstInit to false and later calls find it already false. Any other value leaves the
        // flag unchanged, and exceptions are printed and swallowed.
        try {
            int agreementReported = YFYSDK.getInstance().getAgreeReport(); // 是否做过隐私协议了
            if (agreementReported == 1) {
                if (isFirstInit) {
                    isFirstInit = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
