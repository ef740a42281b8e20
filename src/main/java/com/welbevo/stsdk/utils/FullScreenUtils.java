/*
 * Puts activities and dialogs into immersive full screen. The OnCreate methods drop the title, set
 * the fullscreen window flag, apply system-UI visibility flags, extend layout into display cutouts
 * and schedule a relayout. The focus-changed methods reapply a sticky variant of the flags each
 * time the window regains focus. Callers pair one method from onCreate with one from
 * onWindowFocusChanged; nothing is stored between calls.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/*
 * 全屏方式：使用 setSystemUiVisibility 去设置，
 * 每次窗口获取焦点时都需要重新设置。
 */
public class FullScreenUtils {
    /**
     * 在 activity  onCreate 中进行调用此代码去隐藏状态栏。
     *
     * @param activity
     */
    public static void fullScreenActivityOnCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        // requestWindowFeature has to run before content is added to the window; called after that
        // it throws, and the outer catch then silently skips every later step of this method.
        try {
            // 去掉 title
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 去掉通知栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final View decorView = activity.getWindow().getDecorView();

            // Plain IMMERSIVE here; the focus handler later replaces the whole value with a set
            // that uses IMMERSIVE_STICKY instead.
            int uiOption =  View.SYSTEM_UI_FLAG_IMMERSIVE;// 华为部分机器支持 全面屏下拉通知会悬浮，沉浸式

            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;//状态栏显示消隐,全屏:false 显示

            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//导航栏显示消隐,全屏:false 显示

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//布局位置,全屏:true(始终假设系统栏是隐藏的 的布局)
            decorView.setSystemUiVisibility(uiOption);

            // 刘海屏全屏适配
            try {
                // A separate try block, so a cutout failure on some devices does not skip the
                // delayed relayout below.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

                // API 30 and up use ALWAYS, API 28 and 29 use SHORT_EDGES, and older versions
                // leave the mode untouched but still write the attributes back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }

                activity.getWindow().setAttributes(attributes);
            } catch (Throwable throwable) {
            }

            // A second layout pass 300 ms later re-measures the content with the new flags in
            // place; any error in it is swallowed.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        decorView.requestLayout();
                    } catch (Throwable throwable) {
                        // 兼容设备问题
                    }
                }
            }, 300);

        } catch (Throwable throwable) {
        }
    }

    /**
     * 在activity  onWindowFocusChanged 调用
     *
     * @param activity
     * @param hasFocus
     */
    public static void fullScreenActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activity == null) {
            return;
        }
        //hasFocus 判断当前界面是否有焦点
        if (hasFocus) {
            // Losing focus does nothing; the flags are set only when focus comes back.
            try {

                // The whole value replaces the decor view's previous visibility flags, so any flag
                // set elsewhere on it is dropped here.
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//布局延伸到状态栏区域
                uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;//布局延伸到导航栏区域
                uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;//状态栏显示消隐,全屏:false 显示
                uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//导航栏显示消隐,全屏:false 显示
                uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//布局位置,全屏:true(始终假设系统栏是隐藏的 的布局)
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //粘性浸入模式：用户滑动显示系统栏后，短暂延迟后自动再次隐藏系统栏。
                // 每次窗口获取焦点都需要重新设置
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 在dialog  onCreate 中进行调用此代码去隐藏状态栏。
     *
     * @param dialog
     */
    public static void fullScreenDialogOnCreate(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // 去掉 title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 去掉通知栏
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final View decorView = dialog.getWindow().getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE;// 华为部分机器支持 全面屏下拉通知会悬浮，沉浸式

            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;//状态栏显示消隐,全屏:false 显示

            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//导航栏显示消隐,全屏:false 显示

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//布局位置,全屏:true(始终假设系统栏是隐藏的 的布局)

            decorView.setSystemUiVisibility(uiOption);

            // 刘海屏全屏适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Unlike the activity version, API 30 and up also get SHORT_EDGES, and no inner
                // try guards this step, so a failure here skips the delayed relayout.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(attributes);
            }

            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        decorView.requestLayout();
                    } catch (Throwable throwable) {
                        // 兼容设备问题
                    }
                }
            }, 300);

        } catch (Throwable throwable) {
        }
    }

    /**
     * 在Dialog  onWindowFocusChanged 调用
     *
     * @param dialog
     * @param hasFocus
     */
    public static void fullScreenDialogWindowFocusChanged(Dialog dialog, boolean hasFocus) {
        if (dialog == null) {
            return;
        }
        //hasFocus 判断当前界面是否有焦点
        if (hasFocus) {
            try {
                // Same flag set as the activity focus handler, applied to the dialog's own decor
                // view.
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//布局延伸到状态栏区域
                uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;//布局延伸到导航栏区域
                uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;//状态栏显示消隐,全屏:false 显示
                uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//导航栏显示消隐,全屏:false 显示
                uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//布局位置,全屏:true(始终假设系统栏是隐藏的 的布局)
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //粘性浸入模式：用户滑动显示系统栏后，短暂延迟后自动再次隐藏系统栏。
                // 每次窗口获取焦点都需要重新设置
                dialog.getWindow().getDecorView().setSystemUiVisibility(uiOption);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }
}
