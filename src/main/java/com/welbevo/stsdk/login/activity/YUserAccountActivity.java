/*
 * Shows the user account view in a window whose width comes from the sdk_page_width dimension and
 * whose height fills the screen. The window is resized after the content view is set, and any
 * failure there is only logged.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YUserAccountView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class YUserAccountActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YUserAccountActivity", "onCreate");
        contentView = new YUserAccountView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The width comes from a dimension looked up by name, so a missing resource ends up in
            // the catch and the default window size is kept.
            params.width = this.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "sdk_page_width"));
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            // The decor view's padding is cleared so the content fills the whole width that was
            // set.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
