/*
 * Resolves resource ids by name and type at runtime instead of through generated constants.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK needs no R class. An id getter
 * returns 0 when the name is missing; getString then throws Resources.NotFoundException.
 */
public class ResourceUtil {

    /**
     * Each typed getter only fixes the type argument passed to getIdentifier.
     */
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    /**
     * Looks the name up under the given type in the context's package. For example,
     * getLayoutId(ctx, "activity_html_view") asks for layout "activity_html_view".
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
