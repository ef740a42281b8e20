/*
 * Shows a centred, dimmed loading dialog whose image spins while it is visible. The constructor
 * applies the style and layout found by resource name, then starts the spin and sets the window to
 * centre gravity with a 0.6 dim. Each show() call starts the spin again. Focus changes pass
 * through full-screen handling before the normal dialog behaviour.
 */
package com.welbevo.stsdk.http.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

/**
 * 标准样式菊花
 */
public class ProgressDialog extends Dialog {
    /**
     * Used to look up the image and animation ids by name; it must be set before startAnimation()
     * runs.
     */
    private Context context;
    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "loading_dialog_style"));
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_loading"));
        // Assigned before startAnimation() because that method reads this.context for its resource
        // lookups.
        this.context = context;
        startAnimation();
        // Gravity is written straight into the window's attribute object; the setAttributes call
        // below is what applies both it and the dim.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f; //阴影透明度
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // The spin is started again after super.show(), so a dialog that was dismissed and shown
        // again is animating once more.
        super.show();
        startAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full-screen handling runs before the superclass sees the focus change.
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void startAnimation(){
        // Looks up the image by resource name each time; the spin restarts from the beginning on
        // every call.
        ImageView image = findViewById(ResourceUtil.getId(this.context,"custom_iv_loading"));
        Animation
                animationRotate = AnimationUtils.loadAnimation(getContext(),
                ResourceUtil.getAnimId(this.context,"rotate"));
        image.startAnimation(animationRotate);
    }
}
