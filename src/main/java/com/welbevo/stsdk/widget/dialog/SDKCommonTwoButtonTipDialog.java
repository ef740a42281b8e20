/*
 * Shows a non-cancelable tip dialog with a title, a description and two buttons, built and shown
 * in one step by the static showDialog. The constructor stores the texts, onCreate inflates the
 * layout and initView wires the buttons and fills the texts. The left button reports onCancel and
 * the right one onConfirm to the listener set before show, and each then dismisses the dialog.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class SDKCommonTwoButtonTipDialog extends BaseDialog {

    private Context mContext;
    private String dialogTitleStr, dialogCenterDescStr;

    public SDKCommonTwoButtonTipDialog(Context context, String dialogTitleStr, String dialogCenterDescStr) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        this.dialogTitleStr = dialogTitleStr;
        this.dialogCenterDescStr = dialogCenterDescStr;
        // Back presses don't close the dialog, so the user leaves it through one of the two
        // buttons and the listener hears which one.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_sdk_common_two_button_tip"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "dialog_sdk_left_action_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss runs. With no listener set, a tap only
                // closes the dialog.
                if (onClickListener != null)
                    onClickListener.onCancel();
                try {
                    // dismiss is wrapped so that a failure to remove the window is printed instead
                    // of escaping the click handler.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dialog_sdk_right_action_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onConfirm();
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView titleTV = findViewById(ResourceUtil.getId(mContext, "dialog_common_sdk_dialog_title_tv"));
        // A null or empty title leaves whatever text the layout already holds, and the same rule
        // applies to the description below.
        if(!TextUtils.isEmpty(dialogTitleStr)){
            titleTV.setText(dialogTitleStr);
        }
        TextView centerTV = findViewById(ResourceUtil.getId(mContext, "dialog_common_sdk_dialog_center_desc_tv"));
        if(!TextUtils.isEmpty(dialogCenterDescStr)){
            centerTV.setText(dialogCenterDescStr);
        }

    }

    public static void showDialog(Context context, String dialogTitleStr, String dialogCenterDescStr, BaseDialog.OnClickListener onClickListener) {
        try {
            // Any throwable from building or showing the dialog is printed and swallowed. The
            // caller then gets no exception and no dialog.
            SDKCommonTwoButtonTipDialog dialog = new SDKCommonTwoButtonTipDialog(context, dialogTitleStr, dialogCenterDescStr);
            dialog.setOnClickListener(onClickListener);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
