/*
 * Shows a short, centred, text-only toast whose layout is looked up by resource name. One Toast is
 * kept in a static field, so each new message cancels the one still on screen before replacing it.
 * Null or empty text is ignored, and any exception is only printed.
 */
package com.welbevo.stsdk.base.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STToast {
    /**
     * Last toast shown, shared by all callers; cancelled and replaced on every non-empty call.
     */
    private static Toast toast;

    public static void show(Context context, String text) {
        showWholeCornerTextToast(context,text);
    }

    public static void showWholeCornerTextToast(Context context, String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context)
                    .inflate(ResourceUtil.getLayoutId(context, "image_toast_layout"), null);
            ImageView toastImg =
                    view.findViewById(ResourceUtil.getId(context, "toast_img"));
            // The shared layout also holds an image, hidden here so that only the text shows.
            toastImg.setVisibility(View.GONE);
            TextView toastMsg =
                    view.findViewById(ResourceUtil.getId(context, "toast_msg"));
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) toastMsg.getLayoutParams();
            toastMsg.setLayoutParams(params);
            toastMsg.setText(text);
            toastMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            // Lines are 1.3 times their normal height, with no extra spacing added.
            toastMsg.setLineSpacing(0.0F, 1.3F);
            // Guarded separately so that a failure to centre still lets the toast be shown.
            try {
                toast.setGravity(Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
