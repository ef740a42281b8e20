/*
 * Polls an event API while a user id is set and loopInterval is positive, using a main-thread
 * Handler that ticks once per second. Each request picks a new target of loopInterval plus 1 to 10
 * seconds, and when the tick count reaches it another request goes out and the count restarts.
 * Requests run on a single-thread executor, and their results go to YFYPluginEventHandler:
 * successes by way of the UI thread, failures as null. Going to the background removes the pending
 * tick, and coming back posts it again without resetting the count. setLoopInterval with a
 * positive value must come before start(), or no request or timer runs.
 */
package com.selvabex.sdk.plugin.event.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYPluginManager;
import com.selvabex.sdk.plugin.baselogic.YFYPluginAsyncExecutor;
import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;
import com.selvabex.sdk.plugin.event.api.YFYPluginEventApiTask;
import com.selvabex.sdk.plugin.event.lifecycle.YFYPluginAppStatusManager;
import com.selvabex.sdk.plugin.event.listener.YFYPluginAppStatusListener;
import com.selvabex.sdk.plugin.event.listener.YFYPluginEventApiListener;
import com.selvabex.sdk.plugin.event.model.YFYPluginEventModel;
import com.selvabex.sdk.plugin.event.utils.YFYPluginEventUtils;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 通过轮询的方式 每隔 Loop Interval 时间获取客服消息
 */
public class YFYPluginEventController {
    /**
     * Created lazily on the first getInstance call, so the constructor's listener registration
     * happens once per instance.
     */
    private static YFYPluginEventController sInstance;
    /**
     * Bound to the main looper, so every tick and every change to currentSecond made by a tick
     * runs on the main thread.
     */
    private Handler handler;
    private Runnable runnable;
    private long loopInterval = 0; // 轮询的时间间隔 单位 秒
    /**
     * start, stop and each due request reset this to 0, but going to the background does not, so
     * the countdown resumes where it paused.
     */
    private int currentSecond; // 计时器执行了多久
    private static final long ONE_SECOND_DURATION = 1000; //  1秒
    /**
     * Counted in seconds: loopInterval plus 1 to 10 from getRandomDelaySeconds. It
     * stays 0 until the first request, and a tick that sees 0 stops the timer.
     */
    private long delaySeconds; // handler 延迟请求时间

