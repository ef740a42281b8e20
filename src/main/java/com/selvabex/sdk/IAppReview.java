/*
 * Plug-in contract: isSupportReview says whether a review can be opened, and openReview reports
 * its end to the listener.
 */
package com.selvabex.sdk;

import com.selvabex.sdk.listener.OnReviewCompleteListener;

/**
 * In-app review plug-in, loaded by class name in YFYAppReview.
 */
public interface IAppReview {

    boolean isSupportReview();

    void openReview(OnReviewCompleteListener listener);
}
