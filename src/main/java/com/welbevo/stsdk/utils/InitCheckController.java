/*
 * Fires a one-time callback once the SDK login object exists. A caller registers a listener with
 * setOnFirstInitSuccessListener and then calls callbackListener, possibly many times. The listener
 * runs only when SDKMatrix.login is non-null, a listener is set and it has not run before. The
 * isCallBacked flag on the eagerly created singleton then blocks later runs.
 */
package com.welbevo.stsdk.utils;

import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

public class InitCheckController {

    private OnFirstInitSuccessListener onFirstInitSuccessListener;

    private static InitCheckController sInstance = new InitCheckController();

    private boolean isCallBacked;

    public static InitCheckController getInstance() {
        if (sInstance == null) {
            sInstance = new InitCheckController();
        }
        return sInstance;
    }

    private InitCheckController() {

    }

    /**
     * 初始化SDK第一次成功的监听（非初始化每一次）
     */
    public void setOnFirstInitSuccessListener(OnFirstInitSuccessListener onFirstInitSuccessListener) {
        this.onFirstInitSuccessListener = onFirstInitSuccessListener;
    }

    public void callbackListener() {
        try {
            // 初始化SDK第一次成功时，进行回调
            if (isFirstInitSuccess() && onFirstInitSuccessListener != null && !isCallBacked) {
                onFirstInitSuccessListener.onFinish();
                // Set only after onFinish returns, so if onFinish throws, the flag stays false and
                // the next call tries again.
                isCallBacked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否初始化成功，即loginInfo
     */
    public boolean isFirstInitSuccess() {
        return SDKMatrix.login != null;
    }

    public interface OnFirstInitSuccessListener {
        void onFinish();
    }
}
