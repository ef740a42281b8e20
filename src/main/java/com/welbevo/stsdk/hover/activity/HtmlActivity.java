/*
 * Full-screen host for HtmlView. It passes the intent's extras to the view and then makes the view
 * the content.
 */
package com.welbevo.stsdk.hover.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.view.HtmlView;

/**
 * Shows a web page (extra "html_url") in an HtmlView, which reads the other extras and sets the
 * result. Opened by SDKMatrix.openWebActivity, by CreateOrderActivity for a payment page, and by
 * WJBridgeWebViewClient for "canback=1" links.
 */
public class HtmlActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("HtmlActivity", "onCreate");
        // The fullscreen flag is set before setContentView, so the page is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Falls back to an empty bundle so the view always gets a non-null one.
        Bundle bundleData = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundleData = getIntent().getExtras();
        }
        contentView = new HtmlView(that, bundleData);
        setContentView(contentView);
        // As in ExitActivity, setBaseActivity follows setContentView and setAnim comes last.
        contentView.setBaseActivity(this);
        setAnim();
    }
}
