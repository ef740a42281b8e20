/*
 * Keeps an activity's or dialog's root content view sized to the visible part of its window, which
 * shrinks while the soft keyboard is open. A constructor hooks a global-layout listener onto the
 * first child of the android.R.id.content frame. On each layout pass the listener measures the
 * visible display frame, and when that height has changed it rewrites the child's layout height
 * and requests a new layout. The listener holds the instance, so the static entry points keep no
 * reference.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    private View mChildOfContent;
    /**
     * Visible height at the last resize; it starts at 0, so the first pass with a non-zero visible
     * height always applies a height.
     */
    private int usableHeightPrevious;
    /**
     * Stays null when the child has no layout params; each change then only triggers
     * requestLayout.
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    public static void assistDialog(Dialog dialog) {
        new AndroidBug5497Workaround(dialog);
    }

    /**
     * Expects the content view to be set already; with no child in the content frame nothing is
     * registered. Exceptions are printed and swallowed, and because the listener is added before
     * the layout-params cast, a failed cast leaves the listener registered with null params.
     */
    private AndroidBug5497Workaround(Activity activity) {
        if (activity != null) {
            try {
                FrameLayout content = activity.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);
                if (mChildOfContent != null) {
                    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    possiblyResizeChildOfContent();
                                }
                            });
                    if (mChildOfContent.getLayoutParams() != null) {
                        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as the activity constructor, read from the dialog's own content frame.
     */
    private AndroidBug5497Workaround(Dialog dialog) {
        if (dialog != null) {
            try {
                FrameLayout content = dialog.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);
                if (mChildOfContent != null) {
                    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    possiblyResizeChildOfContent();
                                }
                            });
                    if (mChildOfContent.getLayoutParams() != null) {
                        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void possiblyResizeChildOfContent() {
        try {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int rootViewHeight = mChildOfContent.getRootView().getHeight();
                int heightDifference = rootViewHeight - usableHeightNow;
                if (frameLayoutParams != null) {
                    // A gap of more than a quarter of the root height is taken as the keyboard
                    // being open. Example: root 2000, visible 1200, gap 800 > 500, so the height
                    // is 1200; visible 1900, gap 100, so the height goes back to the full 2000.
                    if (heightDifference > (rootViewHeight / 4)) {
                        frameLayoutParams.height = rootViewHeight - heightDifference;
                    } else {
                        frameLayoutParams.height = rootViewHeight;
                    }
                }
                if (mChildOfContent != null) {
                    mChildOfContent.requestLayout();
                }
                usableHeightPrevious = usableHeightNow;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        if (mChildOfContent != null) {
            mChildOfContent.getWindowVisibleDisplayFrame(r);
        }
        // Returns 0 when there is no child, because the rect stays empty.
        return (r.bottom - r.top);
    }
}
