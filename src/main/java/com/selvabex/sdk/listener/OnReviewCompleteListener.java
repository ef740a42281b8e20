/*
 * Declares a single no-argument callback, passed to YFYPlatform.openReview.
 */
package com.selvabex.sdk.listener;

/**
 * Told when an in-app review flow has finished.
 */
public interface OnReviewCompleteListener {

    void onComplete();
}
