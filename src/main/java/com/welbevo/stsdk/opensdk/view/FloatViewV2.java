/*
 * Puts a draggable floating icon into the activity's own window through its WindowManager. The
 * icon size comes from dp string resources. The start position comes from a saved x/y pair or,
 * when that pair holds the sentinel, from resource ratios and flags. The touch listener moves the
 * window while the finger drags and snaps it to the left or right edge on release. It treats a
 * near-still press as a tap that opens the account center and saves the position. A Runnable
 * posted five seconds after showing or after each release swaps in a narrower edge icon at the
 * nearest side, and removeFloatView detaches the window and drops the references.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;

/**
 * 悬浮框显示
 *
 */
public class FloatViewV2 {

    /**
     * Fallback sizes in dp, converted to pixels in the constructor when the resource strings
     * cannot be read or parsed.
     */
    private static final int DEFAULT_HEIGHT = 46;
    private static final int DEFAULT_WIDTH = 46;
    private static final int DEFAULT_FLOAT_LEFT_RIGHT_WIDTH = 23;
    /**
     * Pixel values after construction. floatLeftRightWidth is the narrower width used for the edge
     * icons set by runnableTask.
     */
    private int floateHeight = DEFAULT_HEIGHT;
    private int floateWidth = DEFAULT_WIDTH;
    private int floatLeftRightWidth = DEFAULT_FLOAT_LEFT_RIGHT_WIDTH;

    private WindowManager mManager;
    private LayoutParams mParams;
    private ImageView floatImage;
    private View floatView;

    /**
     * Screen size in pixels, captured once in createFloatView and used as the reference for every
     * edge snap.
     */
    private int screen_widht;
    private int screen_height;
    /**
     * Raw finger position and window position captured at ACTION_DOWN. ACTION_MOVE adds the
     * finger's displacement to the saved window position.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private int xInParam;
    private int yInParam;

    private Activity mContext;
    private LinearLayout rootView;
    private Handler mHandler;
    private FloatConfig mFloatConfig;


    /**
     * If any of the three resource reads or parses throws, the catch resets all three sizes to the
     * defaults, even ones already converted. initFloatWindow must run before createFloatView
     * because the latter writes into mParams and posts to mHandler.
     */
    public FloatViewV2(Activity context){
        this.mContext = context;
        try{
            String s_float_icon_width = ResourceUtil.getString(mContext, "st_float_icon_width");
            String s_float_icon_height = ResourceUtil.getString(mContext, "st_float_icon_height");
            String s_float_left_right_width = ResourceUtil.getString(mContext, "st_float_left_right_width");
            float iconWidthDp = Float.parseFloat(s_float_icon_width);
            float iconHeightDp = Float.parseFloat(s_float_icon_height);
            float leftRightWidthDp = Float.parseFloat(s_float_left_right_width);
            floateWidth = STTools.dip2px(context,iconWidthDp);
            floateHeight = STTools.dip2px(context,iconHeightDp);
            floatLeftRightWidth = STTools.dip2px(context,leftRightWidthDp);
        }catch (Throwable e){
            floateHeight = STTools.dip2px(context,DEFAULT_HEIGHT);
            floateWidth = STTools.dip2px(context,DEFAULT_WIDTH);
            floatLeftRightWidth = STTools.dip2px(context,DEFAULT_FLOAT_LEFT_RIGHT_WIDTH);
        }
        initFloatWindow();
        createFloatView();
    }

    /**
     * With gravity top-start, mParams.x and y are pixel offsets from the top-left corner of the
     * window area. Touches outside the icon still reach the game window underneath.
     */
    private void initFloatWindow() {
        mManager = mContext.getWindowManager();
        mParams = new LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为透明
        // 浮动窗口不可聚焦,并且可以让窗口外的事件传到下面来
        mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 调整悬浮窗的位置
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = LayoutParams.WRAP_CONTENT;
        mParams.height = LayoutParams.WRAP_CONTENT;
        // The Handler is bound to the looper of the thread running the constructor, and
        // runnableTask runs on that thread.
        mHandler = new Handler();
    }

