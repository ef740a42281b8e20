/*
 * Hosts the login view and keeps the shared login configuration alive across process recreation.
 * When the system saves state, the static SDKMatrix.login is written into the bundle. On
 * recreation it is read back, but only if the static is still empty, so a live value is never
 * overwritten. Any failure in this save or restore is logged and does not stop the screen from
 * being built.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YLoginView;
import com.welbevo.stsdk.opensdk.modle.LoginConfig;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

import java.io.Serializable;

public class YLoginActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YLoginActivity", "onCreate");
        //内存不足被回收了，重新赋值给静态
        if (savedInstanceState != null) {
            try {
                // A non-null static means the process was not killed, so the saved copy is
                // ignored.
                if (SDKMatrix.login == null) {
                    Serializable o = savedInstanceState.getSerializable("loginConfig");
                    if (o != null) {
                        LOG.i("YLoginActivity###", "内存不足释放了，重新赋值给静态");
                        SDKMatrix.login = (LoginConfig) o;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        // The view is built only after the config is restored, so it can read SDKMatrix.login when
        // it is created.
        contentView = new YLoginView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Written after the superclass call; a null config is stored as null and skipped on
            // restore.
            outState.putSerializable("loginConfig", SDKMatrix.login);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
