/*
 * Shows a toast taken from the event's data or a built-in default, logs the event to analytics,
 * then logs the user out through the platform.
 */
package com.selvabex.sdk.plugin.event.dispatch;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.baselogic.YFYPluginCenterToaster;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import org.json.JSONObject;

/**
 * 踢下线事件分发
 */
public class YFYTiXiaXianDispatch {

    private static YFYTiXiaXianDispatch sInstance;

    public static YFYTiXiaXianDispatch getInstance() {
        if (sInstance == null) {
            sInstance = new YFYTiXiaXianDispatch();
        }
        return sInstance;
    }

    private YFYTiXiaXianDispatch() {

    }

    public void dispatch(YFYPluginEventModel yfyPluginEventModel) {
        YFYPluginLogger.log("YFYTiXiaXianDispatch handler Method event -> offline mock cp call yfy logout");
        String data;
        String toast = "你已被强制下线";
        try {
            data = yfyPluginEventModel.getData();
            JSONObject jsonObject = new JSONObject(data);
            // A missing "toast" keeps the default, but a present empty value gives an empty toast;
            // a null event or bad JSON is swallowed and also keeps the default.
            toast = jsonObject.optString("toast", toast);
        } catch (Exception e) {

        }
        //提示
        YFYPluginCenterToaster.show(YFYSDK.getInstance().getContext(), toast);

        try {
            // Failures in the parse and in this log never stop the logout that follows; it is
            // skipped only if the toast call throws.
            YFYAnalytics.getInstance().customLog("踢下线 = " + yfyPluginEventModel, "触发事件");
        } catch (Exception e) {

        }
        //注销
        YFYPlatform.getInstance().logout();
    }
}
