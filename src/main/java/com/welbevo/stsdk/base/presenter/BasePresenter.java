/*
 * One-method teardown contract for the presenter of an SDK view.
 */
package com.welbevo.stsdk.base.presenter;

/**
 * Presenter of an SDK view. The view calls onDestory when it is destroyed.
 */
public interface BasePresenter {

    void onDestory();
}
