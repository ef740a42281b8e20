/*
 * Shows a two-button tip dialog in full-screen mode that reports which button was tapped to the
 * listener held by the base dialog and then closes itself. The layout and button ids are looked up
 * by name at runtime, so onCreate must set the content view before initView binds the buttons.
 */
package com.welbevo.stsdk.emailverify.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.dialog.BaseDialog;

public class ModifyPasswordTipDialog extends BaseDialog {
    private static final String TAG = "ModifyPasswordTipDialog";
    private Button cancel;
    private Button confirm;
    private Context mContext;
    
    public ModifyPasswordTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // 禁止点击背景或返回键取消dialog
        setCancelable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen helper runs before the content view is set, and onWindowFocusChanged
        // calls its matching helper again on each focus change.
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_modify_password_tip"));
        initView();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
    
    private void initView() {
        // If the layout lacks either id, findViewById returns null and the setOnClickListener call
        // below throws.
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickListener comes from BaseDialog and may be unset. The dialog dismisses
                // either way, so a button tap always closes it.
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
