// Stand-in for the app launchers of the maker's Android utility library (com.utils.android.library.utils.PluginUtil), which no registry serves.
package com.utils.android.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens QQ chats and groups through QQ's own URI schemes.
 */
public class PluginUtil {

    /**
     * Opens a QQ chat with the given number; type is QQ's chat type (e.g. "wpa" or "crm").
     *
     * @return false when no app takes the intent
     */
    public static boolean launchQQAdvice(Context context, String qq, String type) {
        String url = "mqqwpa://im/chat?chat_type=" + Uri.encode(type) + "&uin=" + Uri.encode(qq) + "&version=1";
        return startView(context, url);
    }

    /**
     * Opens the card of the QQ group with the given number and join key.
     *
     * @return false when no app takes the intent
     */
    public static boolean launchQQGroupAdvice(Context context, String qq, String key) {
        String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + Uri.encode(qq)
                + "&key=" + Uri.encode(key) + "&card_type=group&source=qrcode";
        return startView(context, url);
    }

    private static boolean startView(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
