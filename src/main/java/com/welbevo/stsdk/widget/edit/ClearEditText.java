/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. init sets the icon, styling and listeners. Focus and
 * text callbacks both go through setClearIconVisible, and the shared hasFocus field lets the text
 * callback act only while the field is focused. During construction applyFix also posts a check
 * that, on a set of device brands running API level 35 or later in apps targeting 35 or later,
 * switches non-password fields to a monospace, vertically centred font.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 带删除按钮的EditText.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private static final String TAG = "ClearEditText";

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * Kept from the constructor for resource lookups, since init runs inside the constructor.
     */
    private Context context;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(context, "btn_delete_n"));
        }
        // setCompoundDrawables draws each drawable at the bounds it already carries, so the icon
        // is given a fixed 24 dp square here.
        mClearDrawable.setBounds(0, 0, STTools.dip2px(context, 24), STTools.dip2px(context, 24));
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //输入框里面内容发生改变的监听
        addTextChangedListener(this);

        // setTextCursorDrawable exists only from API level 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setTextCursorDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "draw_cursor_shape")));
        }
        // Stops the input method from replacing the field with its full-screen extracted editor,
        // for example in landscape.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setMaxLines(1);
        setBackground(null);
        setHintTextColor(Color.parseColor("#9E9E9E"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTextColor(Color.parseColor("#333333"));
        applyFix(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any right drawable counts here, and while the field is focused with text that
            // drawable is the clear icon.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone runs from the text area's right edge to the right padding, which
                // covers the icon and its drawable padding. Example: width 300, right padding 10,
                // a 24 px icon and no drawable padding give a total right padding of 34, so 266 <
                // x < 290 clears the field.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon while focused. The event
                    // still goes on to super, so normal touch handling runs.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored for onTextChanged, which ignores changes made while unfocused, such as setText
        // called from code.
        this.hasFocus = hasFocus;
        LOG.i(TAG, "hasFocus " + hasFocus);
        if (hasFocus) {
            // Regaining focus while text is already present shows the icon at once.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Only the right slot changes, and the other three drawables are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        // With five cycles over 1000 ms, the view swings up to 10 px to either side of its rest
        // position, 200 ms per cycle.
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 小米系设备、Android 15 且 targetSdk >= 35 时，非密码输入框改用等宽字体并垂直居中
     */
    private void applyFix(EditText editText) {
        if (editText == null) return;
        try {
            android.content.Context context = editText.getContext();
            if (context == null)
                return;
            // getResourceName needs a real resource ID, so views built in code without an ID skip
            // the fix. An ID the resources don't know throws and ends in the outer catch.
            if (editText.getId() == View.NO_ID)
                return;
            String editResourceName = context.getResources().getResourceName(editText.getId());
            // A null brand becomes an empty string, which matches none of the brand substrings.
            String brand = android.os.Build.BRAND != null ? android.os.Build.BRAND.toLowerCase() : "";
            boolean isXiaomiFamily = brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("poco");
            Log.d(TAG, "Device brand: " + brand + ", isXiaomiFamily: " + isXiaomiFamily);
            // Three gates follow in order: brand, device API level, then app target SDK. The first
            // one that fails logs the reason with the resource name and returns.
            if (!isXiaomiFamily){
                Log.d(TAG, "Applied No Match Condition Brand editResourceName = " + editResourceName);
                return;
            }
            boolean isAndroid15 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
            Log.d(TAG, "Android SDK: " + android.os.Build.VERSION.SDK_INT + ", isAndroid15: " + isAndroid15);
            if (!isAndroid15) {
                Log.d(TAG, "Applied No Match Condition AndroidVersion editResourceName = " + editResourceName);
                return;
            }
            boolean isTarget35 = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
            Log.d(TAG, "targetSdkVersion: " + context.getApplicationInfo().targetSdkVersion + ", isTarget35: " + isTarget35);
            if (!isTarget35) {
                Log.d(TAG, "Applied No Match Condition TargetSDKVersion editResourceName = " + editResourceName);
                return;
                }

            // Posting defers the checks to a later message on the UI thread. Input type and
            // typeface values set after the constructor returns, but before the message runs, are
            // therefore taken into account.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int inputType = editText.getInputType();
                        // Masking splits the input type into its class and its variation. A
                        // password is either text class with one of three password variations, or
                        // number class with the number password variation.
                        int variation = inputType & android.text.InputType.TYPE_MASK_VARIATION;
                        int klass = inputType & android.text.InputType.TYPE_MASK_CLASS;
                        boolean isPassword = (klass == android.text.InputType.TYPE_CLASS_TEXT && (variation == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variation == android.text.InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                                || (klass == android.text.InputType.TYPE_CLASS_NUMBER && variation == android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        Log.d(TAG, "EditText inputType: " + editText.getInputType() + ", isPassword: " + isPassword);
                        if (isPassword) {
                            Log.d(TAG, "Applied No Match Condition isPassword editResourceName = " + editResourceName);
                            return;
                        }

                    android.graphics.Typeface tf = editText.getTypeface();
                    // Only a null typeface or the default sans-serif one is replaced; any other
                    // typeface is left alone.
                    boolean isProblematicTypeface = tf == null || tf.equals(Typeface.DEFAULT) || tf.equals(Typeface.SANS_SERIF);
                    Log.d(TAG, "EditText typeface: " + tf + ", isProblematicTypeface: " + isProblematicTypeface);
                    if (!isProblematicTypeface) {
                        Log.d(TAG, "Applied No Match Condition isProblematicTypeface editResourceName = " + editResourceName);
                        return;
                    }

                    editText.setTypeface(android.graphics.Typeface.MONOSPACE);
                    // setGravity replaces the whole gravity value, so any horizontal gravity set
                    // earlier is not kept.
                    editText.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    Log.d(TAG, "Applied MONOSPACE fix Success to EditText " + editResourceName);
                } catch (Throwable t) {
                    // Every throwable inside the runnable is caught and logged, so it never
                    // propagates out of the posted task on the UI thread.
                    Log.e(TAG, "Error in applyFix runnable", t);
                }
            }
        });
    } catch (Throwable t) {
            Log.e(TAG, "Error posting applyFix runnable", t);
        }
    }
}
