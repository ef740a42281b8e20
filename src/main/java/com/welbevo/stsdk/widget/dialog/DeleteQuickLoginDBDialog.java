/*
 * Confirms removal of a quick-login entry in a non-cancelable dialog. showDialog creates and shows
 * it only for an Activity that is neither finishing nor destroyed. Cancel just dismisses. Confirm
 * shows a success toast, dismisses and then calls the OnDeleteListener given at construction. The
 * dialog deletes nothing itself, and the toast appears before the listener runs, whatever the
 * listener then does.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class DeleteQuickLoginDBDialog extends Dialog {

    private Context mContext;

    /**
     * 确认删除后的监听器
     */
    private OnDeleteListener deleteListener;

    public DeleteQuickLoginDBDialog(Context context, OnDeleteListener listener) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        this.deleteListener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_delete"));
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
                dismiss();
            }
        });

        findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception stops the remaining steps and is printed. For example, if the toast
                // string lookup throws, the dialog stays open and the listener is not called.
                try {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "sdk_delete_success"));
                    dismiss();
                    // 一键登录相关
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提供调用的方法
     */
    public static void showDialog(Activity act, OnDeleteListener listener) {
        try {
            // Showing is skipped for an Activity that is finishing or destroyed, where adding a
            // window can fail. Any other exception from construction or show is printed.
            if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                new DeleteQuickLoginDBDialog(act, listener).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDeleteListener {
        /**
         * 若一键登录token发生删除，回调
         */
        void onDelete();
    }


}
