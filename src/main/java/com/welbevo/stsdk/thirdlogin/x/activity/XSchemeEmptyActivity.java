/*
 * A blank in-between activity for the Twitter sign-in redirect. On a fresh create it opens the
 * login URL in a Custom Tab, takes the redirect in onNewIntent, and closes itself on the next
 * resume. hasNewIntentResult holds what XLoginUtils.parseOnNewIntent returned, so the delayed
 * close in onResume calls XLoginUtils.xAuthCancel only when no result was parsed. A saved-state
 * marker makes an instance that the system recreates finish at once instead of opening a second
 * login page.
 */
package com.welbevo.stsdk.thirdlogin.x.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.thirdlogin.x.utils.XLoginUtils;
import com.welbevo.stsdk.thirdlogin.x.view.XSchemeEmptyView;
import com.welbevo.stsdk.utils.CustomTabsUtils;

public class XSchemeEmptyActivity extends BaseActivity {

    private boolean hasNewIntentResult = false;

    /**
     * The first onResume follows onCreate while the tab is being launched, so only a later resume,
     * when the user comes back to this page, closes it.
     */
    private boolean firstResume = true;

    private static final String EXTRA_DATA_SAVE_INSTANCE = "EXTRA_DATA_SAVE_INSTANCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YLoginActivity", "onCreate");

        contentView = new XSchemeEmptyView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);

        setAnim();

        try {

            // 由系统重建时直接关闭页面，否则打开登录页
            if (savedInstanceState != null && savedInstanceState.getString(EXTRA_DATA_SAVE_INSTANCE) != null) {
                LOG.i("#XSchemeEmptyActivity#", "This Activity was launched from history (system opened)");
                finish();
            } else {
                LOG.i("#XSchemeEmptyActivity#", "This Activity was launched by user");
                CustomTabsUtils.openChromeCustomTab(this, XLoginUtils.getTwitterLoginUrl(this));
            }

        } catch (Exception e) {
            // If reading the bundle throws, the login page still opens, as on a fresh launch.
            LOG.i("#XSchemeEmptyActivity#", "This Activity was launched by user, Exception still open");
            CustomTabsUtils.openChromeCustomTab(this, XLoginUtils.getTwitterLoginUrl(this));
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XLoginUtils.log("onNewIntent 开始解析intent数据");
        hasNewIntentResult = XLoginUtils.parseOnNewIntent(this, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            XLoginUtils.log("onResume 第一次，不关闭页面");
            firstResume = false;
        } else {

            Handler mMainHandler = new Handler(Looper.getMainLooper());
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        XLoginUtils.log("onResume 第二次，关闭XScheme中间页");
                        finish();
                        // Coming back without a parsed redirect, for example after the user closes
                        // the tab, counts as a cancel; a true parse result suppresses it.
                        if (!hasNewIntentResult) {
                            XLoginUtils.xAuthCancel();
                        }
                    } catch (Throwable t) {
                    }
                }
            }, 200L);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            if (outState != null) {
                // Any non-null value works here, because onCreate checks only that the key is
                // present, not what it holds.
                outState.putString(EXTRA_DATA_SAVE_INSTANCE, "some_date");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
