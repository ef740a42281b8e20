/*
 * A WebView clipped to a rounded rectangle the size of the view, with a 10dp corner radius
 * converted to pixels once at construction.
 */
package com.welbevo.stsdk.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

import com.welbevo.stsdk.base.util.STTools;

/**
 * WebView whose content is clipped to rounded corners, for the web dialogs.
 */
public class RoundWebView extends WebView {

    private static final float CORNER_RADIUS_DP = 10f;

    public RoundWebView(Context context) {
        super(context);
        initRound();
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRound();
    }

    private void initRound() {
        final int radius = STTools.dip2px(getContext(), CORNER_RADIUS_DP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The sizes are read on each outline request, so the rounding follows later
                // resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipToOutline the outline only shapes shadows, and the content keeps square
        // corners.
        setClipToOutline(true);
    }
}
