/*
 * Abstract LinearLayout whose three constructors all call the subclass's init with an inflater for
 * the view's context.
 */
package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Layout base of the SDK views. Every constructor calls init, so a subclass's own constructor
 * body runs after its layout is inflated.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
        // init runs inside the superclass constructor, before the subclass's field initializers. A
        // field that init sets and that also has an initializer is overwritten by that initializer
        // afterwards.
        init(LayoutInflater.from(context));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(LayoutInflater.from(context));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(LayoutInflater.from(context));
    }

    /**
     * Inflates the view's layout, with this view as root.
     */
    public abstract void init(LayoutInflater inflater);

    /**
     * Called by the host activity when back is pressed, before it closes. Does nothing here.
     */
    public void onBack() {
    }
}