    private void createFloatView() {
        mManager = mContext.getWindowManager();

        // Nothing is built when no float config is stored or when the view already exists.
        mFloatConfig = FloatDataManager.getInstance(mContext).getFloatData();
        if(null == floatView && null != mFloatConfig){
            screen_widht = mManager.getDefaultDisplay().getWidth();
            screen_height = mManager.getDefaultDisplay().getHeight();
            try {
                // Centres the icon vertically at the given fraction of screen height. For example,
                // height 1920, ratio 0.3 and floateHeight 92 give y = 576 - 46 = 530. If the
                // resource fails, y falls back to height / 6, which is 320 for 1920.
                String s_float_icon_y_offset_radio = ResourceUtil.getString(mContext, "st_float_icon_y_offset_radio");
                float yOffsetRatio = Float.parseFloat(s_float_icon_y_offset_radio);
                mParams.y = (int)(screen_height*yOffsetRatio) - floateHeight/2;
            } catch (Throwable e) {
                mParams.y  = screen_height / 6;
            }

            int sx = SharePreferenceManager.getInstance(mContext).getParamsX();
            int sy = SharePreferenceManager.getInstance(mContext).getParamsY();
            // If either saved coordinate equals 10086, the saved pair is ignored and x comes from
            // the st_float_icon_right resource, while y keeps the ratio-based value.
            if (sx == 10086 || sy == 10086) {
                try {
                    String st_float_icon_right = ResourceUtil.getString(mContext, "st_float_icon_right");
                    boolean onRight = Boolean.parseBoolean(st_float_icon_right);
                    if(onRight){
                        mParams.x = screen_widht;
                    }else{
                        mParams.x = 0;
                    }
                } catch (Throwable e) {
                    // If the resource read throws, x becomes screen width plus WRAP_CONTENT (-2),
                    // which is two pixels less than the width.
                    mParams.x = screen_widht + mParams.width;
                }
            } else {
                // A saved pair restores both coordinates and replaces the ratio-based y computed
                // above.
                mParams.x = sx;
                mParams.y = sy;
            }

            rootView   = new LinearLayout(mContext);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            // The root row is fixed at the icon height, and its width follows its content.
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,floateHeight);
            rootView.setLayoutParams(lParam);

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            int resourceId = ResourceUtil.getLayoutId(mContext,"float_extend_view");
            // A missing layout returns here before anything is added to the window or any timer is
            // posted, so floatView stays null.
            if(resourceId <= 0 ){
                return;
            }

            floatView = inflater.inflate(resourceId,null);

            floatImage = floatView.findViewById(ResourceUtil.getId(mContext,"float_image"));
            LOG.i("floatsdk ","浮标图片"+mFloatConfig.getIcon());
            loadImageView(mFloatConfig.getIcon(),floateWidth,floateHeight,floatImage);

            rootView.removeAllViews();
            rootView.addView(floatView);

            // The window is added with the same mParams object that every later updateViewLayout
            // call mutates and passes back.
            mManager.addView(rootView, mParams);
            floatImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try{
                        switch (event.getAction()) {
                            // Cancels a pending edge timer and restores the full-size icon, so a
                            // half-hidden icon grows back on touch.
                            case MotionEvent.ACTION_DOWN:
                                if(null != mHandler){ // 触屏时停止定时器。时刻保持悬浮框可见
                                    mHandler.removeCallbacks(runnableTask);
                                }
                                loadImageView(mFloatConfig.getIcon(),floateWidth,floateHeight,floatImage);
                                // 手指按下时记录必要数据
                                xDownInScreen = event.getRawX();
                                yDownInScreen = event.getRawY();
                                xInParam = mParams.x;
                                yInParam = mParams.y;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // 手指移动的时候更新小悬浮窗的位置
                                float xInScreen = event.getRawX();
                                float yInScreen = event.getRawY();
                                // The new position is the start position plus the finger's
                                // displacement. For example, xInParam 0, down at 50 and now at 130
                                // give x = 80.
                                mParams.x = (int) (xInParam + xInScreen - xDownInScreen);
                                LOG.d("ACTION_MOVE", "xInParam:" + xInParam);
                                LOG.d("ACTION_MOVE", "xInScreen:" + xInScreen);
                                LOG.d("ACTION_MOVE", "xDownInScreen:" + xDownInScreen);
                                LOG.d("ACTION_MOVE", "mParams.x:" + mParams.x);
                                mParams.y = (int) (yInParam + yInScreen - yDownInScreen);
                                // The background is cleared only when the finger has moved more
                                // than 10 px on both axes.
                                if (Math.abs(xInScreen - xDownInScreen) > 10
                                        && Math.abs(yInScreen - yDownInScreen) > 10) {
                                    if (null != rootView) {
                                        rootView.setBackgroundColor(Color.parseColor("#00000000"));
                                    }
                                }

                                if(null != mManager && null != rootView){
                                    mManager.updateViewLayout(rootView, mParams);  //刷新显示
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // 手指松开时，根据位置贴边
                                float xInScreen_up = event.getRawX();
                                float yInScreen_up = event.getRawY();
                                if (null != rootView) {
                                    rootView.removeAllViews();
                                }

                                // The icon snaps to x = 0 when released left of the screen's
                                // midpoint, otherwise to x = screen width. For example, with a
                                // width of 1080, a release at 600 is not below 540, so it goes
                                // right.
                                if (xInScreen_up < screen_widht / 2) {
                                    mParams.x = 0;
                                    if (null != rootView && null != floatView) {
                                        rootView.addView(floatView);
                                    }
                                } else {
                                    mParams.x = screen_widht ;
                                    if (null != rootView && null != floatView) {
                                        rootView.addView(floatView);
                                    }
                                }
                                if(null != rootView && null != mManager){
                                    mManager.updateViewLayout(rootView, mParams);
                                }

                                // A release within 10 px of the press point on both axes counts as
                                // a tap. It happens after the edge snap, so even a tap can move
                                // the icon to an edge.
                                if (Math.abs(xInScreen_up - xDownInScreen) < 10
                                        && Math.abs(yInScreen_up - yDownInScreen) < 10) {
                                    if (null != rootView) {
                                        rootView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "shape_float_bg"));
                                        floatClick();
                                    }
                                }

                                // The snapped position is saved so the next FloatViewV2 restores
                                // it instead of using the resource defaults.
                                SharePreferenceManager.getInstance(mContext).setParamsX(mParams.x);
                                SharePreferenceManager.getInstance(mContext).setParamsY(mParams.y);
                                try {
                                    if(null != mHandler){
                                        // Restarts the five-second idle timer that half-hides the
                                        // icon.
                                        mHandler.postDelayed(runnableTask,5*1000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returning true consumes every event, so the image keeps receiving MOVE and
                    // UP after DOWN.
                    return true;
                }
            });

            try {
                // The first idle timer starts as soon as the window is shown.
                if(null != mHandler){
                    mHandler.postDelayed(runnableTask,5*1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the window and clears the references. A second call hits a null mManager and the
     * exception is caught and printed.
     */
    public void removeFloatView() {
        try{
            mManager.removeView(rootView);
            rootView = null;
            floatView = null;
            mHandler = null;
            mManager = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Taps do nothing unless a user is logged in and a float config was loaded.
     */
    private void floatClick(){
        if(!UserManager.getInstance().hasLogin()){
            return;
        }
        if(null == mFloatConfig){
            return;
        }
        STSDK.getInstance().showAccountCenter();
    }


    // 一段时间无操作后贴边显示半隐藏图标
    private Runnable runnableTask = new Runnable() {
        @Override
        public void run() {
            // Picks the edge from the image's real on-screen x, not from mParams. It swaps in the
            // left or right icon at floatLeftRightWidth wide and pins the window to that edge.
            int[] loction = new int[2];
            floatImage.getLocationOnScreen(loction);
            if(loction[0] < screen_widht/2){
                loadImageView(mFloatConfig.getLeft_icon(),floatLeftRightWidth,floateHeight,floatImage);
                mParams.x = 0;
            }else{
                loadImageView(mFloatConfig.getRight_icon(),floatLeftRightWidth,floateHeight,floatImage);
                mParams.x = screen_widht;
            }


            // The window is updated only while rootView still exists, that is, before
            // removeFloatView.
            if(null != rootView){
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                mManager.updateViewLayout(rootView, mParams);
            }
        }
    };



    /**
     * Uses the global Picasso instance. If Picasso.get() throws, it builds one from the
     * application context and installs it as the singleton. The image is then loaded at width by
     * height pixels, and any failure, including a null Picasso, is printed rather than thrown.
     */
    private void loadImageView(String url, int width, int height, ImageView view){
        Picasso picasso = null;
        try {
            picasso = Picasso.get();
        } catch (Exception e) {
        }
        if (null == picasso){
            try {
                picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
                Picasso.setSingletonInstance(picasso);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        try {
            picasso.load(url).resize(width,height).into(view);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


}