    private YFYPluginEventController() {
        try {
            handler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    long start = SystemClock.uptimeMillis();
                    currentSecond++;
                    YFYPluginLogger.log("YFYPluginEventController 倒计时 delaySeconds = " + delaySeconds + " currentSecond = " + currentSecond);
                    // Example: with loopInterval 30 and a random 4, delaySeconds is 34, so the
                    // 34th tick sends the request; that request stores a new delaySeconds before
                    // the check below.
                    if (delaySeconds > 0 && currentSecond >= delaySeconds && delaySeconds >= loopInterval) {
                        YFYPluginLogger.log("Event时间间隔到了，进行接口请求>>");
                        directConductEventApi();
                        currentSecond = 0;
                    }
                    // Keeps ticking only while a request has set delaySeconds and loopInterval has
                    // not been raised above it; otherwise stop() cancels and zeroes the count.
                    if (delaySeconds > 0 && delaySeconds >= loopInterval) {
                        // Example: start 12345 ms gives 12345 % 1000 = 345, so end = 12345 + 655 =
                        // 13000; postAtTime uses the same uptime clock as
                        // SystemClock.uptimeMillis.
                        long end = start + (ONE_SECOND_DURATION - (start % ONE_SECOND_DURATION));  // 对齐到下一个整秒再执行
                        handler.postAtTime(this, end);
                    } else {
                        stop();
                    }
                }
            };
            // Shared by every request task; onSuccess drops null or empty lists, while onFailed
            // passes null to the handler on the thread that reports the failure.
            yfyPluginEventApiListener = new YFYPluginEventApiListener() {
                @Override
                public void onSuccess(final List<YFYPluginEventModel> yfyPluginEventModelList) {
                    try {
                        // runOnUiThread moves dispatch off the executor thread, since the
                        // dispatchers are handed the models from the UI thread.
                        YFYSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (yfyPluginEventModelList != null && yfyPluginEventModelList.size() > 0) {
                                        YFYPluginLogger.log("YFYPluginEventApiListener Method  onSuccess");
                                        YFYPluginEventHandler.getInstance().handler(yfyPluginEventModelList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    YFYPluginLogger.log("YFYPluginEventApiListener Method onFailed ErrorCode = " + code + " ErrorMessage = " + errorMessage);
                    YFYPluginEventHandler.getInstance().handler(null);
                }
            };
            // Repeats start's user-id and interval checks, so a foreground switch never resumes
            // ticking for a logged-out user or a zero interval.
            YFYPluginAppStatusManager.getInstance().register(new YFYPluginAppStatusListener() {
                @Override
                public void onBecameForeground() {
                    try {
                        if (TextUtils.isEmpty(YFYPluginManager.getInstance().getFUseUID())) {
                            YFYPluginLogger.log("Uid Is Empty 不进行轮询");
                            return;
                        }
                        if (loopInterval <= 0) {
                            YFYPluginLogger.log("loopInterval <= 0 不进行轮询");
                            return;
                        }
                        internalStartTimer();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onBecameBackground() {
                    YFYPluginLogger.log("Event  onBecameBackground <<后台>> 停止定时器，定时器已经走了多久 >>" + currentSecond);
                    // Only removes the pending tick; currentSecond and delaySeconds stay as they
                    // were for the next foreground switch.
                    internalStopTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private YFYPluginEventApiListener yfyPluginEventApiListener;

    public static YFYPluginEventController getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginEventController();
        }
        return sInstance;
    }

    public void setLoopInterval(long loopInterval) {
        this.loopInterval = loopInterval;
    }

    /**
     * 1、开启定时器
     * 2、立马进行一次 Event Api 请求
     */
    public void start() {
        YFYPluginLogger.log("登录成功，Event Api 请求，并开启计时器");
        // Clears any pending tick and the count so repeated start calls never leave two runnables
        // posted.
        stop();
        // Must run before internalStartTimer: the request sets delaySeconds, and the first tick
        // stops the timer if it is still 0.
        directConductEventApi();
        internalStartTimer();
        // Reset after posting; the first tick runs one second later and brings the count to 1.
        currentSecond = 0;  // 保证定时器执行多久就是多久
    }

    /**
     * 必须把 runnable 内容清空。
     * 不然还会执行
     */
    public void stop() {
        currentSecond = 0;
        internalStopTimer();
    }

    private void internalStartTimer() {
        try {
            if (TextUtils.isEmpty(YFYPluginManager.getInstance().getFUseUID())) {
                YFYPluginLogger.log("Uid Is Empty 不进行轮询");
                return;
            }
            if (loopInterval <= 0) {
                YFYPluginLogger.log("loopInterval <= 0 不进行轮询");
                return;
            }
            // Removing first keeps at most one copy of the runnable queued on the handler.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, ONE_SECOND_DURATION); // 一秒后开始倒计时
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void internalStopTimer() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private YFYPluginAsyncExecutor yfyPluginAsyncExecutor;

    public void directConductEventApi() {
        try {
            // When polling is not allowed, pending ticks are dropped here, but currentSecond is
            // left unchanged.
            if (TextUtils.isEmpty(YFYPluginManager.getInstance().getFUseUID()) || loopInterval <= 0) {
                YFYPluginLogger.log("Method start() Uid Is Empty Or loopInterval <= 0  Stop Runnable <<>>");
                handler.removeCallbacks(runnable);
                return;
            }
            YFYPluginLogger.log("Method start() requestEventApi <<>>");
            requestEventApi();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void requestEventApi() {
        // The delay is fixed when the request is sent, not when it answers, so the next request is
        // counted from this send.
        long randomDelayTime = YFYPluginEventUtils.getRandomDelaySeconds();
        delaySeconds = loopInterval + randomDelayTime;
        YFYPluginLogger.log("Event Pull Api Begin To Request");
        YFYPluginEventApiTask yfyPluginEventApiTask = new YFYPluginEventApiTask();
        yfyPluginEventApiTask.setYfyPluginEventApiListener(yfyPluginEventApiListener);
        // 执行单例线程池
        if (yfyPluginAsyncExecutor == null) {
            yfyPluginAsyncExecutor = new YFYPluginAsyncExecutor(Executors.newSingleThreadExecutor());
        }
        yfyPluginAsyncExecutor.execute(yfyPluginEventApiTask);
    }
}
