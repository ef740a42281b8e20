/*
 * Resolves layout, id and drawable resources by name within the running app's own package, and
 * converts dp to pixels.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.Context;

/**
 * 按名称查找插件资源。Each lookup returns 0 when the name is not found, as getIdentifier does.
 */
public class YFYPluginResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px; the cast then truncates toward
        // zero.
        return (int) (dpValue * scale + 0.5f);
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Each call does a lookup by name, which is slower than reading a generated R field.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
