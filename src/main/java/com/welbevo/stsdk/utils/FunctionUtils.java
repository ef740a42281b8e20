/*
 * Decides which service-center entries are shown by checking the link fields of the shared
 * SDKMatrix.configUrl. An entry counts as open when its field is non-empty, and each check returns
 * false while configUrl is null or if reading it throws. It also copies the configured support
 * email to the clipboard through DeviceUtils and confirms with a toast.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

/**
 * 功能入口 相关的判断
 */
public class FunctionUtils {

    /**
     * 服务中心的入口是否开启
     *
     * @return
     */
    public static boolean isServiceCenterEntranceOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            // The center counts as open if any one of these five links is set; the Discard link is
            // not checked here, so a config with only Discard set reports closed.
            if (TextUtils.isEmpty(SDKMatrix.configUrl.getFacebook())
                    && TextUtils.isEmpty(SDKMatrix.configUrl.getX())
                    && TextUtils.isEmpty(SDKMatrix.configUrl.getYoutube())
                    && TextUtils.isEmpty(SDKMatrix.configUrl.getService())
                    && TextUtils.isEmpty(SDKMatrix.configUrl.getEmail())) {
                return false;
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 服务中心的Discard入口是否开启
     *
     * @return
     */
    public static boolean isServiceDiscardOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            // Null and empty string both count as closed.
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getDiscard());
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 服务中心的facebook入口是否开启
     *
     * @return
     */
    public static boolean isServiceFacebookOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getFacebook());
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * 服务中心的Twitter入口是否开启
     *
     * @return
     */
    public static boolean isServiceXOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getX());
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 服务中心的Youtube入口是否开启
     *
     * @return
     */
    public static boolean isServiceYouTubeOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getYoutube());
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 在线客服
     *
     * @return
     */
    public static boolean isServiceServiceOnlineOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getService());
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 邮箱
     *
     * @return
     */
    public static boolean isServiceServiceEmailOpen() {
        try {
            if (SDKMatrix.configUrl == null) {
                return false;
            }
            return !TextUtils.isEmpty(SDKMatrix.configUrl.getEmail());
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * COPY到剪贴板
     */
    public static void copyServiceEmail(Context  context){
        try {
            // With a null configUrl this call throws and the catch prints it, so neither the copy
            // nor the toast happens; a null email is still passed on to copyText.
            DeviceUtils.copyText(context, SDKMatrix.configUrl.getEmail());
            // The text comes from the string resource named sdk_service_email_copy_success. It
            // shows even when copyText hit an error, since copyText catches its own failures.
            STToast.show(context, ResourceUtil.getString(context,"sdk_service_email_copy_success"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
