/*
 * Dialog base that stores one confirm/cancel listener for subclasses to call.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a confirm/cancel listener. Subclasses call onClickListener from their buttons.
 */
public class BaseDialog extends Dialog {

    /**
     * Null until set, so subclasses must check it before calling.
     */
    protected OnClickListener onClickListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call replaces the previous listener rather than adding to it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
