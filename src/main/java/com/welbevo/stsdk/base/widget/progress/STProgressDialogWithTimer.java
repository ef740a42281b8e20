/*
 * Adds a main-thread countdown to STProgressDialog. onStart posts one tick a second later, each
 * tick reposts itself until the time is used up, and onStop removes any pending tick. The count
 * state, mTimer and mCount, belongs to the superclass and is reset only by setTimer.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Progress dialog that counts down from the timer, one second a step, shows the seconds left, and
 * closes and tells the listener when the count reaches zero. A timer of zero or less does not
 * count.
 */
public class STProgressDialogWithTimer extends STProgressDialog {

    private OnTimerListener mOnTimerListener;
    /**
     * Bound to the main looper, so ticks run on the UI thread and may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            // With a timer of 3, the ticks show "2s" and then "1s", and the third tick, three
            // seconds after start, closes the dialog and calls onTimeout.
            mCount++;
            int left = mTimer - mCount;
            if (left > 0) {
                setTimerText(left);
                mHandler.postDelayed(this, 1000L);
            } else {
                // dismiss leads to onStop, which removes any pending tick before the listener
                // runs.
                dismiss();
                if (mOnTimerListener != null) {
                    mOnTimerListener.onTimeout();
                }
            }
        }
    };

    public STProgressDialogWithTimer(Context context) {
        super(context);
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.mOnTimerListener = onTimerListener;
    }

    /**
     * Seconds to count down from. Set before show().
     */
    public void setTimer(int timer) {
        mTimer = timer;
        mCount = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mTimer > 0) {
            mHandler.postDelayed(mTickTask, 1000L);
        }
    }

    @Override
    protected void onStop() {
        // Without this, a tick posted before the dialog closed could still run afterwards.
        mHandler.removeCallbacks(mTickTask);
        super.onStop();
    }

    @Override
    protected void setTimerText(int timer) {
        if (mTimerTv != null) {
            mTimerTv.setVisibility(View.VISIBLE);
            mTimerTv.setText(timer + "s");
        }
    }

    public interface OnTimerListener {
        /**
         * The count reached zero; the dialog is already closed.
         */
        void onTimeout();
    }
}
