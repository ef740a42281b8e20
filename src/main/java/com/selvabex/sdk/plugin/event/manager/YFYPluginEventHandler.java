/*
 * Turns one event-API result into a single dispatch: the list is scanned, and the last model seen
 * for each of the two known event names is kept, while other names are ignored. An offline model
 * wins: when one exists, only the offline dispatcher runs. Otherwise the floating-ball dispatcher
 * is always called, with its model or with null, which is also what it gets for a null list from a
 * failed request.
 */
package com.selvabex.sdk.plugin.event.manager;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.dispatch.YFYKeFuChuDaDispatch;
import com.selvabex.sdk.plugin.event.dispatch.YFYTiXiaXianDispatch;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import java.util.List;

/**
 * 由 YFYPluginEventController 在 Event 接口请求返回后调用，分发下线或悬浮球事件。
 */
public class YFYPluginEventHandler {
    private static YFYPluginEventHandler sInstance;

    public static YFYPluginEventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginEventHandler();
        }
        return sInstance;
    }

    public void handler(List<YFYPluginEventModel> yfyPluginEventModelList) {
        try {
            YFYPluginEventModel yfyOfflinePluginEventModel = null;
            YFYPluginEventModel yfyFloatingBallPluginEventModel = null;
            if (yfyPluginEventModelList != null && yfyPluginEventModelList.size() > 0) {
                for (YFYPluginEventModel yfyPluginEventModel : yfyPluginEventModelList) {
                    YFYPluginLogger.log("YFYPluginEventHandler handler Method yfyPluginEventModel = " + yfyPluginEventModel);
                    // A switch on a String throws when getEvent returns null; the catch below
                    // absorbs it, so that list triggers no dispatch at all.
                    switch (yfyPluginEventModel.getEvent()) {
                        case "offline":
                            yfyOfflinePluginEventModel = yfyPluginEventModel;
                            break;
                        case "floating_ball":
                            yfyFloatingBallPluginEventModel = yfyPluginEventModel;
                            break;
                    }
                }
            }

            if (yfyOfflinePluginEventModel != null) {
                YFYTiXiaXianDispatch.getInstance().dispatch(yfyOfflinePluginEventModel);
                return;
            }

            // Reached with null when no floating-ball model was found, so this dispatcher must
            // accept null.
            YFYKeFuChuDaDispatch.getInstance().dispatch(yfyFloatingBallPluginEventModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
