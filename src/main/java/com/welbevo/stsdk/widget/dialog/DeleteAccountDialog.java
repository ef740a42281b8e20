/*
 * Asks the user to confirm account deletion in a non-cancelable dialog built on BaseDialog. The
 * constructor flag picks the message: delete_account_tip_3 when true, otherwise
 * delete_account_tip_1. Each button calls the onClickListener inherited from BaseDialog, when one
 * is set, and then dismisses, so the callback runs while the dialog is still showing.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class DeleteAccountDialog extends BaseDialog {

    private Context mContext;

    private Button cancel;
    private Button confirm;

    private boolean isBindEmailTips = false;

    public DeleteAccountDialog(Context context, boolean isBindEmailTips) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        this.isBindEmailTips = isBindEmailTips;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_delete_account"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        // A failure to find or fill the tip view is only printed, so the buttons still get wired
        // even if the layout lacks that text.
        try {
            TextView tvDeleteAccountTip = findViewById(ResourceUtil.getId(mContext, "delete_account_tips_tv"));
            tvDeleteAccountTip.setText(isBindEmailTips ? ResourceUtil.getString(mContext, "delete_account_tip_3") : ResourceUtil.getString(mContext, "delete_account_tip_1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set on BaseDialog, both buttons simply close the dialog.
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onConfirm();
                }
                dismiss();
            }
        });
    }

}
