/*
 * Shows a non-cancelable confirm or cancel prompt for switching accounts. Each button first
 * dismisses the dialog and then notifies the onClickListener inherited from BaseDialog, if one is
 * set. Whatever happens next is up to that listener.
 */
package com.welbevo.stsdk.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.dialog.BaseDialog;

public class SwitchAccountDialog extends BaseDialog {

    private Context mContext;

    public SwitchAccountDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // Both flags are off, so the dialog stays open until one of its two buttons is pressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        // The view ids start with dialog_delete_ but are used here as cancel and confirm.
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_switch_account"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so the callback can
                        // open another dialog straight away.
                        dismissDialog();
                        if (onClickListener != null) {
                            onClickListener.onCancel();
                        }
                    }
                });

        findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm follows the same order: dismiss first, then onConfirm.
                        dismissDialog();
                        if (onClickListener != null) {
                            onClickListener.onConfirm();
                        }
                    }
                });
    }

    /**
     * Any exception from dismiss is printed and ignored, so the callback still runs.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
