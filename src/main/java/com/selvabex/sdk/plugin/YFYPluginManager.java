/*
 * Lazy singleton that wires the plugin features to the SDK's account events. init returns early
 * when Constants.VERSION_CODE is below 1600; otherwise it registers an SDK listener. On login the
 * listener stores the user id and may start event polling, with the interval set from the init
 * data's loop_query. Logout clears the id, resets the display flag, closes the float view and web
 * view, and stops polling. fUseUID is the one state shared between these callbacks and getFUseUID.
 */
package com.selvabex.sdk.plugin;

import android.content.Context;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.IU8SDKListener;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;
import com.selvabex.sdk.plugin.event.manager.YFYPluginEventController;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.UToken;

import org.json.JSONObject;

public class YFYPluginManager {

    /**
     * Created on the first getInstance call.
     */
    private static YFYPluginManager instance = null;
    /**
     * Empty until a successful login stores the user id, and reset to empty on logout.
     */
    private String fUseUID = "";

    private YFYPluginManager() {

    }

    public static YFYPluginManager getInstance() {
        if (instance == null) instance = new YFYPluginManager();
        return instance;
    }


    public void init(Context appContext) {
        try {
            YFYPluginLogger.log("YFYPluginManager init");
            // ------------------------针对接入的项目进行过滤 ----------------------
            int code = Constants.VERSION_CODE;
            // 支持插件Event的最低云飞扬SDK版本
            int sdkVersion = 1600;
            // Example: VERSION_CODE 1599 returns here, so no listener is registered and no polling
            // ever starts.
            if (code < sdkVersion) {
                YFYPluginLogger.log("云飞扬版本过低，不支持" + " 云飞扬版本 : " + code);
                return;
            }

            //------------------------------------------------------------------------------
            // 设置 SDK加载静默监听回调
            YFYSDK.getInstance().setSDKListener(new IU8SDKListener() {
                @Override
                public void onLoginResult(String s) {

                }

                @Override
                public void onSwitchAccount(String s) {

                }

                @Override
                public void onResult(int code, String s) {
                    // Only result codes 53 and 52 log the server list id. Any failure while
                    // reading it is ignored.
                    if ((code == 53) || (code == 52)) {
                        try {
                            String serverListId = ServerIdUtils.getServerId();
                            YFYAnalytics.getInstance().customLog("【云飞扬SDK】当前的ServerListID : " + serverListId, "");
                        } catch (Throwable t) {
                        }
                    }
                }

                @Override
                public void onSwitchAccount() {
                }

                @Override
                public void onLogout() {
                    try {
                        // Resets in the reverse order of login: the id and display flag, then the
                        // float view and web view status, then the polling controller.
                        fUseUID = "";
                        YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(false);
                        YFYPluginFloatManager.getInstance().destroyFloat();
                        YFYPluginWebViewStatusManager.getInstance().notifyFinish();
                        YFYPluginLogger.log("Event  退出登录，停止定时器并重置定时器");
                        YFYPluginEventController.getInstance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAuthResult(UToken authResult) {
                    // Runs on the main thread through runOnMainThread, where the float and event
                    // managers are driven.
                    YFYSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                YFYPluginLogger.log("云飞扬登录成功");

                                // A null or unsuccessful result returns before the user id is
                                // stored.
                                if (authResult == null || !authResult.isSuc()) {
                                    return;
                                }

                                //获取玩家账号信息
                                fUseUID = authResult.getUserID();

                                // loop_query 配置大于0时开启Event轮询
                                InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
                                boolean isHostMatched = YFYPluginEventUtils.enableLoopJudgeFromHost();

                                // Without init data or its JSON, no polling starts, although the
                                // user id is already stored.
                                if (initInfo == null || initInfo.getJsonData() == null) return;
                                if (isHostMatched) {
                                    JSONObject initInfoJsonData = initInfo.getJsonData();
                                    YFYPluginLogger.log("initInfoJsonData = " + initInfoJsonData.toString());

                                    // A missing field defaults to 0. Example: loop_query 30 resets
                                    // the display flag, sets the interval to 30 and starts
                                    // polling; 0 or a negative value only logs.
                                    int loop_query = initInfoJsonData.optInt("loop_query", 0);
                                    if (loop_query > 0) {
                                        YFYKeFuChuDaDispatch.getInstance().setNotDisplayForThisLogin(false);
                                        YFYPluginEventController.getInstance().setLoopInterval(loop_query);
                                        YFYPluginLogger.log("接口 Event 轮训字段大于0 且域名主体符合 开始Event轮询 loop_query = " + loop_query);
                                        // 启动定时等
                                        YFYPluginEventController.getInstance().start();
                                    } else {
                                        YFYPluginLogger.log("接口 Event 轮训字段小于=0 或者域名主体不符合 不需要Event轮询loop_query = " + loop_query);
                                    }

                                } else {
                                    YFYPluginLogger.log("非发行业务，不进行Event Pull 轮询");
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                }

            });
        } catch (Throwable ignored) {

        }
    }

    /**
     * Returns an empty string before the first successful login and after logout.
     */
    public String getFUseUID() {
        return fUseUID;
    }
}
