/*
 * A TextView styled in code at construction: red oval background and white 8sp text, centred on
 * one line with no extra font padding.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 悬浮球未读消息红点：红色圆底、白色居中文字，文字为未读数。 Inflated from the float layout.
 */
public class YFYPluginMessageRedView extends TextView {

    public YFYPluginMessageRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        // Given in sp, so the digits scale with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        setGravity(Gravity.CENTER);
        // Dropping the font padding keeps small digits vertically centred inside the circle.
        setIncludeFontPadding(false);
        setSingleLine(true);
    }
}
