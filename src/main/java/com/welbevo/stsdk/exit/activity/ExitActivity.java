/*
 * Opens the exit page by building an ExitViewV2 as contentView, so BaseActivity forwards the
 * lifecycle to it.
 */
package com.welbevo.stsdk.exit.activity;

import android.os.Bundle;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.exit.view.ExitViewV2;

/**
 * Exit confirmation page, opened by SDKMatrix.doExit. ExitViewV2 reports the exit and closes it.
 */
public class ExitActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("ExitActivity", "onCreate");
        contentView = new ExitViewV2(that);
        setContentView(contentView);
        // setBaseActivity comes after setContentView, so the view is in the window before it
        // learns its host.
        contentView.setBaseActivity(this);
        setAnim();
    }
}
