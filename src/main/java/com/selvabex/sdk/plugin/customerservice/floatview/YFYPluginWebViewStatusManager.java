package com.selvabex.sdk.plugin.customerservice.floatview;

import java.util.ArrayList;
import java.util.List;

public class YFYPluginWebViewStatusManager {

    public static YFYPluginWebViewStatusManager getInstance() {
        if (sInstance == null)
            sInstance = new YFYPluginWebViewStatusManager();
        return sInstance;
    }

    private YFYPluginWebViewStatusManager() {
    }

    private static YFYPluginWebViewStatusManager sInstance;
    private List<OnCloseActivityListener> mListener = new ArrayList<>();

    public void register(OnCloseActivityListener l) {
        try {
            if (l != null) {
                if (mListener != null) {
                    if (!mListener.contains(l)) {
                        mListener.add(l);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void unRegister(OnCloseActivityListener l) {
        try {
            if (l != null) {
                if (mListener != null) {
                    if (mListener.contains(l)) {
                        mListener.remove(l);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void notifyFinish() {
        try {
            if (mListener != null && mListener.size() > 0) {
                for (OnCloseActivityListener l : mListener) {
                    if (l != null) {
                        l.onFinish();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onCreatePauseTimer() {
        try {
            if (mListener != null && mListener.size() > 0) {
                for (OnCloseActivityListener l : mListener) {
                    if (l != null) {
                        l.onCreatePauseTimer();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onFinishResumeRequest() {
        try {
            if (mListener != null && mListener.size() > 0) {
                for (OnCloseActivityListener l : mListener) {
                    if (l != null) {
                        l.onFinishResumeRequest();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public interface OnCloseActivityListener {
        void onCreatePauseTimer();

        void onFinishResumeRequest();

        void onFinish();
    }
}
