/*
 * Shows a fixed confirm/cancel tip dialog whose text comes from its layout. showDialog builds it,
 * attaches the listener and shows it, and each of its two buttons reports to that listener and
 * then dismisses the dialog.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class UnBindThirdTipDialog extends BaseDialog {

    private Context mContext;

    public UnBindThirdTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        // Not cancelable, so back presses don't close it and the two buttons are the way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_un_bind_third_tip"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button maps to onCancel and the confirm button maps to onConfirm. The
                // callback runs before dismiss, and with no listener a tap only closes the dialog.
                if (onClickListener != null)
                    onClickListener.onCancel();
                try {
                    // dismiss is guarded so that a window that can no longer be removed only
                    // prints a stack trace.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm")).setOnClickListener(new View.OnClickListener() {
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
    }

    public static void showDialog(Context context, BaseDialog.OnClickListener onClickListener) {
        try {
            // Failures in construction or show are printed and swallowed, so callers see neither
            // an exception nor a dialog.
            UnBindThirdTipDialog dialog = new UnBindThirdTipDialog(context);
            dialog.setOnClickListener(onClickListener);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
