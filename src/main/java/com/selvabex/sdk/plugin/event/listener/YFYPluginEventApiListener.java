/*
 * Declares two outcomes: a list of events on success, or a code and a message on failure.
 */
package com.selvabex.sdk.plugin.event.listener;

import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;

import java.util.List;

/**
 * Event 拉取接口的结果回调
 */
public interface YFYPluginEventApiListener {
    void onSuccess(List<YFYPluginEventModel> yfyPluginEventModelList);

    void onFailed(int code, String errorMessage);
}
