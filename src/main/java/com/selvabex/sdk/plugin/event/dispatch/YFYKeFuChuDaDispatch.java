/*
 * Shows, refreshes or removes the floating ball according to one event's data. dispatch reads
 * icon, left_icon, right_icon and url from the event's JSON and prefixes each with the service
 * domain host. It saves that config through the shared-preference manager, then shows the ball
 * with the new-message count or destroys it. The singleton's constructor also registers with the
 * WebView status manager, so opening the page sets the red-point count to zero. A per-login flag
 * set from outside makes dispatch do nothing.
 */
package com.selvabex.sdk.plugin.event.dispatch;

import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginFloatManager;
import com.selvabex.sdk.plugin.customerservice.floatview.YFYPluginWebViewStatusManager;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginSharePreferenceManager;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;

import org.json.JSONObject;

public class YFYKeFuChuDaDispatch {

    private static YFYKeFuChuDaDispatch sInstance;
    /**
     * Only the setter changes it; while true, dispatch returns before saving config or touching
     * the ball, so a ball already on screen stays.
     */
    private boolean notDisplayForThisLogin = false; //为true时本次登录不再显示悬浮球

    private YFYKeFuChuDaDispatch() {
        // Registered once, because the constructor runs only when getInstance first creates the
        // instance.
        YFYPluginWebViewStatusManager.getInstance().register(new YFYPluginWebViewStatusManager.OnCloseActivityListener() {
            @Override
            public void onCreatePauseTimer() {
                //页面打开时，未读消息数清零
                YFYPluginLogger.log("客服触达 页面打开，本地刷新unReadCount为 0");
                YFYPluginFloatManager.getInstance().refreshFloatRedPointCount(0);
            }

            @Override
            public void onFinishResumeRequest() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static YFYKeFuChuDaDispatch getInstance() {
        if (sInstance == null) {
            sInstance = new YFYKeFuChuDaDispatch();
        }
        return sInstance;
    }

    public void setNotDisplayForThisLogin(boolean notDisplayForThisLogin) {
        this.notDisplayForThisLogin = notDisplayForThisLogin;
    }


    public void dispatch(YFYPluginEventModel yfyPluginEventModel) {
        YFYPluginLogger.log("YFYKeFuChuDaDispatch handler Method event -> floating_ball Begin Check Data");
        try {
            //用户勾选了本次登录不显示
            if (notDisplayForThisLogin) {
                YFYPluginLogger.log("客服触达 用户勾选了本次登录不显示 不用显示");
                return;
            }
            // A null event counts as no config and removes the ball.
            if (yfyPluginEventModel != null) {
                String data;
                String icon;
                String left_icon;
                String right_icon;
                String url;
                long newMsgCount;
                JSONObject floatData = null;
                // Any failure here leaves floatData null and newMsgCount 0. The ball is then destroyed
                // below.
                try {
                    data = yfyPluginEventModel.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    icon = jsonObject.optString("icon");
                    left_icon = jsonObject.optString("left_icon");
                    right_icon = jsonObject.optString("right_icon");
                    url = jsonObject.optString("url");

                    // All four fields must be non-empty; if any is missing, floatData stays null
                    // and the ball is destroyed even when new_msg_count is set.
                    if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(left_icon) && !TextUtils.isEmpty(right_icon) && !TextUtils.isEmpty(url)) {
                        floatData = new JSONObject();
                        String serviceDomainHost = YFYPluginEventUtils.gmImServiceDomainHost();
                        // Values are joined by plain concatenation, so icon "/a.png" with host H
                        // becomes H + "/a.png"; no separator is added.
                        String new_icon = serviceDomainHost + icon;
                        String new_left_icon = serviceDomainHost + left_icon;
                        String new_right_icon = serviceDomainHost + right_icon;
                        String new_url = serviceDomainHost + url;
                        floatData.put("icon", new_icon);
                        floatData.put("left_icon", new_left_icon);
                        floatData.put("right_icon", new_right_icon);
                        floatData.put("url", new_url);
                    }
                    // optLong gives 0 when the count is absent.
                    newMsgCount = jsonObject.optLong("new_msg_count");
                } catch (Exception e) {
                    e.printStackTrace();
                    newMsgCount = 0;
                }

                // Saved before the show or destroy branch, including null when the config is
                // unusable.
                YFYPluginSharePreferenceManager.getInstance(YFYSDK.getInstance().getApplication()).setFloatData(floatData);

                if (floatData != null) {
                    YFYPluginLogger.log("客服触达 打开悬浮球 new_msg_count = " + newMsgCount);
                    //打开悬浮球
                    YFYPluginFloatManager.getInstance().showFloat(YFYSDK.getInstance().getContext(), newMsgCount);
                } else {
                    YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball Config 配置异常，关闭悬浮球");
                    //关闭悬浮球
                    YFYPluginFloatManager.getInstance().destroyFloat();
                }
            } else {
                YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball Config 配置不存在，关闭悬浮球");
                //关闭悬浮球
                YFYPluginFloatManager.getInstance().destroyFloat();
            }
        } catch (Exception e) {
            // Any exception outside the inner parse, such as one from saving prefs or from
            // showFloat, also removes the ball.
            YFYPluginLogger.log("YFYPluginEventHandler Event Float Ball 异常 关闭悬浮球 Exception = " + e.getMessage());
            //异常，关闭悬浮球
            YFYPluginFloatManager.getInstance().destroyFloat();
        }
    }
}
