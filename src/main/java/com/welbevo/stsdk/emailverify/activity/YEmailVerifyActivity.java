/*
 * Hosts the email verification page. start packs a page type and an optional email into a bundle
 * and launches this activity for a result through a BaseView. onCreate hands those extras to a
 * YEmailVerifyView, which becomes the content. Each TYPE_ constant is declared beside a
 * REQUEST_CODE_ constant, 1 beside 801 up to 7 beside 807, for use as the request code.
 */
package com.welbevo.stsdk.emailverify.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.emailverify.view.YEmailVerifyView;

public class YEmailVerifyActivity extends BaseActivity {
    public static final String EXTRA_BUNDLE_PAGE_TYPE = "EXTRA_BUNDLE_PAGE_TYPE";
    public static final String EXTRA_BUNDLE_EMAIL_CONTENT = "EXTRA_BUNDLE_EMAIL_CONTENT";

    // 找回密码
    public static final int TYPE_FIND_PSD = 1;
    public static final int REQUEST_CODE_FIND_PSD = 801;
    // 修改密码
    public static final int TYPE_MODIFY_PSD = 2;
    public static final int REQUEST_CODE_MODIFY_PSD = 802;
    // 绑定邮箱
    public static final int TYPE_BIND_EMAIL_F_MDY = 3;
    public static final int REQUEST_CODE_BIND_EMAIL_F_MDY = 803;
    // 绑定邮箱
    public static final int TYPE_BIND_EMAIL_F_OTH = 4;
    public static final int REQUEST_CODE_BIND_EMAIL_F_OTH = 804;
    // 更换密保邮箱的第一步
    public static final int TYPE_CHANGE_EMAIL_STEP1 = 5;
    public static final int REQUEST_CODE_EMAIL_STEP1 = 805;
    // 更换密保邮箱的第二步
    public static final int TYPE_CHANGE_EMAIL_STEP2 = 6;
    public static final int REQUEST_CODE_EMAIL_STEP2 = 806;
    // 删除账户
    public static final int TYPE_DELETE_ACCOUNT = 7;
    public static final int REQUEST_CODE_DELETE_ACCOUNT = 807;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YFindOrModifyPsdActivity", "onCreate");
        // An empty bundle is used when the intent has no extras, so the view always receives a
        // non-null bundle.
        Bundle bundleData = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundleData = getIntent().getExtras();
        }
        contentView = new YEmailVerifyView(that, bundleData);
        setContentView(contentView);
        // The view is given its activity only after it has been set as content.
        contentView.setBaseActivity(this);
        setAnim();
    }

    /**
     * The page type and request code are passed on unchanged; nothing checks that they belong
     * together.
     */
    public static void start(BaseView baseView, int pageType, String emailContent, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BUNDLE_PAGE_TYPE, pageType);
        // Null or empty email is left out, so a missing EXTRA_BUNDLE_EMAIL_CONTENT key means no
        // email was given.
        if (!TextUtils.isEmpty(emailContent)) {
            bundle.putString(EXTRA_BUNDLE_EMAIL_CONTENT, emailContent);
        }
        baseView.startActivityForResult(bundle, YEmailVerifyActivity.class, requestCode);
    }
}
