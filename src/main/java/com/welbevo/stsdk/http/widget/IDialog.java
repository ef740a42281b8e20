package com.welbevo.stsdk.http.widget;

/**
 * Loading dialog shown by HttpSubscriber while a request runs.
 */
public enum IDialog {
    /** A dialog the user can cancel, which also stops the request. */
    NORMAL_LOADING,
    /** A dialog the user cannot cancel. */
    FORBID_LOADING,
    /** No dialog. */
    UN_LOADING
}
