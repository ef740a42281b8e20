package com.selvabex.sdk.plugin.customerservice.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.customerservice.utils.ImageLoader;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginAnalyticsUtils;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginResourceUtil;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginSharePreferenceManager;
import com.selvabex.sdk.plugin.customerservice.webview.YFYPluginWebViewActivity;

public class YFYPluginFloatView {

    private final int DEFAULT_HEIGHT = 52;
    private final int DEFAULT_WIDTH = 52;
    private final int DEFAULT_FLOAT_LEFT_RIGHT_WIDTH = 28;
    private final int DEFAULT_RED_MESSAGE_SIZE = 14;
    private final int DEFAULT_RED_MESSAGE_MARGIN = 4;

    private LinearLayout rootView;
    private WindowManager mManager;
    private LayoutParams mParams;
    private View floatView;
    private ImageView floatImage;
    private int screenWidth;
    private int screenHeight;
    private YFYPluginMessageRedView messageRedView;//未读消息数为0时隐藏，其他时候显示

    private float yDownInScreen;
    private int xInParam;
    private float xDownInScreen;
    private int yInParam;

    private YFYPluginFloatConfig mFloatConfig;
    private Activity mContext;

    private Handler mHandler;
    private int floatHeight;
    private int floatWidth;
    private int floatLeftRightWidth;
    private Runnable runnableTask = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            floatImage.getLocationOnScreen(location);
            int x = location[0];
            if (x < screenWidth / 2) {
                if(!TextUtils.isEmpty(mFloatConfig.getLeft_icon())){
                    ImageLoader.getInstance()
                            .load(mContext, mFloatConfig.getLeft_icon(), floatImage, YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_float_left_icon")
                                    , floatLeftRightWidth, floatHeight);
                }
                mParams.x = 0;
            } else {
                if(!TextUtils.isEmpty(mFloatConfig.getRight_icon())){
                    ImageLoader.getInstance()
                            .load(mContext, mFloatConfig.getRight_icon(), floatImage, YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_float_right_icon")
                                    , floatLeftRightWidth, floatHeight);
                }
                mParams.x = screenWidth;
            }
            boolean isRightScreenPosition = x > screenWidth / 2;
            changeMessageViewScreenPosition(isRightScreenPosition, true);
            if (rootView != null) {
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                mManager.updateViewLayout(rootView, mParams);
            }
        }
    };
    private long floatClickTime = 0L;

    public YFYPluginFloatView(Activity context, long unreadMessages) {
        mContext = context;
        floatHeight = YFYPluginResourceUtil.dip2px(context, DEFAULT_HEIGHT);
        floatWidth = YFYPluginResourceUtil.dip2px(context, DEFAULT_WIDTH);
        floatLeftRightWidth = YFYPluginResourceUtil.dip2px(context, DEFAULT_FLOAT_LEFT_RIGHT_WIDTH);
        initFloatWindow();
        createFloatView(unreadMessages);
    }

    private void initFloatWindow() {
        mManager = mContext.getWindowManager();
        mParams = new LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.START | Gravity.TOP;// 调整悬浮窗口至左上角
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mHandler = new Handler();
    }

    private void createFloatView(final long unReadCount) {
        try {
            mManager = mContext.getWindowManager();
            mFloatConfig = YFYPluginSharePreferenceManager.getInstance(mContext).getFloatData();
            if (floatView != null) {
                return;
            }

            if(mFloatConfig == null){
                return;
            }

            screenWidth = mManager.getDefaultDisplay().getWidth();
            screenHeight = mManager.getDefaultDisplay().getHeight();
            mParams.y = screenHeight / 2;
            final int x = YFYPluginSharePreferenceManager.getInstance(mContext).getParamsX();
            int y = YFYPluginSharePreferenceManager.getInstance(mContext).getParamsY();
            if (x == 10086 || y == 10086) {
                mParams.x = screenWidth + mParams.width;
            } else {
                mParams.x = x;
                mParams.y = y;
            }
            rootView = new LinearLayout(mContext);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            rootView.setGravity(Gravity.CENTER);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    floatHeight + YFYPluginResourceUtil.dip2px(mContext, 2)));
            rootView.setBackgroundResource(YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_shape_float_bg"));
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

            int float_extend_view_layoutId = YFYPluginResourceUtil.getLayoutId(mContext, "yfy_plugin_float_customer_service_view");
            if (float_extend_view_layoutId <= 0) {
                Log.e("float view v2", "float_extend_view layout not found");
                return;
            }

            floatView = inflater.inflate(float_extend_view_layoutId, null);
            floatImage = floatView.findViewById(YFYPluginResourceUtil.getId(mContext, "yfy_plugin_float_image"));
            messageRedView = floatView.findViewById(YFYPluginResourceUtil.getId(mContext, "yfy_plugin_message_red_view"));

            refreshUnReadCount(unReadCount);

            LOG.i("", "浮标图片" + mFloatConfig.getIcon());
            if(!TextUtils.isEmpty(mFloatConfig.getIcon())){
                ImageLoader.getInstance().load(mContext, mFloatConfig.getIcon(), floatImage,
                        YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_float_ori_icon"), floatWidth, floatHeight);
            }

            rootView.removeAllViews();
            rootView.addView(floatView);
            mManager.addView(rootView, mParams);
            // 上报悬浮球展示埋点
            YFYPluginAnalyticsUtils.reportFloatGMExposure();
            setFloatTouchListener();
            //不同情况状态改变
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    boolean isRightScreen = x > screenWidth / 2;
                    changeMessageViewScreenPosition(isRightScreen, false);
                }
            });
            try {
                mHandler.postDelayed(runnableTask, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void changeMessageViewScreenPosition(boolean right, boolean isShrink) {
        try {
            if (messageRedView != null && messageRedView.getLayoutParams() != null
                    && messageRedView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageRedView.getLayoutParams();
                params.width = params.height = YFYPluginResourceUtil.dip2px(mContext, DEFAULT_RED_MESSAGE_SIZE);
                params.gravity = right ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
                if (right) {
                    params.leftMargin = YFYPluginResourceUtil.dip2px(mContext, DEFAULT_RED_MESSAGE_MARGIN);
                    params.rightMargin = 0;
                } else {
                    params.leftMargin = 0;
                    if (isShrink) {
                        params.rightMargin = YFYPluginResourceUtil.dip2px(mContext, 6);
                    } else {
                        params.rightMargin = YFYPluginResourceUtil.dip2px(mContext, DEFAULT_RED_MESSAGE_MARGIN);
                    }
                }
                messageRedView.setLayoutParams(params);
                messageRedView.setVisibility(View.VISIBLE);
                checkRedViewVisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkRedViewVisible() {
        try {
            if (messageRedView != null) {
                String messageCountText = messageRedView.getText().toString();
                if (!TextUtils.isEmpty(messageCountText)) {
                    long msgCount = Long.parseLong(messageCountText);
                    if (msgCount > 0) {
                        messageRedView.setVisibility(View.VISIBLE);
                    } else {
                        messageRedView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    messageRedView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFloatView() {
        try {
            mHandler.removeCallbacks(runnableTask);
            mManager.removeView(rootView);
            rootView = null;
            floatView = null;
            mHandler = null;
            mManager = null;
        } catch (Exception e) {
            Log.e("host FloatView", "removeFloatView exception");
            e.printStackTrace();
        }
    }

    public void refreshUnReadCount(long unReadCount) {
        YFYPluginLogger.log("刷新设置未读消息数 unReadCount : " + unReadCount);
        try {
            if (messageRedView != null) {
                messageRedView.setText("" + (unReadCount > 99 ? 99 : unReadCount));
                checkRedViewVisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setFloatTouchListener() {
        floatImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (floatView == null)
                    return true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (mHandler != null) {
                                mHandler.removeCallbacks(runnableTask);
                            }

                            if(!TextUtils.isEmpty(mFloatConfig.getIcon())){
                                ImageLoader.getInstance().load(mContext, mFloatConfig.getIcon(), floatImage,
                                        YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_float_ori_icon"), floatWidth, floatHeight);
                            }


                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();
                            xInParam = mParams.x;
                            yInParam = mParams.y;
                            changeMessageViewScreenPosition(xInParam > screenWidth / 2, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            float xInScreen = event.getRawX();
                            float yInScreen = event.getRawY();
                            mParams.x = (int) (xInParam + xInScreen - xDownInScreen);
                            LOG.d("ACTION_MOVE", "xInParam:" + xInParam);
                            LOG.d("ACTION_MOVE", "xInScreen:" + xInScreen);
                            LOG.d("ACTION_MOVE", "xDownInScreen:" + xDownInScreen);
                            LOG.d("ACTION_MOVE", "mParams.x:" + mParams.x);
                            mParams.y = (int) (yInParam + yInScreen - yDownInScreen);
                            if (rootView != null) {
                                mManager.updateViewLayout(rootView, mParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            float xInScreen = event.getRawX();
                            float yInScreen = event.getRawY();
                            if (rootView != null) {
                                rootView.removeAllViews();
                            }

                            boolean isLeft = xInScreen < screenWidth / 2;
                            if (isLeft) {
                                mParams.x = 0;
                            } else {
                                mParams.x = screenWidth;
                            }
                            boolean isRightScreenPosition = xInScreen > screenWidth / 2;
                            changeMessageViewScreenPosition(isRightScreenPosition, false);
                            if (rootView != null) {
                                rootView.addView(floatView);
                            }

                            if (rootView != null) {
                                mManager.updateViewLayout(rootView, mParams);
                            }

                            if (Math.abs(xInScreen - xDownInScreen) < 10 && Math.abs(yInScreen - yDownInScreen) < 10
                                    && rootView != null) {
                                rootView.setBackgroundResource(YFYPluginResourceUtil.getDrawableId(mContext, "yfy_plugin_shape_float_bg"));
                                clickFloatBall();
                                if (mHandler != null) {
                                    mHandler.postDelayed(runnableTask, 1000);
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.postDelayed(runnableTask, 5000);
                                }
                            }
                            YFYPluginSharePreferenceManager.getInstance(mContext).setParamsX(mParams.x);
                            YFYPluginSharePreferenceManager.getInstance(mContext).setParamsY(mParams.y);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 浮标点击事件
     */
    private void clickFloatBall() {
        try {
            if (isFloatFastClick()) {
                YFYPluginLogger.log("clickFloatBall 点击太快了，稍等一会儿");
                return;
            }

            if(mFloatConfig == null || TextUtils.isEmpty(mFloatConfig.getUrl())){
                return;
            }

            String url = mFloatConfig.getUrl();
            String gameCode = YFYSDK.getInstance().getGameCode();
            String channelCode = "" + YFYSDK.getInstance().getCurrChannel();
            String fuseUid = YFYPluginManager.getInstance().getFUseUID();

            // 应用密钥不放进地址，客服页面加载时放在请求头里
            String params = "game_code=" + gameCode +
                    "&channel_code=" + channelCode +
                    "&uid=" + fuseUid;

            if(url.contains("?")){
                // 已有查询参数时需要用 & 连接
                url = url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + params;
            }else{
                url = url + "?" + params;
            }

            YFYPluginWebViewActivity.start(YFYSDK.getInstance().getContext(), url, true);

            // 上报悬浮球点击埋点
            YFYPluginAnalyticsUtils.reportFloatGMClick(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isFloatFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - floatClickTime) <= 1000) {
            flag = true;
        }
        floatClickTime = curClickTime;
        return flag;
    }

}
