/*
 * Reads and clears the system clipboard without throwing. pasteClipboardText returns the first
 * item's text of the primary clip. clearClipboard empties the clipboard with several calls in
 * turn, so it also works on older platform versions, and reports whether those calls completed.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 工具类
 */
public class YFYPluginCommonUtils {

    /**
     * Returns an empty string when there is no clip, no item, no text or any exception.
     */
    public static String pasteClipboardText(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 如果没有内容，返回空字符串
            if (clipboardManager.hasPrimaryClip() == false) {
                return "";
            }

            ClipData myClip = clipboardManager.getPrimaryClip();

            //android 13 之后，防止弹出粘贴板内容
            try {
                // On versions above API 33, the clip's description extras are marked sensitive; a
                // failure here is printed, and the read goes on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    PersistableBundle persistableBundle = new PersistableBundle();
                    persistableBundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
                    Objects.requireNonNull(myClip).getDescription().setExtras(persistableBundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 判断内容是否有效
            if (Objects.requireNonNull(myClip).getItemCount() <= 0) {
                return "";
            }

            ClipData.Item item = myClip.getItemAt(0);
            // String.valueOf turns missing text into the literal null, which the check below maps
            // to an empty string.
            String content = String.valueOf(item.getText());

            if (TextUtils.isEmpty(content) || TextUtils.equals("null", content)) {
                return "";
            }

            return content;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 兼容性清空剪切板
     */
    public static boolean clearClipboard(Context context) {
        // Returns false when the clipboard service is missing or a call throws, and true
        // otherwise.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return false;
            }
            try {
                // clearPrimaryClip exists only from API 28, so older versions rely on the steps
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboardManager.clearPrimaryClip();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A clip that is still present is set again, and then its text is set to null.
            ClipData clipDataInfo = clipboardManager.getPrimaryClip();
            if (clipDataInfo != null) {
                clipboardManager.setPrimaryClip(clipDataInfo);
                clipboardManager.setText(null);
            }
            // Ending with an empty plain-text clip leaves the clipboard holding empty text,
            // whether or not the earlier steps cleared it.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }
}
