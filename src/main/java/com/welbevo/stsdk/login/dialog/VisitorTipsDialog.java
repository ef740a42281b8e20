/*
 * Shows a two-button notice for visitor accounts, with caller-supplied labels, and reports which
 * button was pressed. A null or empty label hides its button. Pressing either button dismisses the
 * dialog and then calls onLeft or onRight on the listener. showDialog builds and shows it in one
 * call.
 */
package com.welbevo.stsdk.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class VisitorTipsDialog extends Dialog {

    private Context mContext;
    private String leftText;
    private String rightText;
    private OnActionListener onActionListener;

    public VisitorTipsDialog(Context context, String leftText, String rightText,
                             OnActionListener listener) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        this.leftText = leftText;
        this.rightText = rightText;
        this.onActionListener = listener;
        setCancelable(false);
        // The dialog cannot be cancelled by BACK or outside touches; it closes only through its
        // buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_visitor_tips"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        TextView leftTV = findViewById(ResourceUtil.getId(mContext, "dialog_left_tv"));
        TextView rightTV = findViewById(ResourceUtil.getId(mContext, "dialog_right_tv"));

        // TextUtils.isEmpty treats null and "" alike. Either one hides the left button with GONE,
        // so the row collapses to the other button.
        if (!TextUtils.isEmpty(leftText)) {
            leftTV.setText(leftText);
            leftTV.setVisibility(View.VISIBLE);
        } else {
            leftTV.setText("");
            leftTV.setVisibility(View.GONE);
        }

        // The right button follows the same rule, so passing only rightText gives a single-button
        // dialog.
        if (!TextUtils.isEmpty(rightText)) {
            rightTV.setText(rightText);
            rightTV.setVisibility(View.VISIBLE);
        } else {
            rightTV.setText("");
            rightTV.setVisibility(View.GONE);
        }

        // The listener is attached even to a hidden button, but a GONE view gets no clicks.
        leftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so onLeft can show a new
                // dialog without stacking it on this one.
                dismissDialog();
                if (onActionListener != null) {
                    onActionListener.onLeft();
                }
            }
        });

        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (onActionListener != null) {
                    onActionListener.onRight();
                }
            }
        });
    }

    /**
     * Any Throwable from building or showing the dialog is printed and dropped, and nothing is
     * returned to report it.
     */
    public static void showDialog(Context context, String left, String right, OnActionListener listener) {
        try {
            new VisitorTipsDialog(context, left, right, listener).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        try {
            dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons, called after the dialog has been dismissed; a null listener
     * just means the buttons only close the dialog.
     */
    public interface OnActionListener {
        void onLeft();

        void onRight();
    }
}
