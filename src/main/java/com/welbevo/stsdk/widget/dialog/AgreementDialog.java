/*
 * Shows a non-cancelable agreement prompt whose text comes from a resource template with two
 * clickable phrases. initView fills the template with the agreement and policy phrases, finds each
 * phrase in the result and puts a ClickableSpan over it. Each span opens the matching URL from
 * SDKMatrix.configUrl in a Chrome custom tab. Cancel only dismisses. Confirm dismisses and then
 * calls the listener, so setListener must be called before the user can press confirm.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.utils.Utils;

public class AgreementDialog extends Dialog {

    private Context mContext;
    private Listener listener;
    private Button cancel;
    private Button confirm;
    private TextView agreement;

    private SpannableStringBuilder rPrivacySsb;

    public AgreementDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        // With this off, the back key cannot close the dialog; only the two buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_agreement"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_confirm"));
        agreement = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_tv"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.confirm();
            }
        });
        rPrivacySsb = new SpannableStringBuilder();
        String template = ResourceUtil.getString(mContext, "agreement_and_policy_description");
        String REPLACE_AGREEMENT = ResourceUtil.getString(mContext, "match_agreement");
        String REPLACE_POLICY = ResourceUtil.getString(mContext, "match_policy");
        final String str = String.format(template, REPLACE_AGREEMENT, REPLACE_POLICY);
        // Each span covers the first occurrence of its phrase in the formatted text. If the
        // template already contains a phrase before the placeholder, the link covers that earlier
        // copy. For example, a 4-character phrase that starts at index 10 gets a span from 10 to
        // 14.
        int agreementIndexStart = str.indexOf(REPLACE_AGREEMENT);
        int agreementIndexEnd = agreementIndexStart + REPLACE_AGREEMENT.length();
        int privacyIndexStart = str.indexOf(REPLACE_POLICY);
        int privacyIndexEnd = privacyIndexStart + REPLACE_POLICY.length();
        rPrivacySsb.append(str);
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // This shares the global debounce in Utils, so a tap within a second of any other
                // isFastClick call anywhere is ignored.
                if (Utils.isFastClick()) {
                    return;
                }
                String agreementUrl = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreementUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link color and underline. The next two lines replace
                // them with the theme color and no underline.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);    //去掉下划线属性
            }
        }, agreementIndexStart, agreementIndexEnd, 0);
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                String privacyUrl = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, privacyUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);    //去掉下划线属性
            }
        }, privacyIndexStart, privacyIndexEnd, 0);
        // Without LinkMovementMethod the spans would be styled but would not receive taps. The
        // fully transparent highlight removes the background shown while a link is pressed.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        agreement.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void confirm();
    }

}
