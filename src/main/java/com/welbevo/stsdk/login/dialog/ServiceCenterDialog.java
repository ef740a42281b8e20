/*
 * Shows a non-cancelable contact dialog listing the support channels that FunctionUtils reports as
 * enabled. Each enabled channel adds a ServiceListItemView to one horizontal row, and the email
 * channel also reveals an address line with a copy action. Only the close button dismisses it;
 * showServiceDialog is the static entry point.
 */
package com.welbevo.stsdk.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.login.view.ServiceListItemView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.utils.FunctionUtils;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

public class ServiceCenterDialog extends Dialog {

    private Context mContext;

    public ServiceCenterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // Not cancelable, so BACK and outside touches leave it open; the close button is the only
        // way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_service_center"));
        initView();
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "service_float_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });

        LinearLayout wayLayout = findViewById(ResourceUtil.getId(mContext, "service_way_linear"));
        LinearLayout emailLayout = findViewById(ResourceUtil.getId(mContext, "service_email_layout"));
        TextView emailText = findViewById(ResourceUtil.getId(mContext, "service_email_tv"));
        TextView copyText = findViewById(ResourceUtil.getId(mContext, "service_email_copy_tv"));

        // One LayoutParams object is shared by every item, with 3.5dp on each side, which puts 7dp
        // between neighbouring icons.
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParam.leftMargin = DisplayUtils.dp2px(mContext, 3.5f);
        linearParam.rightMargin = DisplayUtils.dp2px(mContext, 3.5f);

        // Items are added in a fixed order: Facebook, X, YouTube, online service, email. A channel
        // whose flag is off is left out and the row closes up.
        if (FunctionUtils.isServiceFacebookOpen()) {
            wayLayout.addView(new ServiceListItemView(mContext, ServiceListItemView.TYPE_FACEBOOK), linearParam);
        }

        if (FunctionUtils.isServiceXOpen()) {
            wayLayout.addView(new ServiceListItemView(mContext, ServiceListItemView.TYPE_X), linearParam);
        }

        if (FunctionUtils.isServiceYouTubeOpen()) {
            wayLayout.addView(new ServiceListItemView(mContext, ServiceListItemView.TYPE_YOUTUBE), linearParam);
        }

        if (FunctionUtils.isServiceServiceOnlineOpen()) {
            wayLayout.addView(new ServiceListItemView(mContext, ServiceListItemView.TYPE_SERVICE_ONLINE), linearParam);
        }

        // The email block is shown only here. When email is off, the visibility in the layout
        // decides whether the block shows.
        if (FunctionUtils.isServiceServiceEmailOpen()) {
            wayLayout.addView(new ServiceListItemView(mContext, ServiceListItemView.TYPE_SERVICE_EMAIL), linearParam);
            emailLayout.setVisibility(View.VISIBLE);
            // The address is read from SDKMatrix.configUrl each time the dialog is created.
            emailText.setText(SDKMatrix.configUrl.getEmail());
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionUtils.copyServiceEmail(mContext);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Any Throwable from building or showing the dialog is printed and dropped, so callers never
     * see a failure.
     */
    public static void showServiceDialog(Context context) {
        try {
            new ServiceCenterDialog(context).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures while dismissing are also printed and ignored.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
