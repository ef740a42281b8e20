/*
 * Shows a message and a single button in a dialog that neither the back key nor an outside touch
 * can close. Callers must call setText, setBtnText and setOnConfirmListener before the first show,
 * because initView reads those fields once in onCreate. Setter calls after that do not update the
 * views. Pressing the button dismisses the dialog first and then calls the listener.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class InformationDialog extends Dialog {
    private Context mContext;
    private TextView tv;
    private Button btn;

    private String text;
    private String btnText;
    private OnConfirmListener onConfirmListener;

    public InformationDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_information"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        tv = findViewById(ResourceUtil.getId(mContext, "dialog_information_tv"));
        // Lets a long message scroll inside the TextView instead of being cut off.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn = findViewById(ResourceUtil.getId(mContext, "dialog_information_btn"));
        tv.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Any Throwable from the listener is caught and printed, so it cannot escape the
                // click handler.
                try {
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // A null or empty btnText keeps the label defined in the layout.
        if (null != btnText && !btnText.equals("")) {
            btn.setText(btnText);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBtnText(String text) {
        this.btnText = text;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
