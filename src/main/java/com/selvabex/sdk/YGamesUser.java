/*
 * Plugs STSDK into the YFY user slot. Constructing it initializes YGamesSDK with the activity and
 * YFYSDK's parameters. The overridden login, logout, submitExtraData, exit, switchLogin and float
 * methods each log, run the U8UserAdapter default and then delegate to the YGamesSDK singleton.
 * isSupportMethod tells the caller which action names are supported, and getChannel reports
 * YFYSDK's channel id and SDK version.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.utils.Arrays;

/**
 * @ClassName:   YGamesUser
 * @Description: 插槽形式登陆
 */
public class YGamesUser extends U8UserAdapter {

    // YFY框架所需
    public static final String KEY_REAL_NAME = "ST_REAL_NAME_SWITCH";

    // 此处声明插槽支持的方法，默认插槽中没有实现的方法不会执行。
    // 可以显示声明某些钩子的目的是，避免没有实现方法，插槽中又有一些无用的支持，影响上层逻辑的执行。
    private String[] supportMethodName = {
            "logout",  //登出
            "login",  //登陆
            "submitExtraData",//数据上传
            "switchLogin",
            "exit",  // 退出sdk
            "showAccountCenter",
            "isOpenFloat",
            "showFloat",
            "dismissFloat"
    };

    public YGamesUser(Activity context) {
        LOG.i("YFYSDK","plugin YGamesUser");
        // Construction must happen before any delegated call, because this sets the activity that
        // YGamesSDK passes to STSDK.
        YGamesSDK.getInstance().initSDK(context, YFYSDK.getInstance().getSDKParams());
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        LOG.i("YFYSDK", "plugin login");
        super.login();
        YGamesSDK.getInstance().login();
    }

    @Override
    public void logout() {
        LOG.i("YFYSDK","plugin logout");
        super.logout();
        YGamesSDK.getInstance().logout();   //登出
    }

    /**
     * 角色信息上报
     * @param data
     */
    @Override
    public void submitExtraData(UserExtraData data) {
        LOG.i("YFYSDK","plugin submitExtraData");
        super.submitExtraData(data);
        YGamesSDK.getInstance().submitExtraData(data);   //数据上传
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        LOG.i("YFYSDK","plugin exit");
        super.exit();
        YGamesSDK.getInstance().exit();
    }

    @Override
    public void switchLogin() {
        LOG.i("YFYSDK","plugin switchLogin");
        super.switchLogin();
        YGamesSDK.getInstance().switchLogin();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Exact name match against the nine listed names, for example "login" gives true and "pay"
        // gives false.
        return Arrays.contain(supportMethodName, methodName);
    }

    /**
     * 返回渠道信息
     */
    @Override
    public ChannelInfo getChannel() {
        ChannelInfo info = new ChannelInfo();
        //根据自己的渠道id定义
        info.setId(YFYSDK.getInstance().getChannelId());
        info.setVersion(YFYSDK.getInstance().getSDKVersionCode());
        LOG.i("YGamesUser", String.format("getChannel id=%d;version=%s", info
                .getId(), info.getVersion()));
        return info;

    }

    @Override
    public boolean showAccountCenter() {
        // Unlike the other actions, this does no logging and runs no adapter default; the value
        // comes from YGamesSDK, which always returns true.
        return YGamesSDK.getInstance().showAccountCenter();
    }

    @Override
    public void isOpenFloat(boolean isOpenFloat) {
        LOG.i("YFYSDK","plugin isOpenFloat");
        super.isOpenFloat(isOpenFloat);
        YGamesSDK.getInstance().isOpenFloat(isOpenFloat);
    }

    @Override
    public void showFloat(Activity activity) {
        LOG.i("YFYSDK","plugin showFloat");
        super.showFloat(activity);
        YGamesSDK.getInstance().showFloat(activity);
    }

    @Override
    public void dismissFloat() {
        LOG.i("YFYSDK","plugin dismissFloat");
        super.dismissFloat();
        YGamesSDK.getInstance().dismissFloat();
    }
}
