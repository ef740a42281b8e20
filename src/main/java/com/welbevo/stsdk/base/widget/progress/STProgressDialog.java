/*
 * A small centred progress dialog with an optional message under its spinner. The static show
 * factories build, configure and display it in one call, and the plain variant then sets the
 * window to 120 by 110 dp after show(). Message calls made before onCreate only store the text in
 * mMessage. onCreate inflates the layout from resources looked up by name, then replays the stored
 * text and any positive mTimer into the views. Subclasses supply the timer display by overriding
 * setTimerText.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STProgressDialog extends Dialog {
    protected TextView mTimerTv;
    protected ProgressBar mProgress;
    protected TextView mMessageView;
    /**
     * Holds text given before the views exist; onCreate passes it to setMessage.
     */
    private CharSequence mMessage;

    /**
     * Read once in onCreate, where a value above zero is handed to setTimerText.
     */
    protected int mTimer;
    protected int mCount;

    /**
     * The dialog theme is resolved at runtime by its resource name rather than through a compiled
     * id.
     */
    public STProgressDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "Theme_Dialog_Progress"));
    }

    private STProgressDialog(Context context, int theme) {
        super(context, ResourceUtil.getStyleId(context, "Theme_Dialog_Progress"));
    }

    public static STProgressDialog show(Context context, boolean isCancel) {
        return show(context, isCancel, null, null);
    }

    public static STProgressDialog show(Context context, boolean isCancel, String message) {
        return show(context, isCancel, message, null);
    }

    /**
     * Only this factory resizes the window, and it does so after show(), once onCreate has built
     * the content; the timer factory below keeps the theme's size.
     */
    public static STProgressDialog show(Context context, boolean isCancel, CharSequence message,
                                        DialogInterface.OnCancelListener cancelListener) {
        STProgressDialog dialog = new STProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancel);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = STTools.dip2px(context, 120f);
        lp.height = STTools.dip2px(context, 110f);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Builds the timer subclass, so the listener and timeout are set before show() triggers
     * onCreate.
     */
    public static STProgressDialog show(Context context, boolean isCancel, int timeout,
                                        STProgressDialogWithTimer.OnTimerListener timerListener,
                                        CharSequence message,
                                        DialogInterface.OnCancelListener cancelListener) {
        STProgressDialogWithTimer dialog = new STProgressDialogWithTimer(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancel);
        dialog.setOnTimerListener(timerListener);
        dialog.setTimer(timeout);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // requestFeature throws once content has been added, so the window calls are guarded and a
        // failure is only printed.
        try {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawableResource(
                ResourceUtil.getDrawableId(context, "bg_dialog_window"));
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "dialog_view_progress"),
                null,
                false);
        mProgress = view.findViewById(ResourceUtil.getId(context, "progress"));
        mMessageView =
                view.findViewById(ResourceUtil.getId(context, "p_message"));
        mTimerTv = view.findViewById(ResourceUtil.getId(context, "p_timer"));
        getWindow().setContentView(view);
        // Replays a message stored by setMessage or resetMessage before the views were inflated.
        if (null != mMessage) {
            setMessage(mMessage);
        }
        if (mTimer > 0) {
            setTimerText(mTimer);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * mProgress doubles as the sign that onCreate has inflated the views; before that the text is
     * only kept for later.
     */
    public void setMessage(CharSequence message) {
        if (mProgress != null) {
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * Like setMessage, but also hides the spinner so only text remains. Before onCreate it only
     * stores the text, and onCreate replays it through setMessage, so the spinner then stays
     * visible.
     */
    public void resetMessage(CharSequence message) {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * Swaps the spinner for a drawable shown above the text, 12 px apart. Before onCreate nothing
     * is stored, so the call has no effect.
     */
    public void setMessageDrawable(Drawable drawable) {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            mMessageView.setCompoundDrawablePadding(12);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Empty hook that onCreate calls when mTimer is positive; subclasses override it to render
     * that value.
     */
    protected void setTimerText(int timer) {

    }
}
